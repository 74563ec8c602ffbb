/*
 * Builds MiniCurveWorkingFlag instances. On each get call it pulls the order entry loading state,
 * ticks state, visible state and run loop from their providers and pairs them with the caller's
 * order status leg.
 */
package tasty.ui.orderentry.curve;

import com.dough.trade.model.OrderStatusLeg;
import com.dough.ui.orderEntry.manager.OrderEntryLoadingState;

import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import tasty.runloop.RunLoop;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class MiniCurveWorkingFlag_Factory {
  // The loading state is needed because the flag reads the underlying quote from it when the leg
  // is an underlying leg.
  private final Provider<OrderEntryLoadingState> loadingStateProvider;

  private final Provider<CurveTicksState> curveTicksStateProvider;

  private final Provider<CurveVisibleState> curveVisibleStateProvider;

  private final Provider<RunLoop> runLoopProvider;

  // The provider order matches the flag constructor's, with the loading state first.
  public MiniCurveWorkingFlag_Factory(Provider<OrderEntryLoadingState> loadingStateProvider,
      Provider<CurveTicksState> curveTicksStateProvider,
      Provider<CurveVisibleState> curveVisibleStateProvider,
      Provider<RunLoop> runLoopProvider) {
    this.loadingStateProvider = loadingStateProvider;
    this.curveTicksStateProvider = curveTicksStateProvider;
    this.curveVisibleStateProvider = curveVisibleStateProvider;
    this.runLoopProvider = runLoopProvider;
  }

  // Providers are queried on every call, so each flag reads whichever loading state its provider
  // yields at that moment.
  public MiniCurveWorkingFlag get(OrderStatusLeg orderStatusLeg) {
    return newInstance(loadingStateProvider.get(), curveTicksStateProvider.get(), curveVisibleStateProvider.get(), runLoopProvider.get(), orderStatusLeg);
  }

  // Only stores the four providers; nothing is resolved until get is called.
  public static MiniCurveWorkingFlag_Factory create(
      Provider<OrderEntryLoadingState> loadingStateProvider,
      Provider<CurveTicksState> curveTicksStateProvider,
      Provider<CurveVisibleState> curveVisibleStateProvider,
      Provider<RunLoop> runLoopProvider) {
    return new MiniCurveWorkingFlag_Factory(loadingStateProvider, curveTicksStateProvider, curveVisibleStateProvider, runLoopProvider);
  }

  // Direct constructor call that needs no providers, with the order status leg as the last
  // argument.
  public static MiniCurveWorkingFlag newInstance(OrderEntryLoadingState loadingState,
      CurveTicksState curveTicksState, CurveVisibleState curveVisibleState, RunLoop runLoop,
      OrderStatusLeg orderStatusLeg) {
    return new MiniCurveWorkingFlag(loadingState, curveTicksState, curveVisibleState, runLoop, orderStatusLeg);
  }
}
