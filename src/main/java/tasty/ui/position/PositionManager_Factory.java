/*
 * Supplies PositionManager instances to Dagger's dependency graph. It holds one javax.inject
 * Provider for each constructor dependency. The component builds the factory through create, and
 * each call to get resolves the providers and passes the results to newInstance, which calls the
 * PositionManager constructor. Three dependencies are handed over as dagger Lazy wrappers instead
 * of resolved objects, so they are built only when PositionManager first asks for them: the
 * order-chains sorter, the custom-groups sorter and the paginated columns manager. The parameter
 * order is shared by the constructor, create, get and newInstance, so all four must change
 * together when a dependency is added or removed.
 */
package tasty.ui.position;

import com.dough.service.BondDetailsService;
import com.dough.service.FixedIncomeInstrumentsService;
import com.dough.service.QuoteService;
import com.dough.service.SettlementPricesService;
import com.dough.tw.net.AppTwSession;
import com.dough.ui.manager.AccountStatisticsUpdateManager;

import dagger.Lazy;
import dagger.internal.DaggerGenerated;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import tasty.runloop.RunLoop;
import tasty.ui.boule.table.BouleColumnTextBundleFactory;
import tasty.ui.orderstatus.UnderlyingWorkingOrderStatusesManager;

/**
 * The scope metadata records the Reusable scope for the component to act on; get itself caches
 * nothing and builds a new PositionManager on every call.
 */
@ScopeMetadata("dagger.Reusable")
@QualifierMetadata
@DaggerGenerated
public final class PositionManager_Factory implements Factory<PositionManager> {
  /**
   * Each provider field is kept for the factory's lifetime and queried again on every get, so a
   * provider that does not cache hands back a new object each time.
   */
  private final Provider<UnderlyingPositionEntriesMapManager> underlyingPositionEntriesMapManagerProvider;

  private final Provider<UnderlyingWorkingOrderStatusesManager> underlyingWorkingOrderStatusesManagerProvider;

  /**
   * Resolved eagerly in get, like every other provider here except the three that are wrapped in
   * Lazy.
   */
  private final Provider<RunLoop> runLoopProvider;

  private final Provider<AppTwSession> appTwSessionProvider;

  /**
   * Despite its name this is a plain Provider; get wraps it with DoubleCheck.lazy, so creating a
   * PositionManager does not yet create this sorter.
   */
  private final Provider<PositionTableSorterOrderChains> orderChainsSorterLazyProvider;

  /**
   * Wrapped into a Lazy in get in the same way as the order-chains sorter provider.
   */
  private final Provider<PositionTableSorterCustomPositionGroups> customGroupsSorterLazyProvider;

  /**
   * The table state is resolved eagerly, so it exists as soon as the PositionManager does.
   */
  private final Provider<PositionTableState> tableStateProvider;

  /**
   * The field is a Provider, but get turns it into a Lazy, so the columns manager and the column
   * sort in its constructor are deferred until PositionManager first reads it.
   */
  private final Provider<PositionPaginatedColumnsManager> columnsManagerProvider;

  private final Provider<BondDetailsService> bondDetailsServiceProvider;

  private final Provider<AccountStatisticsUpdateManager> accountStatisticsUpdateManagerProvider;

  private final Provider<BouleColumnTextBundleFactory> columnTextBundleFactoryProvider;

  private final Provider<PositionTableRowManagerFactory> rowManagerFactoryProvider;

  private final Provider<SelectedPositionsManager> selectedPositionsManagerProvider;

  private final Provider<PositionTableSorterCategoryGroupsFactory> categoryGroupsSorterFactoryProvider;

  private final Provider<QuoteService> quoteServiceProvider;

  private final Provider<FixedIncomeInstrumentsService> fixedIncomeInstrumentsServiceProvider;

  private final Provider<SettlementPricesService> settlementPricesServiceProvider;

