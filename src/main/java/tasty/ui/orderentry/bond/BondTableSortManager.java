/*
 * Sort manager for bond rows. It passes the run loop, the bond table state (which holds the sort)
 * and the source row array to the shared sort manager.
 */
package tasty.ui.orderentry.bond;

import com.dough.boule.BouleArray;

import tasty.runloop.RunLoop;
import tasty.ui.boule.table.BouleTableSortManager;

public class BondTableSortManager extends BouleTableSortManager<BondTableRowEntry> {

	public BondTableSortManager(
			RunLoop runloop,
			BondTableState sortState,
			BouleArray<BondTableRowEntry> sourceEntries) {
		super(runloop, sortState, sourceEntries);
	}
	
	
}
