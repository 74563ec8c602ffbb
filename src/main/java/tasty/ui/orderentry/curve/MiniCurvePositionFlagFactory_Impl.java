/*
 * Implements MiniCurvePositionFlagFactory by forwarding each create call to
 * MiniCurvePositionFlag_Factory, which supplies the injected ticks state, visible state and run
 * loop. The static create wraps a single instance in an InstanceFactory provider, so that provider
 * returns the same factory object on every request.
 */
package tasty.ui.orderentry.curve;

import com.dough.trade.model.PositionEntry;

import dagger.internal.DaggerGenerated;
import dagger.internal.InstanceFactory;

import javax.inject.Provider;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class MiniCurvePositionFlagFactory_Impl implements MiniCurvePositionFlagFactory {
  private final MiniCurvePositionFlag_Factory delegateFactory;

  MiniCurvePositionFlagFactory_Impl(MiniCurvePositionFlag_Factory delegateFactory) {
    this.delegateFactory = delegateFactory;
  }

  @Override
  public MiniCurvePositionFlag create(PositionEntry securityEntry) {
    return delegateFactory.get(securityEntry);
  }

  public static Provider<MiniCurvePositionFlagFactory> create(
      MiniCurvePositionFlag_Factory delegateFactory) {
    return InstanceFactory.create(new MiniCurvePositionFlagFactory_Impl(delegateFactory));
  }
}
