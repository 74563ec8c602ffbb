/*
 * Implements that factory by passing each requested index to ActiveTraderManager_Factory.get, so
 * each call yields a new ActiveTraderManager whose other dependencies come from that delegate.
 */
package tasty.ui.activetrader;

import dagger.internal.DaggerGenerated;
import dagger.internal.InstanceFactory;

import javax.inject.Provider;

@DaggerGenerated
public final class ActiveTraderManagerFactory_Impl implements ActiveTraderManagerFactory {
  private final ActiveTraderManager_Factory delegateFactory;

  ActiveTraderManagerFactory_Impl(ActiveTraderManager_Factory delegateFactory) {
    this.delegateFactory = delegateFactory;
  }

  @Override
  public ActiveTraderManager createActiveTraderManager(int index) {
    return delegateFactory.get(index);
  }

  public static Provider<ActiveTraderManagerFactory> create(
      ActiveTraderManager_Factory delegateFactory) {
    // The returned provider always hands back this one wrapper; only the managers it creates are
    // new on each call.
    return InstanceFactory.create(new ActiveTraderManagerFactory_Impl(delegateFactory));
  }
}
