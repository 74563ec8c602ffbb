/*
 * Factory that creates an ActiveTraderState for a given manager.
 */
package tasty.ui.activetrader;

import dagger.assisted.AssistedFactory;

@AssistedFactory
public interface ActiveTraderStateFactory
{
    ActiveTraderState createActiveTraderState(ActiveTraderManager manager);
}
