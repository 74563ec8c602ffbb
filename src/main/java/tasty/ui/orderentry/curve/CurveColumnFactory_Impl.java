/*
 * Implements CurveColumnFactory by forwarding create to CurveColumn_Factory, which adds the
 * injected visible state and trading manager. The static create wraps a single instance in a
 * provider that returns that same instance on each request.
 */
package tasty.ui.orderentry.curve;

import dagger.internal.DaggerGenerated;
import dagger.internal.InstanceFactory;

import javax.inject.Provider;

@DaggerGenerated
public final class CurveColumnFactory_Impl implements CurveColumnFactory {
  private final CurveColumn_Factory delegateFactory;

  CurveColumnFactory_Impl(CurveColumn_Factory delegateFactory) {
    this.delegateFactory = delegateFactory;
  }

  @Override
  public CurveColumn create(CurveTick rulerTick, int columnIndex) {
    return delegateFactory.get(rulerTick, columnIndex);
  }

  public static Provider<CurveColumnFactory> create(CurveColumn_Factory delegateFactory) {
    return InstanceFactory.create(new CurveColumnFactory_Impl(delegateFactory));
  }
}
