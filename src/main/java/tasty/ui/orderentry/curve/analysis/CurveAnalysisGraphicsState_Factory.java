/*
 * Builds CurveAnalysisGraphicsState objects for Dagger. The constructor stores eight providers,
 * and get() asks each one for a value and hands the values in a fixed order to newInstance, which
 * calls the state's constructor. create() is the static way to wire the providers in. newInstance
 * can also be called directly with ready values, skipping the providers. No state is kept beyond
 * the provider references.
 */
package tasty.ui.orderentry.curve.analysis;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import tasty.runloop.RunLoop;
import tasty.ui.orderentry.curve.CurveDistributionState;
import tasty.ui.orderentry.curve.CurveGutterState;
import tasty.ui.orderentry.curve.CurveTicksState;
import tasty.ui.orderentry.curve.CurveVisibleState;

/**
 * The dagger.Reusable scope lets the component cache and reuse a built state, but it does not
 * promise one shared instance, so more than one may exist.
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
public final class CurveAnalysisGraphicsState_Factory implements Factory<CurveAnalysisGraphicsState> {
  // Each provider field is set once by the constructor and read on every get(). None is checked
  // for null here, so a null provider fails only when get() reaches it.
  private final Provider<RunLoop> runLoopProvider;

  private final Provider<CurveAnalysisState> analysisStateProvider;

  private final Provider<CurveAnalysisSecurityEntriesState> analysisSecurityEntriesStateProvider;

  private final Provider<CurveAnalysisStatistics> analysisStatisticsProvider;

  private final Provider<CurveTicksState> curveTicksStateProvider;

  private final Provider<CurveGutterState> curveGutterStateProvider;

  private final Provider<CurveDistributionState> curveDistributionStateProvider;

  private final Provider<CurveVisibleState> curveVisibleStateProvider;

  public CurveAnalysisGraphicsState_Factory(Provider<RunLoop> runLoopProvider,
      Provider<CurveAnalysisState> analysisStateProvider,
      Provider<CurveAnalysisSecurityEntriesState> analysisSecurityEntriesStateProvider,
      Provider<CurveAnalysisStatistics> analysisStatisticsProvider,
      Provider<CurveTicksState> curveTicksStateProvider,
      Provider<CurveGutterState> curveGutterStateProvider,
      Provider<CurveDistributionState> curveDistributionStateProvider,
      Provider<CurveVisibleState> curveVisibleStateProvider) {
    this.runLoopProvider = runLoopProvider;
    this.analysisStateProvider = analysisStateProvider;
    this.analysisSecurityEntriesStateProvider = analysisSecurityEntriesStateProvider;
    this.analysisStatisticsProvider = analysisStatisticsProvider;
    this.curveTicksStateProvider = curveTicksStateProvider;
    this.curveGutterStateProvider = curveGutterStateProvider;
    this.curveDistributionStateProvider = curveDistributionStateProvider;
    this.curveVisibleStateProvider = curveVisibleStateProvider;
  }

  @Override
  public CurveAnalysisGraphicsState get() {
    // Every provider is asked anew on each call, in argument order, so any side effects of
    // resolving them happen in that order. This factory itself keeps no cached result.
    return newInstance(runLoopProvider.get(), analysisStateProvider.get(), analysisSecurityEntriesStateProvider.get(), analysisStatisticsProvider.get(), curveTicksStateProvider.get(), curveGutterStateProvider.get(), curveDistributionStateProvider.get(), curveVisibleStateProvider.get());
  }

  public static CurveAnalysisGraphicsState_Factory create(Provider<RunLoop> runLoopProvider,
      Provider<CurveAnalysisState> analysisStateProvider,
      Provider<CurveAnalysisSecurityEntriesState> analysisSecurityEntriesStateProvider,
      Provider<CurveAnalysisStatistics> analysisStatisticsProvider,
      Provider<CurveTicksState> curveTicksStateProvider,
      Provider<CurveGutterState> curveGutterStateProvider,
      Provider<CurveDistributionState> curveDistributionStateProvider,
      Provider<CurveVisibleState> curveVisibleStateProvider) {
    // Only wraps the providers; nothing is resolved until get() is called.
    return new CurveAnalysisGraphicsState_Factory(runLoopProvider, analysisStateProvider, analysisSecurityEntriesStateProvider, analysisStatisticsProvider, curveTicksStateProvider, curveGutterStateProvider, curveDistributionStateProvider, curveVisibleStateProvider);
  }

  public static CurveAnalysisGraphicsState newInstance(RunLoop runLoop,
      CurveAnalysisState analysisState, CurveAnalysisSecurityEntriesState analysisSecurityEntriesState,
      CurveAnalysisStatistics analysisStatistics, CurveTicksState curveTicksState,
      CurveGutterState curveGutterState, CurveDistributionState curveDistributionState,
      CurveVisibleState curveVisibleState) {
    // Argument order must match the CurveAnalysisGraphicsState constructor. Every parameter has a
    // distinct type, so a misordering fails to compile rather than silently swapping values.
    return new CurveAnalysisGraphicsState(runLoop, analysisState, analysisSecurityEntriesState, analysisStatistics, curveTicksState, curveGutterState, curveDistributionState, curveVisibleState);
  }
}
