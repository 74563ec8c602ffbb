/*
 * Implements the assisted CurveWorkingFlagFactory. create(leg) hands the leg to
 * CurveWorkingFlag_Factory, which adds the injected states and run loop. The static create wraps a
 * single instance in a Provider.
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
public final class CurveWorkingFlagFactory_Impl implements CurveWorkingFlagFactory {
  private final CurveWorkingFlag_Factory delegateFactory;

  CurveWorkingFlagFactory_Impl(CurveWorkingFlag_Factory delegateFactory) {
    this.delegateFactory = delegateFactory;
  }

  @Override
  public CurveWorkingFlag create(OrderStatusLeg orderStatusLeg) {
    return delegateFactory.get(orderStatusLeg);
  }

  // InstanceFactory returns the same factory object on every get, so all callers share one
  // delegateFactory.
  public static Provider<CurveWorkingFlagFactory> create(
      CurveWorkingFlag_Factory delegateFactory) {
    return InstanceFactory.create(new CurveWorkingFlagFactory_Impl(delegateFactory));
  }
}
