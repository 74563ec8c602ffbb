/*
 * Builds MiniCurveOptionSlider instances. On each get call it pulls a run loop and both curve
 * states from their providers and pairs them with the caller's option leg.
 */
package tasty.ui.orderentry.curve;

import com.dough.trade.model.OrderEntryLeg;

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
public final class MiniCurveOptionSlider_Factory {
  private final Provider<RunLoop> runLoopProvider;

  private final Provider<CurveVisibleState> curveVisibleStateProvider;

  private final Provider<CurveTicksState> curveTicksStateProvider;

  public MiniCurveOptionSlider_Factory(Provider<RunLoop> runLoopProvider,
      Provider<CurveVisibleState> curveVisibleStateProvider,
      Provider<CurveTicksState> curveTicksStateProvider) {
    this.runLoopProvider = runLoopProvider;
    this.curveVisibleStateProvider = curveVisibleStateProvider;
    this.curveTicksStateProvider = curveTicksStateProvider;
  }

  // The providers are queried on every call, so whether the states are shared between sliders
  // depends on how those providers are scoped. The leg goes straight to the constructor.
  public MiniCurveOptionSlider get(OrderEntryLeg optionLeg) {
    return newInstance(runLoopProvider.get(), curveVisibleStateProvider.get(), curveTicksStateProvider.get(), optionLeg);
  }

  // Only stores the three providers; nothing is resolved until get is called.
  public static MiniCurveOptionSlider_Factory create(Provider<RunLoop> runLoopProvider,
      Provider<CurveVisibleState> curveVisibleStateProvider,
      Provider<CurveTicksState> curveTicksStateProvider) {
    return new MiniCurveOptionSlider_Factory(runLoopProvider, curveVisibleStateProvider, curveTicksStateProvider);
  }

  // Direct constructor call that needs no providers. It takes the dependencies in the
  // constructor's own parameter order, with the leg last.
  public static MiniCurveOptionSlider newInstance(RunLoop runLoop,
      CurveVisibleState curveVisibleState, CurveTicksState curveTicksState,
      OrderEntryLeg optionLeg) {
    return new MiniCurveOptionSlider(runLoop, curveVisibleState, curveTicksState, optionLeg);
  }
}
