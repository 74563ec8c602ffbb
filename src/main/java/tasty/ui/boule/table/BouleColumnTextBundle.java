/*
 * Maps each constant of one column-type enum to its TitleLookup. The map is built once, from
 * alternating constant/title arguments, into an immutable enum map.
 */
package tasty.ui.boule.table;

import com.dough.util.ImmutableEnumMap;

import tasty.ui.util.TitleLookup;

public class BouleColumnTextBundle<T extends Enum<T> & BouleColumnType<?>> {
  private final ImmutableEnumMap<T, TitleLookup> enumMap;

  public BouleColumnTextBundle(T[] values, Object... entries) {
    // Entries alternate constant and title, so nine constants need eighteen arguments; any other
    // count throws before the map is built.
    if (values.length * 2 != entries.length) {
      throw new IllegalStateException("A ColumnType is missing a corresponding ColumnTypeTextBundle entry, expected: " + values.length + ", only have: " + (entries.length / 2));
    }
    this.enumMap = ImmutableEnumMap.create(values, TitleLookup.class, entries);
  }
  public TitleLookup findTitles(T column) {
    return enumMap.get(column);
  }
}
