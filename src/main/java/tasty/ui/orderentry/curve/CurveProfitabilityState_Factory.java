/*
 * Dagger factory for CurveProfitabilityState, marked Reusable in its scope metadata. get resolves
 * the statistics state, tick state and visible state providers and passes them to newInstance,
 * which calls the constructor. That constructor subscribes listeners, so each object returned by
 * get registers its own subscriptions.
 */
package tasty.ui.orderentry.curve;

import com.dough.ui.orderEntry.manager.OrderEntryStatisticsState;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

/**
 * Records the Reusable scope of the class. Any caching is applied outside this factory, since get
 * always builds a new object.
 */
@ScopeMetadata("dagger.Reusable")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class CurveProfitabilityState_Factory implements Factory<CurveProfitabilityState> {
  private final Provider<OrderEntryStatisticsState> profitabilityStateProvider;

  private final Provider<CurveTicksState> curveTicksStateProvider;

  private final Provider<CurveVisibleState> curveVisibleStateProvider;

  public CurveProfitabilityState_Factory(
      Provider<OrderEntryStatisticsState> profitabilityStateProvider,
      Provider<CurveTicksState> curveTicksStateProvider,
      Provider<CurveVisibleState> curveVisibleStateProvider) {
    this.profitabilityStateProvider = profitabilityStateProvider;
    this.curveTicksStateProvider = curveTicksStateProvider;
    this.curveVisibleStateProvider = curveVisibleStateProvider;
  }

  @Override
  public CurveProfitabilityState get() {
    return newInstance(profitabilityStateProvider.get(), curveTicksStateProvider.get(), curveVisibleStateProvider.get());
  }

  public static CurveProfitabilityState_Factory create(
      Provider<OrderEntryStatisticsState> profitabilityStateProvider,
      Provider<CurveTicksState> curveTicksStateProvider,
      Provider<CurveVisibleState> curveVisibleStateProvider) {
    return new CurveProfitabilityState_Factory(profitabilityStateProvider, curveTicksStateProvider, curveVisibleStateProvider);
  }

  public static CurveProfitabilityState newInstance(
      OrderEntryStatisticsState profitabilityState, CurveTicksState curveTicksState,
      CurveVisibleState curveVisibleState) {
    // This class shares the package, which lets it reach the constructor that is not public.
    return new CurveProfitabilityState(profitabilityState, curveTicksState, curveVisibleState);
  }
}
