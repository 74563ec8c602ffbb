/*
 * Stores a paginated table's sort column, sort direction and user-chosen column list as nested
 * preferences. Columns are kept as strings. BiMaps built from the fixed and selectable enum arrays
 * translate between constants and strings, and stringToColumnType checks fixed columns before
 * selectable ones. Writes to the column list go through one private setter that skips the write
 * when the list is unchanged.
 */
package tasty.ui.boule.table;

import com.dough.boule.Bouleable;
import com.dough.boule.Key;
import com.dough.preference.model.BaseNestedPreference;
import com.dough.preference.model.BooleanField;
import com.dough.preference.model.EnumArrayField;
import com.dough.preference.model.NestedField;
import com.dough.preference.model.StringField;
import com.dough.util.BiMap;

import java.util.List;
import java.util.Objects;

import tasty.common.util.LambdaUtil;

public class BoulePaginatedColumnBasePreferences<T extends Bouleable, F extends Enum<F> & BouleColumnType<T>, C extends Enum<C> & BouleColumnType<T>> extends BaseNestedPreference implements BouleTableSortBasePreferences<T> {
  public enum Property implements Key {
    sortColumn,
    sortAscending,
    userSelectedColumns,
  }

  /**
   * Both sort fields default to null until a sort is stored.
   */
  private final StringField sortColumn = new StringField(this, Property.sortColumn, null);
  private final BooleanField sortAscending = new BooleanField(this, Property.sortAscending, null);
  private final EnumArrayField<C> userSelectedColumns;
  private final BiMap<F, String> fixedColumnMapping;
  private final BiMap<C, String> userSelectedColumnMapping;

  public BoulePaginatedColumnBasePreferences(NestedField parent, String name, F[] fixedColumns, C[] selectableColumns, C[] defaultColumns) {
    super(parent, name);
    userSelectedColumnMapping = BiMap.toBiMap(selectableColumns);
    userSelectedColumns = new EnumArrayField<>(this, Property.userSelectedColumns, userSelectedColumnMapping, defaultColumns);
    fixedColumnMapping = BiMap.toBiMap(fixedColumns);
  }

  @Override
  public StringField selectedColumnField() {
    return sortColumn;
  }

  @Override
  public BooleanField sortAscendingField() {
    return sortAscending;
  }

  @Override
  public BouleColumnType<T> stringToColumnType(String value) {
    // A fixed column wins when a string maps in both BiMaps; null is returned when it maps in
    // neither.
    F fixedColumn = fixedColumnMapping.getKeyFor(value);
    if (null != fixedColumn) {
      return fixedColumn;
    }
    return userSelectedColumnMapping.getKeyFor(value);
  }

  public List<C> getUserSelectedColumns() {
    return userSelectedColumns.getValueList();
  }

  public EnumArrayField<C> userSelectedColumnsField() {
    return userSelectedColumns;
  }

  public void resetUserSelectedColumns() {
    // Restores the field's default list, still going through the unchanged-list check.
    setUserSelectedColumnsPreference(userSelectedColumns.getDefaultValue());
  }

  public void setUserSelectedColumns(List<BouleColumnType<T>> selectedColumns) {
    // Each column is matched to a selectable constant by name(); a name with no match in the
    // selectable mapping is dropped rather than stored.
    List<C> enumValues = selectedColumns.stream()
        .map(columnType -> userSelectedColumnMapping.getKeyFor(columnType.name()))
        .filter(Objects::nonNull)
        .collect(LambdaUtil.toArrayList(selectedColumns));
    setUserSelectedColumnsPreference(enumValues);
  }

  private void setUserSelectedColumnsPreference(List<C> selectedColumns) {
    // An equal list skips setValueList, so an unchanged selection leaves the stored field
    // untouched.
    if (selectedColumns.equals(userSelectedColumns.getValueList())) {
      return;
    }
    this.userSelectedColumns.setValueList(selectedColumns);
  }
}
