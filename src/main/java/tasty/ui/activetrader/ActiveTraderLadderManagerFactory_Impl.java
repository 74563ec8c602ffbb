/*
 * Implements the assisted factory interface by forwarding each call to
 * ActiveTraderLadderManager_Factory, which adds the injected dependencies.
 */
package tasty.ui.activetrader;

import dagger.internal.DaggerGenerated;
import dagger.internal.InstanceFactory;

import javax.inject.Provider;

@DaggerGenerated
public final class ActiveTraderLadderManagerFactory_Impl implements ActiveTraderLadderManagerFactory {
  private final ActiveTraderLadderManager_Factory delegateFactory;

  ActiveTraderLadderManagerFactory_Impl(ActiveTraderLadderManager_Factory delegateFactory) {
    this.delegateFactory = delegateFactory;
  }

  @Override
  public ActiveTraderLadderManager createActiveTraderLadderManager(
      ActiveTraderManager activeTraderManager) {
    // The caller's manager is passed through to the delegate's get(), which resolves the remaining
    // dependencies from providers.
    return delegateFactory.get(activeTraderManager);
  }

  public static Provider<ActiveTraderLadderManagerFactory> create(
      ActiveTraderLadderManager_Factory delegateFactory) {
    // Wraps a single implementation in a provider that returns that same object on every get().
    return InstanceFactory.create(new ActiveTraderLadderManagerFactory_Impl(delegateFactory));
  }
}
