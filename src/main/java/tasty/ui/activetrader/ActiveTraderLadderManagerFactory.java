/*
 * Assisted-injection factory: callers pass the ActiveTraderManager and Dagger supplies the rest.
 */
package tasty.ui.activetrader;

import dagger.assisted.AssistedFactory;

@AssistedFactory
public interface ActiveTraderLadderManagerFactory {

    public ActiveTraderLadderManager createActiveTraderLadderManager(ActiveTraderManager activeTraderManager);
}
