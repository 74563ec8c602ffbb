/*
 * Declares the factory that builds a quantity mutator bound to a given ActiveTraderManager.
 */
package tasty.ui.activetrader;

import dagger.assisted.AssistedFactory;

@AssistedFactory
public interface ActiveTraderOrderEntryMutatorFactory {
    ActiveTraderOrderEntryMutator createActiveTraderOrderEntryMutator(ActiveTraderManager manager);
}
