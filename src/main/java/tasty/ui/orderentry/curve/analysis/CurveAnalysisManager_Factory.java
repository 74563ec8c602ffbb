/*
 * Builds CurveAnalysisManager objects for Dagger from eighteen providers covering the run loop,
 * curve states, order-entry states, change trackers, the quote service, position selection and
 * column paging. get() resolves seventeen of them to values and passes them through newInstance to
 * the manager's constructor. It hands over the CurveAnalysisOptionExpiredHelper provider itself,
 * unresolved, so the manager decides when to obtain helpers. create() only stores the providers.
 * newInstance lets callers build a manager from ready values plus that one provider.
 */
package tasty.ui.orderentry.curve.analysis;

import com.dough.service.QuoteService;
import com.dough.ui.orderEntry.MarketChangedTracker;
import com.dough.ui.orderEntry.StructureChangedTracker;
import com.dough.ui.orderEntry.manager.OrderEntryLoadingState;
import com.dough.ui.orderEntry.manager.OrderEntryManager;
import com.dough.ui.orderEntry.manager.OrderEntryOptionChainState;
import com.dough.ui.orderEntry.manager.OrderEntryPricingState;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import tasty.runloop.RunLoop;
import tasty.ui.orderentry.curve.CurveDistributionState;
import tasty.ui.orderentry.curve.CurveTicksState;
import tasty.ui.orderentry.curve.CurveVisibleState;
import tasty.ui.position.SelectedPositionsManager;

/**
 * Under dagger.Reusable the component may cache and reuse a built manager, but it can also build
 * more than one, so callers cannot count on a single instance.
 */
