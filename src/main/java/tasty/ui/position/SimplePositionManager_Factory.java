/*
 * Builds SimplePositionManager by combining the caller's four runtime arguments with three
 * injected services. It does not implement Dagger's Factory because get needs those arguments.
 * SimplePositionManagerFactory_Impl calls it instead. The empty scope metadata marks it unscoped,
 * so every get yields a new manager that attaches its own listeners to the lists passed in.
 */
package tasty.ui.position;

import com.dough.boule.BouleArray;
import com.dough.service.QuoteService;
import com.dough.trade.model.OrderStatus;
import com.dough.trade.model.PositionEntry;
import com.dough.ui.manager.AccountStatisticsUpdateManager;

import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import tasty.runloop.RunLoop;
import tasty.ui.boule.table.BoulePaginatedColumnsManager;
import tasty.ui.boule.table.FixedPositionColumnType;
import tasty.ui.boule.table.PositionRowColumnType;
import tasty.ui.position.model.BasePositionRowEntry;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class SimplePositionManager_Factory {
  private final Provider<AccountStatisticsUpdateManager> accountStatisticsUpdateManagerProvider;

  private final Provider<QuoteService> quoteServiceProvider;

  private final Provider<RunLoop> runLoopProvider;

  public SimplePositionManager_Factory(
      Provider<AccountStatisticsUpdateManager> accountStatisticsUpdateManagerProvider,
      Provider<QuoteService> quoteServiceProvider, Provider<RunLoop> runLoopProvider) {
    this.accountStatisticsUpdateManagerProvider = accountStatisticsUpdateManagerProvider;
    this.quoteServiceProvider = quoteServiceProvider;
    this.runLoopProvider = runLoopProvider;
  }

  public SimplePositionManager get(
      BoulePaginatedColumnsManager<BasePositionRowEntry, FixedPositionColumnType, PositionRowColumnType> columnsManager,
      BouleArray<PositionEntry> positionEntries, BouleArray<OrderStatus> orderStatuses,
      boolean withTotalsRow) {
    // Runtime arguments come first, then the three providers resolved at this moment, matching the
    // constructor's parameter order.
    return newInstance(
        columnsManager,
        positionEntries,
        orderStatuses,
        withTotalsRow,
        accountStatisticsUpdateManagerProvider.get(),
        quoteServiceProvider.get(),
        runLoopProvider.get());
  }

  /**
   * create only stores the providers; none is resolved until get runs.
   */
  public static SimplePositionManager_Factory create(
      Provider<AccountStatisticsUpdateManager> accountStatisticsUpdateManagerProvider,
      Provider<QuoteService> quoteServiceProvider, Provider<RunLoop> runLoopProvider) {
    return new SimplePositionManager_Factory(accountStatisticsUpdateManagerProvider, quoteServiceProvider, runLoopProvider);
  }

  public static SimplePositionManager newInstance(
      BoulePaginatedColumnsManager<BasePositionRowEntry, FixedPositionColumnType, PositionRowColumnType> columnsManager,
      BouleArray<PositionEntry> positionEntries, BouleArray<OrderStatus> orderStatuses,
      boolean withTotalsRow, AccountStatisticsUpdateManager accountStatisticsUpdateManager,
      QuoteService quoteService, RunLoop runLoop) {
    // This is the only call to the constructor here, so a change to its parameters must be made in
    // both get and newInstance.
    return new SimplePositionManager(columnsManager, positionEntries, orderStatuses, withTotalsRow, accountStatisticsUpdateManager, quoteService, runLoop);
  }
}