  /**
   * Only stores the providers without calling them, so building the factory constructs none of the
   * dependencies.
   */
  public PositionManager_Factory(
      Provider<UnderlyingPositionEntriesMapManager> underlyingPositionEntriesMapManagerProvider,
      Provider<UnderlyingWorkingOrderStatusesManager> underlyingWorkingOrderStatusesManagerProvider,
      Provider<RunLoop> runLoopProvider, Provider<AppTwSession> appTwSessionProvider,
      Provider<PositionTableSorterOrderChains> orderChainsSorterLazyProvider,
      Provider<PositionTableSorterCustomPositionGroups> customGroupsSorterLazyProvider,
      Provider<PositionTableState> tableStateProvider,
      Provider<PositionPaginatedColumnsManager> columnsManagerProvider,
      Provider<BondDetailsService> bondDetailsServiceProvider,
      Provider<AccountStatisticsUpdateManager> accountStatisticsUpdateManagerProvider,
      Provider<BouleColumnTextBundleFactory> columnTextBundleFactoryProvider,
      Provider<PositionTableRowManagerFactory> rowManagerFactoryProvider,
      Provider<SelectedPositionsManager> selectedPositionsManagerProvider,
      Provider<PositionTableSorterCategoryGroupsFactory> categoryGroupsSorterFactoryProvider,
      Provider<QuoteService> quoteServiceProvider,
      Provider<FixedIncomeInstrumentsService> fixedIncomeInstrumentsServiceProvider,
      Provider<SettlementPricesService> settlementPricesServiceProvider) {
    this.underlyingPositionEntriesMapManagerProvider = underlyingPositionEntriesMapManagerProvider;
    this.underlyingWorkingOrderStatusesManagerProvider =
        underlyingWorkingOrderStatusesManagerProvider;
    this.runLoopProvider = runLoopProvider;
    this.appTwSessionProvider = appTwSessionProvider;
    this.orderChainsSorterLazyProvider = orderChainsSorterLazyProvider;
    this.customGroupsSorterLazyProvider = customGroupsSorterLazyProvider;
    this.tableStateProvider = tableStateProvider;
    this.columnsManagerProvider = columnsManagerProvider;
    this.bondDetailsServiceProvider = bondDetailsServiceProvider;
    this.accountStatisticsUpdateManagerProvider = accountStatisticsUpdateManagerProvider;
    this.columnTextBundleFactoryProvider = columnTextBundleFactoryProvider;
    this.rowManagerFactoryProvider = rowManagerFactoryProvider;
    this.selectedPositionsManagerProvider = selectedPositionsManagerProvider;
    this.categoryGroupsSorterFactoryProvider = categoryGroupsSorterFactoryProvider;
    this.quoteServiceProvider = quoteServiceProvider;
    this.fixedIncomeInstrumentsServiceProvider = fixedIncomeInstrumentsServiceProvider;
    this.settlementPricesServiceProvider = settlementPricesServiceProvider;
  }

  @Override
  public PositionManager get() {
    // Eager dependencies are resolved here in argument order. DoubleCheck.lazy returns a Lazy that
    // calls its provider once, on the first get, and returns the cached value afterwards. Because
    // new Lazy wrappers are made on each call, every PositionManager gets its own single sorter
    // and columns manager instance rather than sharing one.
    return newInstance(underlyingPositionEntriesMapManagerProvider.get(), underlyingWorkingOrderStatusesManagerProvider.get(), runLoopProvider.get(), appTwSessionProvider.get(), DoubleCheck.lazy(orderChainsSorterLazyProvider), DoubleCheck.lazy(customGroupsSorterLazyProvider), tableStateProvider.get(), DoubleCheck.lazy(columnsManagerProvider), bondDetailsServiceProvider.get(), accountStatisticsUpdateManagerProvider.get(), columnTextBundleFactoryProvider.get(), rowManagerFactoryProvider.get(), selectedPositionsManagerProvider.get(), categoryGroupsSorterFactoryProvider.get(), quoteServiceProvider.get(), fixedIncomeInstrumentsServiceProvider.get(), settlementPricesServiceProvider.get());
  }

