/*
 * Sorts RecurringInvestmentTableRowEntry rows by handing the run loop, the table's sort state and
 * the source row array straight to the generic table sort manager.
 */
package tasty.ui.orderentry.recurringinvestment;

import com.dough.boule.BouleArray;

import tasty.runloop.RunLoop;
import tasty.ui.boule.table.BouleTableSortManager;

public class RecurringInvestmentTableSortManager extends BouleTableSortManager<RecurringInvestmentTableRowEntry> {
  public RecurringInvestmentTableSortManager(RunLoop runLoop, RecurringInvestmentTableState sortState, BouleArray<RecurringInvestmentTableRowEntry> sourceEntries) {
    super(runLoop, sortState, sourceEntries);
  }
}
