/*
 * Builds CurveAnalysisScaleYUpdater for Dagger from five stored providers. get resolves them in
 * constructor order and passes them on through newInstance. The static create and newInstance let
 * callers build the factory or an updater directly, without going through get.
 */
package tasty.ui.orderentry.curve.analysis;

import com.dough.ui.orderEntry.manager.OrderEntryLoadingState;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import tasty.runloop.RunLoop;

/**
 * Records the Reusable scope declared on the updater; no caching happens in this factory itself.
 */
@ScopeMetadata("dagger.Reusable")
@QualifierMetadata
@DaggerGenerated
public final class CurveAnalysisScaleYUpdater_Factory implements Factory<CurveAnalysisScaleYUpdater> {
  private final Provider<RunLoop> runLoopProvider;

  private final Provider<OrderEntryLoadingState> loadingStateProvider;

  private final Provider<CurveAnalysisState> analysisStateProvider;

  private final Provider<CurveAnalysisGraphicsState> graphicsStateProvider;

  private final Provider<CurveAnalysisSecurityEntriesState> entriesStateProvider;

  public CurveAnalysisScaleYUpdater_Factory(Provider<RunLoop> runLoopProvider,
      Provider<OrderEntryLoadingState> loadingStateProvider,
      Provider<CurveAnalysisState> analysisStateProvider,
      Provider<CurveAnalysisGraphicsState> graphicsStateProvider,
      Provider<CurveAnalysisSecurityEntriesState> entriesStateProvider) {
    this.runLoopProvider = runLoopProvider;
    this.loadingStateProvider = loadingStateProvider;
    this.analysisStateProvider = analysisStateProvider;
    this.graphicsStateProvider = graphicsStateProvider;
    this.entriesStateProvider = entriesStateProvider;
  }

  /**
   * Every call builds a new updater. Its constructor registers an observer on the loading state
   * and a debounced updater on the analysis sources, so each call adds another set of listeners.
   */
  @Override
  public CurveAnalysisScaleYUpdater get() {
    return newInstance(runLoopProvider.get(), loadingStateProvider.get(), analysisStateProvider.get(), graphicsStateProvider.get(), entriesStateProvider.get());
  }

  public static CurveAnalysisScaleYUpdater_Factory create(Provider<RunLoop> runLoopProvider,
      Provider<OrderEntryLoadingState> loadingStateProvider,
      Provider<CurveAnalysisState> analysisStateProvider,
      Provider<CurveAnalysisGraphicsState> graphicsStateProvider,
      Provider<CurveAnalysisSecurityEntriesState> entriesStateProvider) {
    return new CurveAnalysisScaleYUpdater_Factory(runLoopProvider, loadingStateProvider, analysisStateProvider, graphicsStateProvider, entriesStateProvider);
  }

  /**
   * Direct constructor call for callers that already hold all five dependencies; it has the same
   * registration side effects as get.
   */
  public static CurveAnalysisScaleYUpdater newInstance(RunLoop runLoop,
      OrderEntryLoadingState loadingState, CurveAnalysisState analysisState,
      CurveAnalysisGraphicsState graphicsState, CurveAnalysisSecurityEntriesState entriesState) {
    return new CurveAnalysisScaleYUpdater(runLoop, loadingState, analysisState, graphicsState, entriesState);
  }
}
