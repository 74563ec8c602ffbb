/*
 * Dagger factory that builds CurveVisibleState from six providers. get() resolves every provider
 * at call time and passes the results to newInstance(), the only place that calls the constructor.
 * create() just stores the providers. Each built instance registers its own run-loop task and
 * listeners in its constructor.
 */
package tasty.ui.orderentry.curve;

import com.dough.ui.orderEntry.StructureChangedTracker;
import com.dough.ui.orderEntry.manager.OrderEntryLoadingState;
import com.dough.ui.orderEntry.manager.OrderEntryOptionChainState;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import tasty.runloop.RunLoop;
import tasty.ui.orderentry.curve.analysis.CurveAnalysisState;

@ScopeMetadata("dagger.Reusable")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class CurveVisibleState_Factory implements Factory<CurveVisibleState> {
  // Unresolved providers; no dependency is created until get() runs.
  private final Provider<OrderEntryLoadingState> loadingStateProvider;

  private final Provider<OrderEntryOptionChainState> optionChainStateProvider;

  private final Provider<RunLoop> runLoopProvider;

  private final Provider<StructureChangedTracker> structureChangedTrackerProvider;

  private final Provider<CurveDistributionState> distributionStateProvider;

  private final Provider<CurveAnalysisState> analysisStateProvider;

  public CurveVisibleState_Factory(Provider<OrderEntryLoadingState> loadingStateProvider,
      Provider<OrderEntryOptionChainState> optionChainStateProvider,
      Provider<RunLoop> runLoopProvider,
      Provider<StructureChangedTracker> structureChangedTrackerProvider,
      Provider<CurveDistributionState> distributionStateProvider,
      Provider<CurveAnalysisState> analysisStateProvider) {
    this.loadingStateProvider = loadingStateProvider;
    this.optionChainStateProvider = optionChainStateProvider;
    this.runLoopProvider = runLoopProvider;
    this.structureChangedTrackerProvider = structureChangedTrackerProvider;
    this.distributionStateProvider = distributionStateProvider;
    this.analysisStateProvider = analysisStateProvider;
  }

  @Override
  public CurveVisibleState get() {
    // All six providers are resolved here, once per call. The distribution and analysis states are
    // not stored in fields but are held by the constructor's listener lambdas and derived flags.
    return newInstance(loadingStateProvider.get(), optionChainStateProvider.get(), runLoopProvider.get(), structureChangedTrackerProvider.get(), distributionStateProvider.get(), analysisStateProvider.get());
  }

  // Static entry point; it keeps the providers exactly as given.
  public static CurveVisibleState_Factory create(
      Provider<OrderEntryLoadingState> loadingStateProvider,
      Provider<OrderEntryOptionChainState> optionChainStateProvider,
      Provider<RunLoop> runLoopProvider,
      Provider<StructureChangedTracker> structureChangedTrackerProvider,
      Provider<CurveDistributionState> distributionStateProvider,
      Provider<CurveAnalysisState> analysisStateProvider) {
    return new CurveVisibleState_Factory(loadingStateProvider, optionChainStateProvider, runLoopProvider, structureChangedTrackerProvider, distributionStateProvider, analysisStateProvider);
  }

  // Builds the state directly from resolved values, without going through providers.
  public static CurveVisibleState newInstance(OrderEntryLoadingState loadingState,
      OrderEntryOptionChainState optionChainState, RunLoop runLoop,
      StructureChangedTracker structureChangedTracker,
      CurveDistributionState distributionState, CurveAnalysisState analysisState) {
    return new CurveVisibleState(loadingState, optionChainState, runLoop, structureChangedTracker, distributionState, analysisState);
  }
}
