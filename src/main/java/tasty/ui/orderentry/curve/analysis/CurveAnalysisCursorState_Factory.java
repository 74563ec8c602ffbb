/*
 * Dagger factory for CurveAnalysisCursorState. It holds one Provider per constructor dependency,
 * and each get() pulls a value from every provider and hands them to newInstance, which calls the
 * constructor. The static create method builds the factory from the providers. newInstance also
 * lets callers construct the state directly from dependencies they have already resolved.
 */
package tasty.ui.orderentry.curve.analysis;

import com.dough.ui.orderEntry.manager.OrderEntryLoadingState;
import com.dough.ui.orderEntry.manager.OrderEntryManager;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import tasty.runloop.RunLoop;
import tasty.ui.account.UnifiedAccountsManager;
import tasty.ui.orderentry.curve.CurveGutterState;
import tasty.ui.orderentry.curve.CurveTicksState;
import tasty.ui.orderentry.curve.CurveVisibleState;

/**
 * Scope metadata records the class's Reusable annotation; get() itself keeps no instance and
 * constructs a new object on every call, so any reuse is left to the component.
 */
@ScopeMetadata("dagger.Reusable")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class CurveAnalysisCursorState_Factory implements Factory<CurveAnalysisCursorState> {
  // One provider per constructor parameter, held for the factory's lifetime and read only when
  // get() runs.
  private final Provider<RunLoop> runLoopProvider;

  private final Provider<CurveAnalysisManager> analysisManagerProvider;

  private final Provider<CurveAnalysisState> analysisStateProvider;

  private final Provider<CurveAnalysisSecurityEntriesState> entriesStateProvider;

  private final Provider<CurveAnalysisGraphicsState> graphicsStateProvider;

  private final Provider<OrderEntryLoadingState> orderEntryLoadingStateProvider;

  private final Provider<CurveGutterState> curveGutterStateProvider;

  private final Provider<CurveTicksState> curveTicksStateProvider;

  private final Provider<CurveVisibleState> curveVisibleStateProvider;

  private final Provider<OrderEntryManager> orderEntryManagerProvider;

  private final Provider<UnifiedAccountsManager> unifiedAccountsManagerProvider;

  // Stores the providers without calling them, so no dependency is resolved when the factory is
  // built.
  public CurveAnalysisCursorState_Factory(Provider<RunLoop> runLoopProvider,
      Provider<CurveAnalysisManager> analysisManagerProvider,
      Provider<CurveAnalysisState> analysisStateProvider,
      Provider<CurveAnalysisSecurityEntriesState> entriesStateProvider,
      Provider<CurveAnalysisGraphicsState> graphicsStateProvider,
      Provider<OrderEntryLoadingState> orderEntryLoadingStateProvider,
      Provider<CurveGutterState> curveGutterStateProvider,
      Provider<CurveTicksState> curveTicksStateProvider,
      Provider<CurveVisibleState> curveVisibleStateProvider,
      Provider<OrderEntryManager> orderEntryManagerProvider,
      Provider<UnifiedAccountsManager> unifiedAccountsManagerProvider) {
    this.runLoopProvider = runLoopProvider;
    this.analysisManagerProvider = analysisManagerProvider;
    this.analysisStateProvider = analysisStateProvider;
    this.entriesStateProvider = entriesStateProvider;
    this.graphicsStateProvider = graphicsStateProvider;
    this.orderEntryLoadingStateProvider = orderEntryLoadingStateProvider;
    this.curveGutterStateProvider = curveGutterStateProvider;
    this.curveTicksStateProvider = curveTicksStateProvider;
    this.curveVisibleStateProvider = curveVisibleStateProvider;
    this.orderEntryManagerProvider = orderEntryManagerProvider;
    this.unifiedAccountsManagerProvider = unifiedAccountsManagerProvider;
  }

  // Resolves all eleven providers, in constructor parameter order, on every call; an exception
  // from any provider propagates before construction.
  @Override
  public CurveAnalysisCursorState get() {
    return newInstance(runLoopProvider.get(), analysisManagerProvider.get(), analysisStateProvider.get(), entriesStateProvider.get(), graphicsStateProvider.get(), orderEntryLoadingStateProvider.get(), curveGutterStateProvider.get(), curveTicksStateProvider.get(), curveVisibleStateProvider.get(), orderEntryManagerProvider.get(), unifiedAccountsManagerProvider.get());
  }

  // Static entry point equivalent to the constructor, taking the providers in the same order.
  public static CurveAnalysisCursorState_Factory create(Provider<RunLoop> runLoopProvider,
      Provider<CurveAnalysisManager> analysisManagerProvider,
      Provider<CurveAnalysisState> analysisStateProvider,
      Provider<CurveAnalysisSecurityEntriesState> entriesStateProvider,
      Provider<CurveAnalysisGraphicsState> graphicsStateProvider,
      Provider<OrderEntryLoadingState> orderEntryLoadingStateProvider,
      Provider<CurveGutterState> curveGutterStateProvider,
      Provider<CurveTicksState> curveTicksStateProvider,
      Provider<CurveVisibleState> curveVisibleStateProvider,
      Provider<OrderEntryManager> orderEntryManagerProvider,
      Provider<UnifiedAccountsManager> unifiedAccountsManagerProvider) {
    return new CurveAnalysisCursorState_Factory(runLoopProvider, analysisManagerProvider, analysisStateProvider, entriesStateProvider, graphicsStateProvider, orderEntryLoadingStateProvider, curveGutterStateProvider, curveTicksStateProvider, curveVisibleStateProvider, orderEntryManagerProvider, unifiedAccountsManagerProvider);
  }

  // Constructs directly from resolved dependencies. The argument order must match the
  // constructor's, with runLoop first and graphicsState fifth. The constructor sets up its
  // run-loop updaters immediately.
  public static CurveAnalysisCursorState newInstance(RunLoop runLoop,
      CurveAnalysisManager analysisManager, CurveAnalysisState analysisState,
      CurveAnalysisSecurityEntriesState entriesState,
      CurveAnalysisGraphicsState graphicsState, OrderEntryLoadingState orderEntryLoadingState,
      CurveGutterState curveGutterState, CurveTicksState curveTicksState,
      CurveVisibleState curveVisibleState, OrderEntryManager orderEntryManager,
      UnifiedAccountsManager unifiedAccountsManager) {
    return new CurveAnalysisCursorState(runLoop, analysisManager, analysisState, entriesState, graphicsState, orderEntryLoadingState, curveGutterState, curveTicksState, curveVisibleState, orderEntryManager, unifiedAccountsManager);
  }
}
