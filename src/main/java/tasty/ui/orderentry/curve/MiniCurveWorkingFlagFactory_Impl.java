/*
 * Implements MiniCurveWorkingFlagFactory by forwarding each create call to
 * MiniCurveWorkingFlag_Factory, which supplies the loading state, curve states and run loop. The
 * static create wraps a single instance in an InstanceFactory provider, so that provider returns
 * the same factory object on every request.
 */
package tasty.ui.orderentry.curve;

import com.dough.trade.model.OrderStatusLeg;

import dagger.internal.DaggerGenerated;
import dagger.internal.InstanceFactory;

import javax.inject.Provider;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class MiniCurveWorkingFlagFactory_Impl implements MiniCurveWorkingFlagFactory {
  private final MiniCurveWorkingFlag_Factory delegateFactory;

  MiniCurveWorkingFlagFactory_Impl(MiniCurveWorkingFlag_Factory delegateFactory) {
    this.delegateFactory = delegateFactory;
  }

  @Override
  public MiniCurveWorkingFlag create(OrderStatusLeg orderStatusLeg) {
    return delegateFactory.get(orderStatusLeg);
  }

  public static Provider<MiniCurveWorkingFlagFactory> create(
      MiniCurveWorkingFlag_Factory delegateFactory) {
    return InstanceFactory.create(new MiniCurveWorkingFlagFactory_Impl(delegateFactory));
  }
}
