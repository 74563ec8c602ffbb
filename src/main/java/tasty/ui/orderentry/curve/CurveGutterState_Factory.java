/*
 * Builds CurveGutterState objects for Dagger by holding one Provider for each of its nine
 * dependencies. get() pulls a current value from every provider and passes them to newInstance,
 * which calls the CurveGutterState constructor. create is a static helper that just calls the
 * constructor. newInstance lets the same construction run with ready-made objects and no
 * providers.
 */
package tasty.ui.orderentry.curve;

import com.dough.ui.orderEntry.StructureChangedTracker;
import com.dough.ui.orderEntry.manager.OrderEntryLoadingState;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import tasty.runloop.RunLoop;

/**
 * The recorded scope is Reusable, but get() below still builds a new CurveGutterState on every
 * call, so any reuse of instances has to come from whatever holds this factory.
 */
@ScopeMetadata("dagger.Reusable")
@QualifierMetadata
@DaggerGenerated
public final class CurveGutterState_Factory implements Factory<CurveGutterState> {
  /**
   * Each field keeps the provider itself, not a resolved value, so a dependency is only fetched
   * when get() runs, and it is fetched again on each call.
   */
  private final Provider<OrderEntryLoadingState> orderEntryLoadingStateProvider;

  private final Provider<CurveFlagsState> curveFlagsStateProvider;

  private final Provider<RunLoop> runLoopProvider;

  private final Provider<CurveTicksState> curveTicksStateProvider;

  private final Provider<CurveVisibleState> curveVisibleStateProvider;

  private final Provider<CurveLegSlidersState> curveLegSlidersStateProvider;

  private final Provider<CurveStockSlider> curveStockSliderProvider;

  private final Provider<StructureChangedTracker> structureChangedTrackerProvider;

  private final Provider<CurveLastPriceTickerState> curveLastPriceTickerStateProvider;

  /**
   * Parameter order must match the order used by create and by the field assignments. Every type
   * here is distinct, so a mismatch fails to compile rather than swapping values silently.
   */
  public CurveGutterState_Factory(Provider<OrderEntryLoadingState> orderEntryLoadingStateProvider,
      Provider<CurveFlagsState> curveFlagsStateProvider, Provider<RunLoop> runLoopProvider,
      Provider<CurveTicksState> curveTicksStateProvider,
      Provider<CurveVisibleState> curveVisibleStateProvider,
      Provider<CurveLegSlidersState> curveLegSlidersStateProvider,
      Provider<CurveStockSlider> curveStockSliderProvider,
      Provider<StructureChangedTracker> structureChangedTrackerProvider,
      Provider<CurveLastPriceTickerState> curveLastPriceTickerStateProvider) {
    this.orderEntryLoadingStateProvider = orderEntryLoadingStateProvider;
    this.curveFlagsStateProvider = curveFlagsStateProvider;
    this.runLoopProvider = runLoopProvider;
    this.curveTicksStateProvider = curveTicksStateProvider;
    this.curveVisibleStateProvider = curveVisibleStateProvider;
    this.curveLegSlidersStateProvider = curveLegSlidersStateProvider;
    this.curveStockSliderProvider = curveStockSliderProvider;
    this.structureChangedTrackerProvider = structureChangedTrackerProvider;
    this.curveLastPriceTickerStateProvider = curveLastPriceTickerStateProvider;
  }

  /**
   * Calls each provider's get() once per call, in field order, so any side effects of resolving
   * dependencies happen in that order before the object is built.
   */
  @Override
  public CurveGutterState get() {
    return newInstance(orderEntryLoadingStateProvider.get(), curveFlagsStateProvider.get(), runLoopProvider.get(), curveTicksStateProvider.get(), curveVisibleStateProvider.get(), curveLegSlidersStateProvider.get(), curveStockSliderProvider.get(), structureChangedTrackerProvider.get(), curveLastPriceTickerStateProvider.get());
  }

  /**
   * Same as calling the constructor.
   */
  public static CurveGutterState_Factory create(
      Provider<OrderEntryLoadingState> orderEntryLoadingStateProvider,
      Provider<CurveFlagsState> curveFlagsStateProvider, Provider<RunLoop> runLoopProvider,
      Provider<CurveTicksState> curveTicksStateProvider,
      Provider<CurveVisibleState> curveVisibleStateProvider,
      Provider<CurveLegSlidersState> curveLegSlidersStateProvider,
      Provider<CurveStockSlider> curveStockSliderProvider,
      Provider<StructureChangedTracker> structureChangedTrackerProvider,
      Provider<CurveLastPriceTickerState> curveLastPriceTickerStateProvider) {
    return new CurveGutterState_Factory(orderEntryLoadingStateProvider, curveFlagsStateProvider, runLoopProvider, curveTicksStateProvider, curveVisibleStateProvider, curveLegSlidersStateProvider, curveStockSliderProvider, structureChangedTrackerProvider, curveLastPriceTickerStateProvider);
  }

  /**
   * The argument order here, with the run loop in third place, is the order the CurveGutterState
   * constructor expects; changing that constructor requires changing this call.
   */
  public static CurveGutterState newInstance(OrderEntryLoadingState orderEntryLoadingState,
      CurveFlagsState curveFlagsState, RunLoop runLoop, CurveTicksState curveTicksState,
      CurveVisibleState curveVisibleState, CurveLegSlidersState curveLegSlidersState,
      CurveStockSlider curveStockSlider, StructureChangedTracker structureChangedTracker,
      CurveLastPriceTickerState curveLastPriceTickerState) {
    return new CurveGutterState(orderEntryLoadingState, curveFlagsState, runLoop, curveTicksState, curveVisibleState, curveLegSlidersState, curveStockSlider, structureChangedTracker, curveLastPriceTickerState);
  }
}
