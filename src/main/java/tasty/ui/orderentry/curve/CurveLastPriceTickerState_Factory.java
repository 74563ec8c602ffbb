/*
 * Builds CurveLastPriceTickerState instances for the dependency-injection graph from five
 * providers: run loop, order-entry loading state, ticks state, visible state and analysis state.
 * get() resolves every provider afresh and hands the values to newInstance, which calls the
 * constructor in that same order, so each call returns a new object. The recorded Reusable scope
 * is not enforced by this class itself.
 */
package tasty.ui.orderentry.curve;

import com.dough.ui.orderEntry.manager.OrderEntryLoadingState;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import tasty.runloop.RunLoop;
import tasty.ui.orderentry.curve.analysis.CurveAnalysisState;

/**
 * Same metadata as the indicators factory: Reusable scope and no qualifier.
 */
@ScopeMetadata("dagger.Reusable")
@QualifierMetadata
@DaggerGenerated
public final class CurveLastPriceTickerState_Factory implements Factory<CurveLastPriceTickerState> {
  private final Provider<RunLoop> runLoopProvider;

  private final Provider<OrderEntryLoadingState> orderEntryLoadingStateProvider;

  private final Provider<CurveTicksState> curveTicksStateProvider;

  private final Provider<CurveVisibleState> curveVisibleStateProvider;

  private final Provider<CurveAnalysisState> curveAnalysisStateProvider;

  /**
   * Providers are only stored here; nothing is resolved until get() is called.
   */
  public CurveLastPriceTickerState_Factory(Provider<RunLoop> runLoopProvider,
      Provider<OrderEntryLoadingState> orderEntryLoadingStateProvider,
      Provider<CurveTicksState> curveTicksStateProvider,
      Provider<CurveVisibleState> curveVisibleStateProvider,
      Provider<CurveAnalysisState> curveAnalysisStateProvider) {
    this.runLoopProvider = runLoopProvider;
    this.orderEntryLoadingStateProvider = orderEntryLoadingStateProvider;
    this.curveTicksStateProvider = curveTicksStateProvider;
    this.curveVisibleStateProvider = curveVisibleStateProvider;
    this.curveAnalysisStateProvider = curveAnalysisStateProvider;
  }

  @Override
  public CurveLastPriceTickerState get() {
    // Each provider's get() runs on every call, so any sharing of the five dependencies between
    // instances depends on those providers, not on this factory.
    return newInstance(runLoopProvider.get(), orderEntryLoadingStateProvider.get(), curveTicksStateProvider.get(), curveVisibleStateProvider.get(), curveAnalysisStateProvider.get());
  }

  /**
   * Static entry point equivalent to the constructor, taking the five providers in the same order.
   */
  public static CurveLastPriceTickerState_Factory create(Provider<RunLoop> runLoopProvider,
      Provider<OrderEntryLoadingState> orderEntryLoadingStateProvider,
      Provider<CurveTicksState> curveTicksStateProvider,
      Provider<CurveVisibleState> curveVisibleStateProvider,
      Provider<CurveAnalysisState> curveAnalysisStateProvider) {
    return new CurveLastPriceTickerState_Factory(runLoopProvider, orderEntryLoadingStateProvider, curveTicksStateProvider, curveVisibleStateProvider, curveAnalysisStateProvider);
  }

  /**
   * Constructs directly from already-resolved dependencies, without going through any provider;
   * this is the path get() uses.
   */
  public static CurveLastPriceTickerState newInstance(RunLoop runLoop,
      OrderEntryLoadingState orderEntryLoadingState, CurveTicksState curveTicksState,
      CurveVisibleState curveVisibleState, CurveAnalysisState curveAnalysisState) {
    return new CurveLastPriceTickerState(runLoop, orderEntryLoadingState, curveTicksState, curveVisibleState, curveAnalysisState);
  }
}
