/*
 * Sets up the paginated column manager for recurring investment table rows: the run loop and
 * column factories go to the base class, then the fixed and user-selectable column sets are taken
 * from two enums.
 */
package tasty.ui.orderentry.recurringinvestment;

import javax.inject.Inject;

import tasty.runloop.RunLoop;
import tasty.ui.boule.table.BouleColumnMetaFactory;
import tasty.ui.boule.table.BouleColumnTextBundleFactory;
import tasty.ui.boule.table.BoulePaginatedColumnsManager;
import tasty.ui.boule.table.FixedRecurringInvestmentColumnType;
import tasty.ui.boule.table.RecurringInvestmentColumnType;

/**
 * Used for managing the columns in the table
 */
public class RecurringInvestmentColumnManager extends BoulePaginatedColumnsManager<
    RecurringInvestmentTableRowEntry,
    FixedRecurringInvestmentColumnType,
RecurringInvestmentColumnType> {

  @Inject
  public RecurringInvestmentColumnManager(RunLoop runLoop, BouleColumnMetaFactory columnMetaFactory, BouleColumnTextBundleFactory textBundleFactory) {
    super(runLoop, columnMetaFactory, textBundleFactory);
    // values() passes every enum constant in declaration order, so a constant added to either enum
    // becomes a column without any change here.
    setFixedColumnTypes(FixedRecurringInvestmentColumnType.values());
    setUserSelectedColumnTypes(RecurringInvestmentColumnType.values());
  }
}