  /**
   * Static entry point for the dependency graph; it forwards to the constructor with the providers
   * in the same order and resolves nothing itself.
   */
  public static PositionManager_Factory create(
      Provider<UnderlyingPositionEntriesMapManager> underlyingPositionEntriesMapManagerProvider,
      Provider<UnderlyingWorkingOrderStatusesManager> underlyingWorkingOrderStatusesManagerProvider,
      Provider<RunLoop> runLoopProvider, Provider<AppTwSession> appTwSessionProvider,
      Provider<PositionTableSorterOrderChains> orderChainsSorterLazyProvider,
      Provider<PositionTableSorterCustomPositionGroups> customGroupsSorterLazyProvider,
      Provider<PositionTableState> tableStateProvider,
      Provider<PositionPaginatedColumnsManager> columnsManagerProvider,
      Provider<BondDetailsService> bondDetailsServiceProvider,
      Provider<AccountStatisticsUpdateManager> accountStatisticsUpdateManagerProvider,
      Provider<BouleColumnTextBundleFactory> columnTextBundleFactoryProvider,
      Provider<PositionTableRowManagerFactory> rowManagerFactoryProvider,
      Provider<SelectedPositionsManager> selectedPositionsManagerProvider,
      Provider<PositionTableSorterCategoryGroupsFactory> categoryGroupsSorterFactoryProvider,
      Provider<QuoteService> quoteServiceProvider,
      Provider<FixedIncomeInstrumentsService> fixedIncomeInstrumentsServiceProvider,
      Provider<SettlementPricesService> settlementPricesServiceProvider) {
    return new PositionManager_Factory(underlyingPositionEntriesMapManagerProvider, underlyingWorkingOrderStatusesManagerProvider, runLoopProvider, appTwSessionProvider, orderChainsSorterLazyProvider, customGroupsSorterLazyProvider, tableStateProvider, columnsManagerProvider, bondDetailsServiceProvider, accountStatisticsUpdateManagerProvider, columnTextBundleFactoryProvider, rowManagerFactoryProvider, selectedPositionsManagerProvider, categoryGroupsSorterFactoryProvider, quoteServiceProvider, fixedIncomeInstrumentsServiceProvider, settlementPricesServiceProvider);
  }

  /**
   * Lets a caller that already holds the resolved dependencies build a PositionManager without
   * providers. It must also supply Lazy wrappers for the two sorters and the columns manager.
   */
  public static PositionManager newInstance(
      UnderlyingPositionEntriesMapManager underlyingPositionEntriesMapManager,
      UnderlyingWorkingOrderStatusesManager underlyingWorkingOrderStatusesManager,
      RunLoop runLoop, AppTwSession appTwSession,
      Lazy<PositionTableSorterOrderChains> orderChainsSorterLazy,
      Lazy<PositionTableSorterCustomPositionGroups> customGroupsSorterLazy,
      PositionTableState tableState, Lazy<PositionPaginatedColumnsManager> columnsManager,
      BondDetailsService bondDetailsService, AccountStatisticsUpdateManager accountStatisticsUpdateManager,
      BouleColumnTextBundleFactory columnTextBundleFactory,
      PositionTableRowManagerFactory rowManagerFactory,
      SelectedPositionsManager selectedPositionsManager,
      PositionTableSorterCategoryGroupsFactory categoryGroupsSorterFactory,
      QuoteService quoteService, FixedIncomeInstrumentsService fixedIncomeInstrumentsService,
      SettlementPricesService settlementPricesService) {
    // The argument list must follow the PositionManager constructor's parameter order exactly.
    return new PositionManager(underlyingPositionEntriesMapManager, underlyingWorkingOrderStatusesManager, runLoop, appTwSession, orderChainsSorterLazy, customGroupsSorterLazy, tableState, columnsManager, bondDetailsService, accountStatisticsUpdateManager, columnTextBundleFactory, rowManagerFactory, selectedPositionsManager, categoryGroupsSorterFactory, quoteService, fixedIncomeInstrumentsService, settlementPricesService);
  }
}
