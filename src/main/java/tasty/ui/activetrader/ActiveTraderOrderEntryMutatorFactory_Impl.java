/*
 * Implements the mutator factory by passing the manager to
 * ActiveTraderOrderEntryMutator_Factory.get, which constructs a new mutator on every call. create
 * wraps one such implementation in a provider that keeps returning that same factory object.
 */
package tasty.ui.activetrader;

import dagger.internal.DaggerGenerated;
import dagger.internal.InstanceFactory;

import javax.inject.Provider;

@DaggerGenerated
public final class ActiveTraderOrderEntryMutatorFactory_Impl implements ActiveTraderOrderEntryMutatorFactory {
  private final ActiveTraderOrderEntryMutator_Factory delegateFactory;

  ActiveTraderOrderEntryMutatorFactory_Impl(ActiveTraderOrderEntryMutator_Factory delegateFactory) {
    this.delegateFactory = delegateFactory;
  }

  @Override
  public ActiveTraderOrderEntryMutator createActiveTraderOrderEntryMutator(
      ActiveTraderManager manager) {
    return delegateFactory.get(manager);
  }

  public static Provider<ActiveTraderOrderEntryMutatorFactory> create(
      ActiveTraderOrderEntryMutator_Factory delegateFactory) {
    return InstanceFactory.create(new ActiveTraderOrderEntryMutatorFactory_Impl(delegateFactory));
  }
}
