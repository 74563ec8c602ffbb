/*
 * Declares the factory that builds an ActiveTraderManager for an index.
 */
package tasty.ui.activetrader;

import dagger.assisted.AssistedFactory;

@AssistedFactory
public interface ActiveTraderManagerFactory {
    ActiveTraderManager createActiveTraderManager(int index);
}