@ScopeMetadata("dagger.Reusable")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class CurveAnalysisManager_Factory implements Factory<CurveAnalysisManager> {
  // Each provider field is final, set once by the constructor and read on each get(). A null
  // provider throws only when get() reaches it.
  private final Provider<RunLoop> runLoopProvider;

  private final Provider<CurveDistributionState> curveDistributionStateProvider;

  private final Provider<OrderEntryLoadingState> orderEntryLoadingStateProvider;

  private final Provider<OrderEntryPricingState> orderEntryPricingStateProvider;

  private final Provider<MarketChangedTracker> marketChangedTrackerProvider;

  private final Provider<StructureChangedTracker> structureChangedTrackerProvider;

  private final Provider<CurveAnalysisSecurityEntriesState> entriesStateProvider;

  private final Provider<QuoteService> quoteServiceProvider;

  private final Provider<OrderEntryOptionChainState> optionChainStateProvider;

  private final Provider<CurveAnalysisStatistics> statsUpdaterProvider;

  private final Provider<OrderEntryManager> orderEntryManagerProvider;

  private final Provider<CurveAnalysisState> analysisStateProvider;

  private final Provider<CurveTicksState> curveTicksStateProvider;

  private final Provider<CurveVisibleState> curveVisibleStateProvider;

  // Resolved to an instance like most providers here; only the next field is passed on unresolved.
  private final Provider<CurveAnalysisScaleYUpdater> analysisScaleYUpdaterProvider;

  // Unlike every other field, this provider is forwarded to the manager as a Provider rather than
  // resolved; see get().
  private final Provider<CurveAnalysisOptionExpiredHelper> curveAnalysisOptionExpiredHelperProvider;

  private final Provider<SelectedPositionsManager> selectedPositionsManagerProvider;

  private final Provider<CurveAnalysisPaginatedColumnsManager> columnsManagerProvider;

  // The parameter order here, in create() and in newInstance() must stay aligned. All eighteen
  // types differ, so a misordering fails to compile instead of mixing up dependencies.
  public CurveAnalysisManager_Factory(Provider<RunLoop> runLoopProvider,
      Provider<CurveDistributionState> curveDistributionStateProvider,
      Provider<OrderEntryLoadingState> orderEntryLoadingStateProvider,
      Provider<OrderEntryPricingState> orderEntryPricingStateProvider,
      Provider<MarketChangedTracker> marketChangedTrackerProvider,
      Provider<StructureChangedTracker> structureChangedTrackerProvider,
      Provider<CurveAnalysisSecurityEntriesState> entriesStateProvider,
      Provider<QuoteService> quoteServiceProvider,
      Provider<OrderEntryOptionChainState> optionChainStateProvider,
      Provider<CurveAnalysisStatistics> statsUpdaterProvider,
      Provider<OrderEntryManager> orderEntryManagerProvider,
      Provider<CurveAnalysisState> analysisStateProvider,
      Provider<CurveTicksState> curveTicksStateProvider,
      Provider<CurveVisibleState> curveVisibleStateProvider,
      Provider<CurveAnalysisScaleYUpdater> analysisScaleYUpdaterProvider,
      Provider<CurveAnalysisOptionExpiredHelper> curveAnalysisOptionExpiredHelperProvider,
      Provider<SelectedPositionsManager> selectedPositionsManagerProvider,
      Provider<CurveAnalysisPaginatedColumnsManager> columnsManagerProvider) {
    // Only stores references. No provider is called during construction, so dependencies are
    // resolved only when get() runs.
    this.runLoopProvider = runLoopProvider;
    this.curveDistributionStateProvider = curveDistributionStateProvider;
    this.orderEntryLoadingStateProvider = orderEntryLoadingStateProvider;
    this.orderEntryPricingStateProvider = orderEntryPricingStateProvider;
    this.marketChangedTrackerProvider = marketChangedTrackerProvider;
    this.structureChangedTrackerProvider = structureChangedTrackerProvider;
    this.entriesStateProvider = entriesStateProvider;
    this.quoteServiceProvider = quoteServiceProvider;
    this.optionChainStateProvider = optionChainStateProvider;
    this.statsUpdaterProvider = statsUpdaterProvider;
    this.orderEntryManagerProvider = orderEntryManagerProvider;
    this.analysisStateProvider = analysisStateProvider;
    this.curveTicksStateProvider = curveTicksStateProvider;
    this.curveVisibleStateProvider = curveVisibleStateProvider;
    this.analysisScaleYUpdaterProvider = analysisScaleYUpdaterProvider;
    this.curveAnalysisOptionExpiredHelperProvider = curveAnalysisOptionExpiredHelperProvider;
    this.selectedPositionsManagerProvider = selectedPositionsManagerProvider;
    this.columnsManagerProvider = columnsManagerProvider;
  }

  // Each call builds a new manager from this factory's side; any reuse comes from the component's
  // reusable scope, not from here.
  @Override
  public CurveAnalysisManager get() {
    // Seventeen providers are resolved anew on each call, in argument order.
    // curveAnalysisOptionExpiredHelperProvider is passed without calling get(), because
    // newInstance declares that slot as a Provider, so adding .get() here would not compile. The
    // manager thus receives the means to obtain helpers. When this slot is backed by
    // CurveAnalysisOptionExpiredHelper_Factory, each helper it obtains is a fresh object, since
    // that factory names no scope.
    return newInstance(runLoopProvider.get(), curveDistributionStateProvider.get(), orderEntryLoadingStateProvider.get(), orderEntryPricingStateProvider.get(), marketChangedTrackerProvider.get(), structureChangedTrackerProvider.get(), entriesStateProvider.get(), quoteServiceProvider.get(), optionChainStateProvider.get(), statsUpdaterProvider.get(), orderEntryManagerProvider.get(), analysisStateProvider.get(), curveTicksStateProvider.get(), curveVisibleStateProvider.get(), analysisScaleYUpdaterProvider.get(), curveAnalysisOptionExpiredHelperProvider, selectedPositionsManagerProvider.get(), columnsManagerProvider.get());
  }

  public static CurveAnalysisManager_Factory create(Provider<RunLoop> runLoopProvider,
      Provider<CurveDistributionState> curveDistributionStateProvider,
      Provider<OrderEntryLoadingState> orderEntryLoadingStateProvider,
      Provider<OrderEntryPricingState> orderEntryPricingStateProvider,
      Provider<MarketChangedTracker> marketChangedTrackerProvider,
      Provider<StructureChangedTracker> structureChangedTrackerProvider,
      Provider<CurveAnalysisSecurityEntriesState> entriesStateProvider,
      Provider<QuoteService> quoteServiceProvider,
      Provider<OrderEntryOptionChainState> optionChainStateProvider,
      Provider<CurveAnalysisStatistics> statsUpdaterProvider,
      Provider<OrderEntryManager> orderEntryManagerProvider,
      Provider<CurveAnalysisState> analysisStateProvider,
      Provider<CurveTicksState> curveTicksStateProvider,
      Provider<CurveVisibleState> curveVisibleStateProvider,
      Provider<CurveAnalysisScaleYUpdater> analysisScaleYUpdaterProvider,
      Provider<CurveAnalysisOptionExpiredHelper> curveAnalysisOptionExpiredHelperProvider,
      Provider<SelectedPositionsManager> selectedPositionsManagerProvider,
      Provider<CurveAnalysisPaginatedColumnsManager> columnsManagerProvider) {
    // Nothing is resolved here; the returned factory defers all work to get().
    return new CurveAnalysisManager_Factory(runLoopProvider, curveDistributionStateProvider, orderEntryLoadingStateProvider, orderEntryPricingStateProvider, marketChangedTrackerProvider, structureChangedTrackerProvider, entriesStateProvider, quoteServiceProvider, optionChainStateProvider, statsUpdaterProvider, orderEntryManagerProvider, analysisStateProvider, curveTicksStateProvider, curveVisibleStateProvider, analysisScaleYUpdaterProvider, curveAnalysisOptionExpiredHelperProvider, selectedPositionsManagerProvider, columnsManagerProvider);
  }

  // Callers building a manager by hand must pass a Provider for the expired-helper slot, not a
  // helper instance. Every other slot takes a ready value.
  public static CurveAnalysisManager newInstance(RunLoop runLoop,
      CurveDistributionState curveDistributionState, OrderEntryLoadingState orderEntryLoadingState,
      OrderEntryPricingState orderEntryPricingState,
      MarketChangedTracker marketChangedTracker,
      StructureChangedTracker structureChangedTracker,
      CurveAnalysisSecurityEntriesState entriesState, QuoteService quoteService,
      OrderEntryOptionChainState optionChainState, CurveAnalysisStatistics statsUpdater,
      OrderEntryManager orderEntryManager, CurveAnalysisState analysisState,
      CurveTicksState curveTicksState, CurveVisibleState curveVisibleState,
      CurveAnalysisScaleYUpdater analysisScaleYUpdater,
      Provider<CurveAnalysisOptionExpiredHelper> curveAnalysisOptionExpiredHelperProvider,
      SelectedPositionsManager selectedPositionsManager,
      CurveAnalysisPaginatedColumnsManager columnsManager) {
    // Forwards the arguments in the order the CurveAnalysisManager constructor expects. No checks
    // are added, so null values reach the manager unchanged.
    return new CurveAnalysisManager(runLoop, curveDistributionState, orderEntryLoadingState, orderEntryPricingState, marketChangedTracker, structureChangedTracker, entriesState, quoteService, optionChainState, statsUpdater, orderEntryManager, analysisState, curveTicksState, curveVisibleState, analysisScaleYUpdater, curveAnalysisOptionExpiredHelperProvider, selectedPositionsManager, columnsManager);
  }
}
