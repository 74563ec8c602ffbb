package tasty.ui.orderstatus;

import com.dough.boule.ArrayEvent;
import com.dough.boule.BouleArray;
import com.dough.boule.ChangeEvent;
import com.dough.boule.Event;
import com.dough.boule.Key;
import com.dough.boule.Observer;
import com.dough.boule.WeakObserver;
import com.dough.trade.model.OrderStatus;
import com.dough.ui.manager.BaseChangedEventer;

import dagger.Reusable;

import javax.inject.Inject;

import tasty.runloop.Debounce;
import tasty.runloop.RunLoop;

/**
 * This class can publish an event whenever the state for an OrderStatus
 * in a collection change.
 */
@Reusable
public class OrderStatusStateChangedEventer extends BaseChangedEventer<Event> {

    /**
     * Properties changed in this class emits an event.
     */
    public enum Property implements Key {
        changed,
    }

    // Source orders
    private BouleArray<OrderStatus> orderStatuses;

    // Debounces the change notifications
    private final Debounce debounce;

    // Observers for after the array of order statuses changes
    private final Observer<ArrayEvent<OrderStatus>> orderStatusesAfterObserver;
    private final WeakObserver<ArrayEvent<OrderStatus>> weakOrderStatusesAfterObserver;

    // Observers to manage before order state changes when items are removed and replaced in the array
    private final Observer<ArrayEvent<OrderStatus>> orderStatusesBeforeObserver = this::beforeOrderStatusesChange;
    private final WeakObserver<ArrayEvent<OrderStatus>> weakOrderStatusesBeforeObserver =
            new WeakObserver<>(orderStatusesBeforeObserver);

    // Observers to watch for when an order state from this array changes
    private final Observer<ChangeEvent> orderStatusStateObserver;
    private final WeakObserver<ChangeEvent> weakOrderStatusStateObserver;

    @Inject
    public OrderStatusStateChangedEventer(RunLoop runLoop) {
        // This is the debounce for notifying events
        this.debounce = runLoop.debounce(33, this::trigger);

        // Called whenever order statuses are changed within the array
        this.orderStatusesAfterObserver = event -> {
            afterOrderStatusesChange(event);
            debounce.schedule();
        };
        this.weakOrderStatusesAfterObserver = new WeakObserver<>(orderStatusesAfterObserver);

        // Called whenever an order's state inside the source gets changed.
        this.orderStatusStateObserver = event -> {
            debounce.schedule();
        };
        this.weakOrderStatusStateObserver = new WeakObserver<>(orderStatusStateObserver);

    }

    /**
     * Returns the model for the created Eventer
     */
    @Override
    protected Event createEvent() {
        return new Event(this, Property.changed);
    }

    /**
     * Sets the OrderStatus BouleArray source
     */
    protected void setOrderStatuses(BouleArray<OrderStatus> orderStatuses) {
        if (null != this.orderStatuses) {
            this.orderStatuses.removeArrayBeforeObserver(weakOrderStatusesBeforeObserver);
            this.orderStatuses.removeArrayObserver(weakOrderStatusesAfterObserver);
            for (OrderStatus orderStatus: this.orderStatuses) {
                if (!orderStatus.getState().isEndState()) {
                    orderStatus.removeObserver(OrderStatus.Property.state, weakOrderStatusStateObserver);
                }
            }
        }
        this.orderStatuses = orderStatuses;

        if (null != this.orderStatuses) {
            this.orderStatuses.addArrayBeforeObserver(weakOrderStatusesBeforeObserver);
            this.orderStatuses.addArrayObserver(weakOrderStatusesAfterObserver);
            for (OrderStatus orderStatus: this.orderStatuses) {
                if (!orderStatus.getState().isEndState()) {
                    orderStatus.addObserver(OrderStatus.Property.state, weakOrderStatusStateObserver);
                }
            }
        }
    }

    /**
     * Watches for before changes to the array of order statuses
     */
    private void beforeOrderStatusesChange(ArrayEvent<OrderStatus> event) {

        // Handles before orders change, unobserving for any order status state changes.
        for (OrderStatus status : event.toRemovedIterable()) {
            status.removeObserver(OrderStatus.Property.state, weakOrderStatusStateObserver);
        }

    }

    /**
     * Watches for after changes to the array of order statuses
     */
    private void afterOrderStatusesChange(ArrayEvent<OrderStatus> event) {

        // Observes added order statuses not yet in an end state for state changes.
        for (OrderStatus orderStatus : event.toAddedIterable()) {
            if (!orderStatus.getState().isEndState()) {
                orderStatus.addObserver(OrderStatus.Property.state, weakOrderStatusStateObserver);
            }
        }

    }
}
