/*
 * Exposes two observable flags that say whether the security set on this object has positions and
 * whether it has working orders. Setting the security swaps the position and working-order arrays
 * fetched from the two managers. It registers a one-shot run-loop updater on each array and
 * schedules both. Each updater sets its flag from CollectionUtil.isPresent on its current array. A
 * separate observer on the position map manager replaces the positions array when new valid
 * entries arrive. Both updaters and that observer are registered for teardown with this object.
 */
package tasty.ui.position;

import com.dough.boule.BouleArray;
import com.dough.boule.BouleBooleanProperty;
import com.dough.boule.BouleBooleanReadOnlyProperty;
import com.dough.boule.BouleObject;
import com.dough.boule.BouleProperty;
import com.dough.boule.Key;
import com.dough.runloop.RunLoopUpdater;
import com.dough.trade.model.OrderStatus;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.model.Security;

import javax.inject.Inject;

import jsinterop.annotations.JsMethod;
import jsinterop.annotations.JsProperty;

import tasty.common.util.CollectionUtil;
import tasty.runloop.RunLoop;
import tasty.ui.orderstatus.UnderlyingWorkingOrderStatusesManager;

public class PositionIndicatorsHelper extends BouleObject {
    public enum Property implements Key {
        security,
        hasPositions,
        hasWorkingOrders
    }

    private final UnderlyingPositionEntriesMapManager underlyingPositionEntriesMapManager;
    private final UnderlyingWorkingOrderStatusesManager underlyingWorkingOrderStatusesManager;
    /**
     * Writable security property. Its listener, set up in the constructor, performs all array
     * swaps that follow a security change.
     */
    private final BouleProperty<Security> security = new BouleProperty<>(this, Property.security);
    private final BouleBooleanProperty hasPositions = new BouleBooleanProperty(this, Property.hasPositions);
    private final BouleBooleanProperty hasWorkingOrders = new BouleBooleanProperty(this, Property.hasWorkingOrders);

    private final RunLoopUpdater positionsUpdater;
    private final RunLoopUpdater ordersUpdater;

    /**
     * Arrays the two updaters are currently registered on; both are null while no security is set.
     */
    private BouleArray<PositionEntry> positions;
    private BouleArray<OrderStatus> workingOrders;

    @Inject
    public PositionIndicatorsHelper(RunLoop runLoop, UnderlyingPositionEntriesMapManager underlyingPositionEntriesMapManager, UnderlyingWorkingOrderStatusesManager underlyingWorkingOrderStatusesManager) {
        this.underlyingPositionEntriesMapManager = underlyingPositionEntriesMapManager;
        this.underlyingWorkingOrderStatusesManager = underlyingWorkingOrderStatusesManager;
        // The one-shot task reads the positions field when it runs, so it always uses whatever
        // array is current at that moment.
        this.positionsUpdater = RunLoopUpdater.wrap(runLoop.scheduleOnce(() ->
                this.setHasPositions(CollectionUtil.isPresent(positions))
        ));
        registerForTearDown(positionsUpdater);
        this.ordersUpdater = RunLoopUpdater.wrap(runLoop.scheduleOnce(() ->
                this.setHasWorkingOrders(CollectionUtil.isPresent(workingOrders))
        ));
        registerForTearDown(ordersUpdater);

        // Unregister from the old arrays before fetching new ones, so the updaters are no longer
        // registered on a previous security's arrays.
        this.security.addListener((oldValue, newValue) -> {
            if (null != positions) {
                positionsUpdater.off(positions);
                positions = null;
            }
            if (null != workingOrders) {
                ordersUpdater.off(workingOrders);
                workingOrders = null;
            }
            if (null != newValue) {
                positions = underlyingPositionEntriesMapManager.getValidEntries(newValue);
                positionsUpdater.on(positions);
                workingOrders = underlyingWorkingOrderStatusesManager.get(newValue);
                ordersUpdater.on(workingOrders);
            }
            // Both updaters are scheduled even when the new security is null, so the flags are
            // recomputed from the cleared arrays.
            positionsUpdater.schedule();
            ordersUpdater.schedule();
        });

        // The manager is given getSecurity as the way to read the current security. The handle
        // returned by the registration is torn down with this object.
        registerForTearDown(underlyingPositionEntriesMapManager.addNewValidEntriesObserver(this::getSecurity,
                (entries) -> {
                    // The same array instance is ignored, which avoids unregistering and
                    // reregistering the updater on it.
                    if (entries == this.positions) {
                        return;
                    }
                    if (null != this.positions) {
                        positionsUpdater.off(this.positions);
                    }
                    this.positions = entries;
                    positionsUpdater.on(this.positions);
                }));
    }

    @JsProperty
    public Security getSecurity() {
        return security.get();
    }
    public BouleProperty<Security> securityProperty() {
        return security;
    }
    @JsProperty
    public void setSecurity(Security security) {
        this.security.set(security);
    }

    public boolean hasPositions() {
        return hasPositions.getValue();
    }
    @JsMethod
    public BouleBooleanReadOnlyProperty hasPositionsProperty() {
        return hasPositions.getReadOnlyProperty();
    }
    private void setHasPositions(boolean hasPositions) {
        this.hasPositions.setValue(hasPositions);
    }

    public boolean hasWorkingOrders() {
        return hasWorkingOrders.getValue();
    }
    @JsMethod
    public BouleBooleanReadOnlyProperty hasWorkingOrdersProperty() {
        return hasWorkingOrders.getReadOnlyProperty();
    }
    private void setHasWorkingOrders(boolean hasWorkingOrders) {
        this.hasWorkingOrders.setValue(hasWorkingOrders);
    }
}
