/*
 * Dagger factory that builds CurveAnalysisSecurityEntriesState from six providers, one per
 * constructor argument. create stores the providers, get pulls one value from each at call time
 * and passes them to newInstance, and newInstance calls the constructor directly.
 */
package tasty.ui.orderentry.curve.analysis;

import com.dough.ui.orderEntry.StructureChangedTracker;
import com.dough.ui.orderEntry.manager.OrderEntryManager;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import tasty.runloop.RunLoop;
import tasty.ui.account.UnifiedAccountsManager;

@ScopeMetadata("dagger.Reusable")
@QualifierMetadata
@DaggerGenerated
public final class CurveAnalysisSecurityEntriesState_Factory implements Factory<CurveAnalysisSecurityEntriesState> {
  private final Provider<RunLoop> runLoopProvider;

  private final Provider<CurveAnalysisState> analysisStateProvider;

  private final Provider<UnifiedAccountsManager> unifiedAccountsManagerProvider;

  private final Provider<OrderEntryManager> orderEntryManagerProvider;

  private final Provider<StructureChangedTracker> structureChangedTrackerProvider;

  private final Provider<CurveAnalysisOrderLegEntryFactory> orderLegEntryFactoryProvider;

  /**
   * Only keeps references; no provider is queried until get is called, so the dependencies are
   * resolved lazily.
   */
  public CurveAnalysisSecurityEntriesState_Factory(Provider<RunLoop> runLoopProvider,
      Provider<CurveAnalysisState> analysisStateProvider,
      Provider<UnifiedAccountsManager> unifiedAccountsManagerProvider,
      Provider<OrderEntryManager> orderEntryManagerProvider,
      Provider<StructureChangedTracker> structureChangedTrackerProvider,
      Provider<CurveAnalysisOrderLegEntryFactory> orderLegEntryFactoryProvider) {
    this.runLoopProvider = runLoopProvider;
    this.analysisStateProvider = analysisStateProvider;
    this.unifiedAccountsManagerProvider = unifiedAccountsManagerProvider;
    this.orderEntryManagerProvider = orderEntryManagerProvider;
    this.structureChangedTrackerProvider = structureChangedTrackerProvider;
    this.orderLegEntryFactoryProvider = orderLegEntryFactoryProvider;
  }

  /**
   * Calls each provider once, in constructor argument order, then delegates to newInstance; every
   * call returns a new state object.
   */
  @Override
  public CurveAnalysisSecurityEntriesState get() {
    return newInstance(runLoopProvider.get(), analysisStateProvider.get(), unifiedAccountsManagerProvider.get(), orderEntryManagerProvider.get(), structureChangedTrackerProvider.get(), orderLegEntryFactoryProvider.get());
  }

  /**
   * Static entry point that wraps the six providers in a new factory instance.
   */
  public static CurveAnalysisSecurityEntriesState_Factory create(
      Provider<RunLoop> runLoopProvider, Provider<CurveAnalysisState> analysisStateProvider,
      Provider<UnifiedAccountsManager> unifiedAccountsManagerProvider,
      Provider<OrderEntryManager> orderEntryManagerProvider,
      Provider<StructureChangedTracker> structureChangedTrackerProvider,
      Provider<CurveAnalysisOrderLegEntryFactory> orderLegEntryFactoryProvider) {
    return new CurveAnalysisSecurityEntriesState_Factory(runLoopProvider, analysisStateProvider, unifiedAccountsManagerProvider, orderEntryManagerProvider, structureChangedTrackerProvider, orderLegEntryFactoryProvider);
  }

  /**
   * Builds the state from already resolved dependencies, bypassing the providers, so the observers
   * and updaters are wired at this point.
   */
  public static CurveAnalysisSecurityEntriesState newInstance(RunLoop runLoop,
      CurveAnalysisState analysisState, UnifiedAccountsManager unifiedAccountsManager,
      OrderEntryManager orderEntryManager, StructureChangedTracker structureChangedTracker,
      CurveAnalysisOrderLegEntryFactory orderLegEntryFactory) {
    return new CurveAnalysisSecurityEntriesState(runLoop, analysisState, unifiedAccountsManager, orderEntryManager, structureChangedTracker, orderLegEntryFactory);
  }
}
