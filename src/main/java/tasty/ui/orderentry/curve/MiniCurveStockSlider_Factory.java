/*
 * Provider for MiniCurveStockSlider. On each get it resolves the run loop, both curve states and
 * the full stock slider, then calls the package-private constructor. The ScopeMetadata records the
 * slider's Reusable scope, but this class itself builds a new slider on every get.
 */
package tasty.ui.orderentry.curve;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import tasty.runloop.RunLoop;

@ScopeMetadata("dagger.Reusable")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class MiniCurveStockSlider_Factory implements Factory<MiniCurveStockSlider> {
  private final Provider<RunLoop> runLoopProvider;

  private final Provider<CurveVisibleState> curveVisibleStateProvider;

  private final Provider<CurveTicksState> curveTicksStateProvider;

  private final Provider<CurveStockSlider> curveStockSliderProvider;

  // Keeps one provider per constructor dependency, in the same order as the constructor.
  public MiniCurveStockSlider_Factory(Provider<RunLoop> runLoopProvider,
      Provider<CurveVisibleState> curveVisibleStateProvider,
      Provider<CurveTicksState> curveTicksStateProvider,
      Provider<CurveStockSlider> curveStockSliderProvider) {
    this.runLoopProvider = runLoopProvider;
    this.curveVisibleStateProvider = curveVisibleStateProvider;
    this.curveTicksStateProvider = curveTicksStateProvider;
    this.curveStockSliderProvider = curveStockSliderProvider;
  }

  @Override
  public MiniCurveStockSlider get() {
    // Each new slider attaches fresh listeners to the stock slider it receives, and that stock
    // slider's own scoping decides whether it is shared.
    return newInstance(runLoopProvider.get(), curveVisibleStateProvider.get(), curveTicksStateProvider.get(), curveStockSliderProvider.get());
  }

  // Only stores the four providers; nothing is resolved until get is called.
  public static MiniCurveStockSlider_Factory create(Provider<RunLoop> runLoopProvider,
      Provider<CurveVisibleState> curveVisibleStateProvider,
      Provider<CurveTicksState> curveTicksStateProvider,
      Provider<CurveStockSlider> curveStockSliderProvider) {
    return new MiniCurveStockSlider_Factory(runLoopProvider, curveVisibleStateProvider, curveTicksStateProvider, curveStockSliderProvider);
  }

  // Direct constructor call that needs no providers. It takes the full stock slider as the last
  // argument.
  public static MiniCurveStockSlider newInstance(RunLoop runLoop,
      CurveVisibleState curveVisibleState, CurveTicksState curveTicksState,
      CurveStockSlider curveStockSlider) {
    return new MiniCurveStockSlider(runLoop, curveVisibleState, curveTicksState, curveStockSlider);
  }
}
