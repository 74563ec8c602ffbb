/*
 * Dagger factory that builds CurveAnalysisColumnHelper from four providers: a run loop, the
 * analysis state, the security entries state and the analysis manager. The constructor stores the
 * providers. Each get() pulls instances from them and passes them to newInstance, which calls the
 * helper's constructor in the same argument order.
 */
package tasty.ui.orderentry.curve.analysis;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import tasty.runloop.RunLoop;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class CurveAnalysisColumnHelper_Factory implements Factory<CurveAnalysisColumnHelper> {
  private final Provider<RunLoop> runLoopProvider;

  private final Provider<CurveAnalysisState> analysisStateProvider;

  private final Provider<CurveAnalysisSecurityEntriesState> entriesStateProvider;

  private final Provider<CurveAnalysisManager> analysisManagerProvider;

  public CurveAnalysisColumnHelper_Factory(Provider<RunLoop> runLoopProvider,
      Provider<CurveAnalysisState> analysisStateProvider,
      Provider<CurveAnalysisSecurityEntriesState> entriesStateProvider,
      Provider<CurveAnalysisManager> analysisManagerProvider) {
    this.runLoopProvider = runLoopProvider;
    this.analysisStateProvider = analysisStateProvider;
    this.entriesStateProvider = entriesStateProvider;
    this.analysisManagerProvider = analysisManagerProvider;
  }

  /**
   * Resolves every provider again on each call, and newInstance always constructs, so each call
   * yields a new helper with its own subscriptions.
   */
  @Override
  public CurveAnalysisColumnHelper get() {
    return newInstance(runLoopProvider.get(), analysisStateProvider.get(), entriesStateProvider.get(), analysisManagerProvider.get());
  }

  public static CurveAnalysisColumnHelper_Factory create(Provider<RunLoop> runLoopProvider,
      Provider<CurveAnalysisState> analysisStateProvider,
      Provider<CurveAnalysisSecurityEntriesState> entriesStateProvider,
      Provider<CurveAnalysisManager> analysisManagerProvider) {
    return new CurveAnalysisColumnHelper_Factory(runLoopProvider, analysisStateProvider, entriesStateProvider, analysisManagerProvider);
  }

  /**
   * Direct construction path that skips the providers, for callers that already hold all four
   * dependencies.
   */
  public static CurveAnalysisColumnHelper newInstance(RunLoop runLoop,
      CurveAnalysisState analysisState, CurveAnalysisSecurityEntriesState entriesState,
      CurveAnalysisManager analysisManager) {
    return new CurveAnalysisColumnHelper(runLoop, analysisState, entriesState, analysisManager);
  }
}
