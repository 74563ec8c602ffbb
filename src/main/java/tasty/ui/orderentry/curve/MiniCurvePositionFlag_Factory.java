/*
 * Builds MiniCurvePositionFlag instances. On each get call it pulls the ticks state, visible state
 * and run loop from their providers and pairs them with the caller's position entry.
 */
package tasty.ui.orderentry.curve;

import com.dough.trade.model.PositionEntry;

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
public final class MiniCurvePositionFlag_Factory {
  private final Provider<CurveTicksState> curveTicksStateProvider;

  private final Provider<CurveVisibleState> curveVisibleStateProvider;

  private final Provider<RunLoop> runLoopProvider;

  // The provider order here matches the flag constructor's order, which differs from the option
  // slider's order.
  public MiniCurvePositionFlag_Factory(Provider<CurveTicksState> curveTicksStateProvider,
      Provider<CurveVisibleState> curveVisibleStateProvider,
      Provider<RunLoop> runLoopProvider) {
    this.curveTicksStateProvider = curveTicksStateProvider;
    this.curveVisibleStateProvider = curveVisibleStateProvider;
    this.runLoopProvider = runLoopProvider;
  }

  // Providers are queried on every call, so whether the curve states are shared between flags
  // depends on how those providers are scoped. The position entry goes straight to the
  // constructor.
  public MiniCurvePositionFlag get(PositionEntry positionEntry) {
    return newInstance(curveTicksStateProvider.get(), curveVisibleStateProvider.get(), runLoopProvider.get(), positionEntry);
  }

  // Only stores the three providers; nothing is resolved until get is called.
  public static MiniCurvePositionFlag_Factory create(
      Provider<CurveTicksState> curveTicksStateProvider,
      Provider<CurveVisibleState> curveVisibleStateProvider,
      Provider<RunLoop> runLoopProvider) {
    return new MiniCurvePositionFlag_Factory(curveTicksStateProvider, curveVisibleStateProvider, runLoopProvider);
  }

  // Direct constructor call that needs no providers, with the position entry as the last argument.
  public static MiniCurvePositionFlag newInstance(CurveTicksState curveTicksState,
      CurveVisibleState curveVisibleState, RunLoop runLoop, PositionEntry positionEntry) {
    return new MiniCurvePositionFlag(curveTicksState, curveVisibleState, runLoop, positionEntry);
  }
}
