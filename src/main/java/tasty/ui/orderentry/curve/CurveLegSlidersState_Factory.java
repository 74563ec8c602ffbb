/*
 * Dagger-generated provider for CurveLegSlidersState. It holds one Provider per constructor
 * dependency, and on each get it pulls a value from every provider and passes them to the state's
 * constructor in a fixed order. The scope metadata marks the binding as reusable, so the component
 * may share instances, but the factory itself builds a new one on every call.
 */
package tasty.ui.orderentry.curve;

import com.dough.ui.orderEntry.StructureChangedTracker;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata("dagger.Reusable")
@QualifierMetadata
@DaggerGenerated
public final class CurveLegSlidersState_Factory implements Factory<CurveLegSlidersState> {
  private final Provider<StructureChangedTracker> structureChangedTrackerProvider;

  private final Provider<CurveOptionSliderFactory> optionSliderFactoryProvider;

  private final Provider<MiniCurveOptionSliderFactory> miniOptionSliderFactoryProvider;

  private final Provider<CurveStockSlider> stockSliderProvider;

  private final Provider<MiniCurveStockSlider> miniStockSliderProvider;

  /**
   * Providers are only stored here; none of them is asked for a value until get runs.
   */
  public CurveLegSlidersState_Factory(
      Provider<StructureChangedTracker> structureChangedTrackerProvider,
      Provider<CurveOptionSliderFactory> optionSliderFactoryProvider,
      Provider<MiniCurveOptionSliderFactory> miniOptionSliderFactoryProvider,
      Provider<CurveStockSlider> stockSliderProvider,
      Provider<MiniCurveStockSlider> miniStockSliderProvider) {
    this.structureChangedTrackerProvider = structureChangedTrackerProvider;
    this.optionSliderFactoryProvider = optionSliderFactoryProvider;
    this.miniOptionSliderFactoryProvider = miniOptionSliderFactoryProvider;
    this.stockSliderProvider = stockSliderProvider;
    this.miniStockSliderProvider = miniStockSliderProvider;
  }

  /**
   * Each call asks all five providers again, so whether the tracker and sliders are shared between
   * states depends on their own bindings.
   */
  @Override
  public CurveLegSlidersState get() {
    return newInstance(
        structureChangedTrackerProvider.get(),
        optionSliderFactoryProvider.get(),
        miniOptionSliderFactoryProvider.get(),
        stockSliderProvider.get(),
        miniStockSliderProvider.get());
  }

  /**
   * Static counterpart of the constructor; it forwards the five providers unchanged.
   */
  public static CurveLegSlidersState_Factory create(
      Provider<StructureChangedTracker> structureChangedTrackerProvider,
      Provider<CurveOptionSliderFactory> optionSliderFactoryProvider,
      Provider<MiniCurveOptionSliderFactory> miniOptionSliderFactoryProvider,
      Provider<CurveStockSlider> stockSliderProvider,
      Provider<MiniCurveStockSlider> miniStockSliderProvider) {
    return new CurveLegSlidersState_Factory(
        structureChangedTrackerProvider,
        optionSliderFactoryProvider,
        miniOptionSliderFactoryProvider,
        stockSliderProvider,
        miniStockSliderProvider);
  }

  /**
   * Builds the state directly from already-resolved dependencies, bypassing the providers. The
   * argument order must match the CurveLegSlidersState constructor.
   */
  public static CurveLegSlidersState newInstance(StructureChangedTracker structureChangedTracker,
      CurveOptionSliderFactory optionSliderFactory,
      MiniCurveOptionSliderFactory miniOptionSliderFactory, CurveStockSlider stockSlider,
      MiniCurveStockSlider miniStockSlider) {
    return new CurveLegSlidersState(structureChangedTracker, optionSliderFactory, miniOptionSliderFactory, stockSlider, miniStockSlider);
  }
}
