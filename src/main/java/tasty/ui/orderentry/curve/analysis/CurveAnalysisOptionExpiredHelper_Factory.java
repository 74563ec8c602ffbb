/*
 * Builds CurveAnalysisOptionExpiredHelper objects from a CurveAnalysisState provider and a RunLoop
 * provider. get() resolves both and calls newInstance, which invokes the helper's injected
 * constructor.
 */
package tasty.ui.orderentry.curve.analysis;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import tasty.runloop.RunLoop;

/**
 * No scope is named, so this factory keeps no instance. Each get() constructs a new helper with
 * its own throttled updater.
 */
@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class CurveAnalysisOptionExpiredHelper_Factory implements Factory<CurveAnalysisOptionExpiredHelper> {
  private final Provider<CurveAnalysisState> curveAnalysisStateProvider;

  private final Provider<RunLoop> runLoopProvider;

  public CurveAnalysisOptionExpiredHelper_Factory(
      Provider<CurveAnalysisState> curveAnalysisStateProvider, Provider<RunLoop> runLoopProvider) {
    this.curveAnalysisStateProvider = curveAnalysisStateProvider;
    this.runLoopProvider = runLoopProvider;
  }

  @Override
  public CurveAnalysisOptionExpiredHelper get() {
    // State first, run loop second, matching the helper's constructor.
    return newInstance(curveAnalysisStateProvider.get(), runLoopProvider.get());
  }

  public static CurveAnalysisOptionExpiredHelper_Factory create(
      Provider<CurveAnalysisState> curveAnalysisStateProvider, Provider<RunLoop> runLoopProvider) {
    return new CurveAnalysisOptionExpiredHelper_Factory(curveAnalysisStateProvider, runLoopProvider);
  }

  public static CurveAnalysisOptionExpiredHelper newInstance(CurveAnalysisState curveAnalysisState,
      RunLoop runLoop) {
    return new CurveAnalysisOptionExpiredHelper(curveAnalysisState, runLoop);
  }
}
