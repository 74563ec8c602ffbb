/*
 * Persists a table's sort choice in two preference fields. The column is stored as its name()
 * string and the direction as a Boolean. Implementers supply the fields and the conversion from a
 * stored name back to a column type.
 */
package tasty.ui.boule.table;

import com.dough.boule.Bouleable;
import com.dough.preference.model.BooleanField;
import com.dough.preference.model.StringField;

public interface BouleTableSortBasePreferences<T extends Bouleable> {
    StringField selectedColumnField();

    default Boolean isSortAscending() {
        return this.sortAscendingField().getValue();
    }

    BooleanField sortAscendingField();

    default void setSortAscending(Boolean value) {
        this.sortAscendingField().setValue(value);
    }

    default void setSelectedColumn(BouleColumnType<T> columnType) {
        // A null column is stored as null, which clears the saved selection.
        this.selectedColumnField().setValue(null == columnType ? null : columnType.name());
    }

    default BouleColumnType<T> getSelectedColumn() {
        String columnName = this.selectedColumnField().getValue();
        // A stored null is passed straight to stringToColumnType, so implementations must handle
        // null as well as any name() value previously written.
        return this.stringToColumnType(columnName);
    }

    BouleColumnType<T> stringToColumnType(String columnName);
}
