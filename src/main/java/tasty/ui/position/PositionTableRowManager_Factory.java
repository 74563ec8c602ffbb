/*
 * Builds position row managers by combining the three caller-supplied arguments with a quote
 * service, run loop, account statistics manager and table state drawn from injected providers. get
 * reads all four providers on each call and passes everything to newInstance, which calls the
 * constructor in its parameter order. The static create builds the factory from the same four
 * providers.
 */
package tasty.ui.position;

import com.dough.boule.BouleArray;
import com.dough.service.QuoteService;
import com.dough.trade.model.OrderStatus;
import com.dough.ui.manager.AccountStatisticsUpdateManager;
import com.dough.ui.manager.UniquePositionEntries;

import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import tasty.runloop.RunLoop;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class PositionTableRowManager_Factory {
  /**
   * One provider per injected constructor dependency; they are only read in get, never at
   * construction.
   */
  private final Provider<QuoteService> quoteServiceProvider;

  private final Provider<RunLoop> runLoopProvider;

  private final Provider<AccountStatisticsUpdateManager> accountStatisticsUpdateManagerProvider;

  private final Provider<PositionTableState> tableStateProvider;

  public PositionTableRowManager_Factory(Provider<QuoteService> quoteServiceProvider,
      Provider<RunLoop> runLoopProvider,
      Provider<AccountStatisticsUpdateManager> accountStatisticsUpdateManagerProvider,
      Provider<PositionTableState> tableStateProvider) {
    this.quoteServiceProvider = quoteServiceProvider;
    this.runLoopProvider = runLoopProvider;
    this.accountStatisticsUpdateManagerProvider = accountStatisticsUpdateManagerProvider;
    this.tableStateProvider = tableStateProvider;
  }

  /**
   * Each call asks all four providers again, so whether managers share these services depends on
   * how the providers are scoped.
   */
  public PositionTableRowManager get(UniquePositionEntries uniquePositionEntries,
      BouleArray<OrderStatus> workingOrderStatuses, PositionTableSortManager sortManager) {
    return newInstance(uniquePositionEntries, workingOrderStatuses, sortManager, quoteServiceProvider.get(), runLoopProvider.get(), accountStatisticsUpdateManagerProvider.get(), tableStateProvider.get());
  }

  public static PositionTableRowManager_Factory create(
      Provider<QuoteService> quoteServiceProvider, Provider<RunLoop> runLoopProvider,
      Provider<AccountStatisticsUpdateManager> accountStatisticsUpdateManagerProvider,
      Provider<PositionTableState> tableStateProvider) {
    // Same as calling the constructor; it exists so the factory can be built from providers in one
    // static call.
    return new PositionTableRowManager_Factory(quoteServiceProvider, runLoopProvider, accountStatisticsUpdateManagerProvider, tableStateProvider);
  }

  /**
   * Bypasses the providers: the caller supplies every dependency, in the same order as the
   * manager's constructor.
   */
  public static PositionTableRowManager newInstance(UniquePositionEntries uniquePositionEntries,
      BouleArray<OrderStatus> workingOrderStatuses, PositionTableSortManager sortManager,
      QuoteService quoteService, RunLoop runLoop,
      AccountStatisticsUpdateManager accountStatisticsUpdateManager, PositionTableState tableState) {
    return new PositionTableRowManager(uniquePositionEntries, workingOrderStatuses, sortManager, quoteService, runLoop, accountStatisticsUpdateManager, tableState);
  }
}
