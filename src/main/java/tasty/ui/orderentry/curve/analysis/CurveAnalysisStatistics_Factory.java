/*
 * Supplies CurveAnalysisStatistics objects to Dagger by holding one Provider per constructor
 * dependency and resolving them only when an instance is requested. The static create method
 * builds the factory from eight providers. get() asks each provider for a value and hands the
 * results to newInstance, which is the single place that calls the CurveAnalysisStatistics
 * constructor. Because the fields hold providers rather than values, no dependency is looked up
 * until get() runs.
 */
package tasty.ui.orderentry.curve.analysis;

import com.dough.ui.orderEntry.MarketChangedTracker;
import com.dough.ui.orderEntry.StructureChangedTracker;
import com.dough.ui.orderEntry.manager.OrderEntryLoadingState;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import tasty.runloop.RunLoop;
import tasty.ui.orderchains.profitability.OrderChainsProfitabilityManager;
import tasty.ui.orderentry.curve.CurveDistributionState;

/**
 * The Reusable scope recorded here is metadata for Dagger; get() itself keeps no cached instance
 * and builds a new CurveAnalysisStatistics on every call.
 */
@ScopeMetadata("dagger.Reusable")
@QualifierMetadata
@DaggerGenerated
public final class CurveAnalysisStatistics_Factory implements Factory<CurveAnalysisStatistics> {
  /**
   * Each field keeps a Provider rather than a value so the dependency is fetched anew on each
   * get() call; the eight fields match the eight constructor parameters of CurveAnalysisStatistics
   * one to one.
   */
  private final Provider<RunLoop> runLoopProvider;

  private final Provider<CurveDistributionState> curveDistributionStateProvider;

  private final Provider<MarketChangedTracker> marketChangedTrackerProvider;

  private final Provider<StructureChangedTracker> structureChangedTrackerProvider;

  private final Provider<CurveAnalysisSecurityEntriesState> entriesStateProvider;

  private final Provider<CurveAnalysisState> analysisStateProvider;

  private final Provider<OrderEntryLoadingState> orderEntryLoadingStateProvider;

  private final Provider<OrderChainsProfitabilityManager> profitabilityManagerProvider;

  /**
   * Only stores the providers and calls none of them, so building the factory has no effect on the
   * dependencies themselves.
   */
  public CurveAnalysisStatistics_Factory(Provider<RunLoop> runLoopProvider,
      Provider<CurveDistributionState> curveDistributionStateProvider,
      Provider<MarketChangedTracker> marketChangedTrackerProvider,
      Provider<StructureChangedTracker> structureChangedTrackerProvider,
      Provider<CurveAnalysisSecurityEntriesState> entriesStateProvider,
      Provider<CurveAnalysisState> analysisStateProvider,
      Provider<OrderEntryLoadingState> orderEntryLoadingStateProvider,
      Provider<OrderChainsProfitabilityManager> profitabilityManagerProvider) {
    this.runLoopProvider = runLoopProvider;
    this.curveDistributionStateProvider = curveDistributionStateProvider;
    this.marketChangedTrackerProvider = marketChangedTrackerProvider;
    this.structureChangedTrackerProvider = structureChangedTrackerProvider;
    this.entriesStateProvider = entriesStateProvider;
    this.analysisStateProvider = analysisStateProvider;
    this.orderEntryLoadingStateProvider = orderEntryLoadingStateProvider;
    this.profitabilityManagerProvider = profitabilityManagerProvider;
  }

  @Override
  public CurveAnalysisStatistics get() {
    // Java evaluates arguments left to right, so the providers are queried in field order from
    // runLoop to profitabilityManager; a provider that throws stops the call before later
    // providers are touched and before any object is built.
    return newInstance(runLoopProvider.get(), curveDistributionStateProvider.get(), marketChangedTrackerProvider.get(), structureChangedTrackerProvider.get(), entriesStateProvider.get(), analysisStateProvider.get(), orderEntryLoadingStateProvider.get(), profitabilityManagerProvider.get());
  }

  /**
   * Static entry point equivalent to the constructor, returning a new factory that wraps the given
   * providers.
   */
  public static CurveAnalysisStatistics_Factory create(Provider<RunLoop> runLoopProvider,
      Provider<CurveDistributionState> curveDistributionStateProvider,
      Provider<MarketChangedTracker> marketChangedTrackerProvider,
      Provider<StructureChangedTracker> structureChangedTrackerProvider,
      Provider<CurveAnalysisSecurityEntriesState> entriesStateProvider,
      Provider<CurveAnalysisState> analysisStateProvider,
      Provider<OrderEntryLoadingState> orderEntryLoadingStateProvider,
      Provider<OrderChainsProfitabilityManager> profitabilityManagerProvider) {
    return new CurveAnalysisStatistics_Factory(runLoopProvider, curveDistributionStateProvider, marketChangedTrackerProvider, structureChangedTrackerProvider, entriesStateProvider, analysisStateProvider, orderEntryLoadingStateProvider, profitabilityManagerProvider);
  }

  /**
   * Builds an instance from values already in hand, for callers that need no providers; get()
   * delegates here so construction happens in one place.
   */
  public static CurveAnalysisStatistics newInstance(RunLoop runLoop,
      CurveDistributionState curveDistributionState, MarketChangedTracker marketChangedTracker,
      StructureChangedTracker structureChangedTracker,
      CurveAnalysisSecurityEntriesState entriesState, CurveAnalysisState analysisState,
      OrderEntryLoadingState orderEntryLoadingState,
      OrderChainsProfitabilityManager profitabilityManager) {
    return new CurveAnalysisStatistics(runLoop, curveDistributionState, marketChangedTracker, structureChangedTracker, entriesState, analysisState, orderEntryLoadingState, profitabilityManager);
  }
}
