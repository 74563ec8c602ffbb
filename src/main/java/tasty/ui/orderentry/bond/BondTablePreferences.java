/*
 * Holds the stored table settings for the bond table. It passes the fixed and selectable bond
 * column types, plus a default column list, to the shared paginated-column preferences base under
 * a given parent field and name.
 */
package tasty.ui.orderentry.bond;

import com.dough.preference.model.NestedField;

import tasty.ui.boule.table.BondColumnType;
import tasty.ui.boule.table.BoulePaginatedColumnBasePreferences;
import tasty.ui.boule.table.FixedBondColumnType;

public class BondTablePreferences extends BoulePaginatedColumnBasePreferences<BondTableRowEntry, FixedBondColumnType, BondColumnType> {

	/**
	 * Private, so instances are made only through createBondTablePreferences and always come with
	 * its default columns.
	 */
	private BondTablePreferences(NestedField parent, String name, BondColumnType ... defaultColumns) {
		super(parent, name, FixedBondColumnType.values(), BondColumnType.values(), defaultColumns);
	}

	public static BondTablePreferences createBondTablePreferences(
			NestedField parent, String name) {
		// Defaults are five columns in this order: description, close price, close price percent,
		// close yield to maturity percent and maturity date.
		return new BondTablePreferences(parent, name, BondColumnType.DESCRIPTION, BondColumnType.CLOSE_PRICE, BondColumnType.CLOSE_PRICE_PERCENT, BondColumnType.CLOSE_YIELD_TO_MATURITY_PERCENT, BondColumnType.MATURITY_DATE);
	}

}
