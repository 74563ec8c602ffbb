/*
 * Implements ActiveTraderStateFactory by forwarding each create call to ActiveTraderState_Factory,
 * which constructs the state with the given manager. The static create method wraps one such
 * instance in a Provider for dependency injection.
 */
package tasty.ui.activetrader;

import dagger.internal.DaggerGenerated;
import dagger.internal.InstanceFactory;

import javax.inject.Provider;

@DaggerGenerated
public final class ActiveTraderStateFactory_Impl implements ActiveTraderStateFactory {
  private final ActiveTraderState_Factory delegateFactory;

  ActiveTraderStateFactory_Impl(ActiveTraderState_Factory delegateFactory) {
    this.delegateFactory = delegateFactory;
  }

  @Override
  public ActiveTraderState createActiveTraderState(ActiveTraderManager activeTraderManager) {
    return delegateFactory.get(activeTraderManager);
  }

  public static Provider<ActiveTraderStateFactory> create(ActiveTraderState_Factory delegateFactory) {
    return InstanceFactory.create(new ActiveTraderStateFactory_Impl(delegateFactory));
  }
}
