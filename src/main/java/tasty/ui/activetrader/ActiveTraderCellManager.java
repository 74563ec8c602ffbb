/*
 * Keeps a JS-visible list of ActiveTraderManager instances. Creating asks the injected factory for
 * a new manager and appends it, and removing drops it from the list and tears it down.
 */
package tasty.ui.activetrader;

import com.dough.boule.BouleArray;
import com.dough.boule.BouleObject;
import com.dough.util.ArrayProxy;

import dagger.Reusable;

import javax.inject.Inject;

import jsinterop.annotations.JsMethod;
import jsinterop.annotations.JsProperty;

/**
 * 
 * Manages ActiveTraderManagers
 *
 */
@Reusable
public class ActiveTraderCellManager extends BouleObject {

    private final ActiveTraderManagerFactory activeTraderManagerFactory;
    private final BouleArray<ActiveTraderManager> activeTraderManagers;

    { // init
        // The instance initializer runs before the constructor body, so the list exists before any
        // create call; being final, the same list object is kept for the manager's lifetime.
        this.activeTraderManagers = new ArrayProxy();
    }

    @Inject
    public ActiveTraderCellManager(ActiveTraderManagerFactory activeTraderManagerFactory) {
        this.activeTraderManagerFactory = activeTraderManagerFactory;
    }

    @JsMethod
    public ActiveTraderManager createActiveTraderLadderManager() {
        // The number passed is the list size before the append, so with an empty list the first
        // manager gets 0 and the next gets 1; it counts current entries, not managers created so
        // far.
        ActiveTraderManager activeTraderLadderManager = activeTraderManagerFactory.createActiveTraderManager(this.activeTraderManagers.size());
        this.activeTraderManagers.add(activeTraderLadderManager);
        return activeTraderLadderManager;
    }

    @JsMethod
    public void removeActiveTraderLadderManager(ActiveTraderManager activeTraderLadderManager) {
        this.activeTraderManagers.remove(activeTraderLadderManager);
        // tearDown runs after removal, and it runs whether or not the manager was in the list.
        activeTraderLadderManager.tearDown();
    }

    @JsProperty
    public BouleArray<ActiveTraderManager> getActiveTraderManagers() {
        // Returns the field itself, so JS sees later additions and removals through the same
        // array.
        return activeTraderManagers;
    }
}
