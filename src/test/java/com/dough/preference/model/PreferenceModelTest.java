/*
 * Tests a preference tree in which a Root, read from a plain map, owns a nested Table whose typed
 * fields each carry a default value. The tests cover four things: change events reaching both the
 * field's owner and the root, saving the tree back into nested maps, restoring stored values, and
 * falling back to defaults when a value has the wrong type or an unknown name. Root records every
 * field reported to onFieldChanged. tableOf saves the whole tree and returns only the map stored
 * under "table".
 */
package com.dough.preference.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.dough.boule.Key;
import com.dough.preference.deser.OptionalSourceBuilder;
import com.dough.preference.deser.OptionalSourceHelper;
import com.dough.util.BiMap;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import tasty.common.Percent;

class PreferenceModelTest {
    /**
     * The constant names serve as the map keys of saved and loaded values, as the "count" and
     * "mode" lookups below show.
     */
    enum Property implements Key { shown, count, size, label, mode, columns, since, target }

    enum Mode { AUTO, MANUAL }

    enum Column { BID, ASK, LAST }

    static class Table extends BaseNestedPreference {
        final BooleanField shown = new BooleanField(this, Property.shown, true);
        final IntegerField count = new IntegerField(this, Property.count, 2);
        final DoubleField size = new DoubleField(this, Property.size, 1.5);
        final StringField label = new StringField(this, Property.label, "main");
        final EnumField<Mode> mode = new EnumField<>(this, Property.mode, Mode.AUTO, BiMap.toBiMap(Mode.values()));
        /**
         * The default order BID, ASK is what comes back when the stored value is not a list, such
         * as the bare string "BID" used below.
         */
        final EnumArrayField<Column> columns = new EnumArrayField<>(this, Property.columns, BiMap.toBiMap(Column.values()),
                new Column[]{Column.BID, Column.ASK});
        /**
         * The epoch default is saved as the ISO-8601 UTC text "1970-01-01T00:00:00Z".
         */
        final DateTimeField since = new DateTimeField(this, Property.since, new Date(0L));
        /**
         * AsDecimal stores the percent as a fraction: the 50% default is saved as 0.5, and a
         * stored 0.25 loads as 25%.
         */
        final PercentField target = new PercentField.AsDecimal(this, Property.target, Percent.fromPercent(50.0));

        /**
         * "table" is the key under which this table's values sit in the root's map, both when
         * saving and when loading.
         */
        Table(NestedField parent) {
            super(parent, "table");
        }
    }

    static class Root extends BaseNestedPreference {
        final Table table = new Table(this);
        /**
         * Fields are recorded in the order their changes arrive, so the tests can compare the list
         * against an exact sequence.
         */
        final List<BaseField<?>> changed = new ArrayList<>();

        /**
         * An empty map leaves every field at its default value.
         */
        Root(Map<String, ?> source) {
            super("root", new OptionalSourceHelper(source));
        }

        @Override
        public void onFieldChanged(BaseField<?> field) {
            if (null != this.changed) { // null while the fields load
                this.changed.add(field);
            }
        }
    }

    /**
     * The cast is unchecked because the built map holds plain Object values; the nested table
     * comes back as a map from names to values.
     */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> tableOf(Root root) {
        final OptionalSourceBuilder builder = new OptionalSourceBuilder();
        // The whole tree is written into the builder, and the table's values end up under its
        // "table" key.
        root.serializeState(builder);
        return (Map<String, Object>) builder.build().get("table");
    }

    @Test
    void aChangeNotifiesTheOwnerAndTheRootOnceAndIsSaved() {
        final Root root = new Root(Map.of());
        final List<Object> seen = new ArrayList<>();
        // The observer is keyed by Property.count on the owning table, while the mode listener
        // receives the new value itself, which is why seen.get(1) is MANUAL.
        root.table.addObserver(Property.count, event -> seen.add(event));
        root.table.mode.valueProperty().addSimpleListener(seen::add);

        root.table.count.setValue(7);
        // Setting a field to the value it already holds fires no event and does not reach the
        // root's changed list.
        root.table.count.setValue(7);
        root.table.mode.setValue(Mode.MANUAL);

        assertEquals(2, seen.size(), "one event for count, one for mode; the same value again notifies nothing");
        assertEquals(Mode.MANUAL, seen.get(1));
        assertEquals(List.of(root.table.count, root.table.mode), root.changed);
        final Map<String, Object> saved = tableOf(root);
        assertEquals(7, saved.get("count"));
        assertEquals("MANUAL", saved.get("mode"));
        // Enum arrays are saved as lists of constant names, in their current order.
        assertEquals(List.of("BID", "ASK"), saved.get("columns"));
        assertEquals(0.5, saved.get("target"));
        assertEquals("1970-01-01T00:00:00Z", saved.get("since"));
    }

    @Test
    void settingNullGivesTheDefaultBack() {
        final Root root = new Root(Map.of());
        root.table.label.setValue("other");
        // Setting null does not store a null; the field reverts to its default, "main".
        root.table.label.setValue(null);
        assertEquals("main", root.table.label.getValue());
    }

    @Test
    void loadingRestoresStoredValues() {
        final Root root = new Root(Map.of("table", Map.of(
                "shown", false, "count", 9, "size", 2.25, "label", "side", "mode", "MANUAL",
                "since", "2024-05-01T14:30:00Z", "target", 0.25)));
        assertFalse(root.table.shown.getValue());
        assertEquals(9, root.table.count.getValue());
        assertEquals(2.25, root.table.size.getValue());
        assertEquals("side", root.table.label.getValue());
        assertEquals(Mode.MANUAL, root.table.mode.getValue());
        assertEquals(Date.from(java.time.Instant.parse("2024-05-01T14:30:00Z")), root.table.since.getValue());
        assertEquals(Percent.fromPercent(25.0), root.table.target.getValue());
    }

    @Test
    void unknownOrMistypedValuesFallBackToDefaults() {
        // Each value has the wrong Java type or names an unknown constant, for example the string
        // "false" for a boolean, 3 for a string, or "GONE" for a mode. The count default is itself
        // 2, so 2.5 is expected to read back as 2.
        final Root root = new Root(Map.of("table", Map.of(
                "shown", "false", "count", 2.5, "size", "big", "label", 3, "mode", "GONE",
                "columns", "BID", "since", "yesterday", "target", true)));
        assertEquals(true, root.table.shown.getValue());
        assertEquals(2, root.table.count.getValue());
        assertEquals(1.5, root.table.size.getValue());
        assertEquals("main", root.table.label.getValue());
        assertEquals(Mode.AUTO, root.table.mode.getValue());
        assertEquals(List.of(Column.BID, Column.ASK), root.table.columns.getValue());
        assertEquals(new Date(0L), root.table.since.getValue());
        assertEquals(Percent.fromPercent(50.0), root.table.target.getValue());
    }

    @Test
    void enumArrayRoundTripKeepsOrderAndDropsUnknownNames() {
        final Root root = new Root(Map.of());
        // The new order LAST, BID is deliberately different from the default order, so a reload
        // that fell back to the default would fail.
        root.table.columns.setValueList(List.of(Column.LAST, Column.BID));
        final Root reloaded = new Root(Map.of("table", tableOf(root)));
        assertEquals(List.of(Column.LAST, Column.BID), reloaded.table.columns.getValueList());

        // "GONE" is skipped while the remaining names keep their relative order.
        final Root withUnknown = new Root(Map.of("table", Map.of("columns", List.of("ASK", "GONE", "LAST"))));
        assertEquals(List.of(Column.ASK, Column.LAST), withUnknown.table.columns.getValue());
    }
}
