/*
 * Implements the assisted factory for CurveOptionSlider by forwarding each create call, with its
 * leg and slider state, to a CurveOptionSlider_Factory that supplies the remaining dependencies.
 */
package tasty.ui.orderentry.curve;

import com.dough.trade.model.OrderEntryLeg;

import dagger.internal.DaggerGenerated;
import dagger.internal.InstanceFactory;

import javax.inject.Provider;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class CurveOptionSliderFactory_Impl implements CurveOptionSliderFactory {
  private final CurveOptionSlider_Factory delegateFactory;

  CurveOptionSliderFactory_Impl(CurveOptionSlider_Factory delegateFactory) {
    this.delegateFactory = delegateFactory;
  }

  @Override
  public CurveOptionSlider create(OrderEntryLeg orderEntryLeg, CurveLegSlidersState curveLegSlidersState) {
    return delegateFactory.get(orderEntryLeg, curveLegSlidersState);
  }

  public static Provider<CurveOptionSliderFactory> create(
      CurveOptionSlider_Factory delegateFactory) {
    // Dagger's InstanceFactory wraps this one instance, so every get on the returned provider
    // yields the same factory object.
    return InstanceFactory.create(new CurveOptionSliderFactory_Impl(delegateFactory));
  }
}
