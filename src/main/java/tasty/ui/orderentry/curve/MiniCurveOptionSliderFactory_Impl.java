/*
 * Implements the assisted factory interface by forwarding each create call to
 * MiniCurveOptionSlider_Factory, which supplies the injected run loop and curve states. The static
 * create wraps a single instance in an InstanceFactory provider, so that provider returns the same
 * factory object on every request.
 */
package tasty.ui.orderentry.curve;

import com.dough.trade.model.OrderEntryLeg;

import dagger.internal.DaggerGenerated;
import dagger.internal.InstanceFactory;

import javax.inject.Provider;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class MiniCurveOptionSliderFactory_Impl implements MiniCurveOptionSliderFactory {
  private final MiniCurveOptionSlider_Factory delegateFactory;

  MiniCurveOptionSliderFactory_Impl(MiniCurveOptionSlider_Factory delegateFactory) {
    this.delegateFactory = delegateFactory;
  }

  @Override
  public MiniCurveOptionSlider create(OrderEntryLeg orderEntryLeg) {
    return delegateFactory.get(orderEntryLeg);
  }

  public static Provider<MiniCurveOptionSliderFactory> create(
      MiniCurveOptionSlider_Factory delegateFactory) {
    return InstanceFactory.create(new MiniCurveOptionSliderFactory_Impl(delegateFactory));
  }
}
