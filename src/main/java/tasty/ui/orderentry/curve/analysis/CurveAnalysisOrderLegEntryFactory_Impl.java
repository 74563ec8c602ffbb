/*
 * Adapts the one-argument factory interface to the injected delegate. create passes the order leg
 * to the delegate, which fills in the other constructor arguments from its providers. The static
 * create wraps one adapter in a provider that returns that same instance each time.
 */
package tasty.ui.orderentry.curve.analysis;

import com.dough.trade.model.OrderEntryLeg;

import dagger.internal.DaggerGenerated;
import dagger.internal.InstanceFactory;

import javax.inject.Provider;

@DaggerGenerated
public final class CurveAnalysisOrderLegEntryFactory_Impl
    implements CurveAnalysisOrderLegEntryFactory {
  private final CurveAnalysisOrderLegEntry_Factory delegateFactory;

  CurveAnalysisOrderLegEntryFactory_Impl(CurveAnalysisOrderLegEntry_Factory delegateFactory) {
    this.delegateFactory = delegateFactory;
  }

  @Override
  public CurveAnalysisOrderLegEntry create(OrderEntryLeg leg) {
    return delegateFactory.get(leg);
  }

  public static Provider<CurveAnalysisOrderLegEntryFactory> create(
      CurveAnalysisOrderLegEntry_Factory delegateFactory) {
    return InstanceFactory.create(new CurveAnalysisOrderLegEntryFactory_Impl(delegateFactory));
  }
}
