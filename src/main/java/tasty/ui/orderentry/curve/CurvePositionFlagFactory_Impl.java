/*
 * Implements CurvePositionFlagFactory by forwarding each position entry to
 * CurvePositionFlag_Factory, which supplies the other dependencies.
 */
package tasty.ui.orderentry.curve;

import com.dough.trade.model.PositionEntry;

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
public final class CurvePositionFlagFactory_Impl implements CurvePositionFlagFactory {
  private final CurvePositionFlag_Factory delegateFactory;

  CurvePositionFlagFactory_Impl(CurvePositionFlag_Factory delegateFactory) {
    this.delegateFactory = delegateFactory;
  }

  @Override
  public CurvePositionFlag create(PositionEntry positionEntry) {
    // Each call builds a new flag.
    return delegateFactory.get(positionEntry);
  }

  public static Provider<CurvePositionFlagFactory> create(
      CurvePositionFlag_Factory delegateFactory) {
    // The returned provider always hands back this single wrapping instance, so all callers share
    // one factory.
    return InstanceFactory.create(new CurvePositionFlagFactory_Impl(delegateFactory));
  }
}
