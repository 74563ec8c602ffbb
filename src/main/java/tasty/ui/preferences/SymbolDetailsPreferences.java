/*
 * Paginated column preferences for symbol details, with Quote as the row type and the
 * symbol-details fixed and selectable column types.
 */
package tasty.ui.preferences;

import com.dough.preference.model.NestedField;
import com.dough.trade.model.Quote;

import tasty.ui.boule.table.ActiveSymbolDetailsColumnType;
import tasty.ui.boule.table.BoulePaginatedColumnBasePreferences;
import tasty.ui.boule.table.FixedActiveSymbolDetailsColumnType;

public class SymbolDetailsPreferences extends BoulePaginatedColumnBasePreferences<Quote, FixedActiveSymbolDetailsColumnType, ActiveSymbolDetailsColumnType> {
	/**
	 * Passes the fixed, selectable and default column arrays straight through to the base.
	 */
	public SymbolDetailsPreferences(NestedField parent, String name, FixedActiveSymbolDetailsColumnType[] fixedColumns, ActiveSymbolDetailsColumnType[] selectableColumns, ActiveSymbolDetailsColumnType[] defaultColumns) {
		super(parent, name, fixedColumns, selectableColumns, defaultColumns);
	}
}
