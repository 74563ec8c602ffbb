/*
 * Sets up the column manager for the bond table on top of the shared paginated-columns base. The
 * symbol column is made fixed, and all bond column types are sorted once during construction. The
 * getter then hands out that one stored list every time and does not sort again.
 */
package tasty.ui.orderentry.bond;

import java.util.List;

import javax.inject.Inject;

import jsinterop.annotations.JsProperty;

import tasty.runloop.RunLoop;
import tasty.ui.boule.table.BondColumnType;
import tasty.ui.boule.table.BouleColumnMetaFactory;
import tasty.ui.boule.table.BouleColumnTextBundleFactory;
import tasty.ui.boule.table.BouleColumnType;
import tasty.ui.boule.table.BoulePaginatedColumnsManager;
import tasty.ui.boule.table.FixedBondColumnType;

public class BondPaginatedColumnsManager extends BoulePaginatedColumnsManager<BondTableRowEntry, FixedBondColumnType, BondColumnType> {

	private final List<BouleColumnType<BondTableRowEntry>> sortedSelectableColumns;

	@Inject
	public BondPaginatedColumnsManager(
			RunLoop runLoop,
			BouleColumnMetaFactory columnMetaFactory,
			BouleColumnTextBundleFactory columnTextBundles) {
		super(runLoop, columnMetaFactory, columnTextBundles);
		setFixedColumnTypes(FixedBondColumnType.SYMBOL);
		// This runs after the fixed column is set, so the sort sees the finished setup. The result
		// is kept for the life of the manager.
		sortedSelectableColumns = sortColumns(BondColumnType.values());
	}

	@JsProperty public List<BouleColumnType<BondTableRowEntry>> getSortedSelectableColumns() { return sortedSelectableColumns; }

}
