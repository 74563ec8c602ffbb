/*
 * Keeps a destination array holding the order statuses from a source array whose state matches any
 * selected visual state. A BouleArrayObserver on the source forwards additions and removals. Each
 * added status is tested against the selection and is also observed for state and fillSize
 * changes, and any such change fires trigger(). Changes to the selection also fire trigger().
 * Bringing the destination back in line with the current selection is done by checkAll and
 * checkStatus, which this class does not call itself.
 */
package tasty.ui.orderstatus;

import com.dough.boule.BouleArray;
import com.dough.boule.ChangeEvent;
import com.dough.boule.Event;
import com.dough.boule.Observer;
import com.dough.boule.WeakObserver;
import com.dough.boule.util.BouleArrayObserver;
import com.dough.trade.model.OrderStatus;
import com.dough.trade.model.OrderStatusState;
import com.dough.ui.manager.BaseChangedEventer;
import com.dough.util.EnumSetUtil;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import jsinterop.annotations.JsMethod;
import jsinterop.annotations.JsProperty;

/**
 * Listeners registered through the base eventer are notified whenever the selection or a watched
 * status changes.
 */
public class OrderStatusStateFilter extends BaseChangedEventer<Event> {

    // Total set of all possible visual order statuses.
    public static final Set<VisualOrderStatusState> ALL_OF =
            Collections.unmodifiableSet(EnumSetUtil.allOf(VisualOrderStatusState.values()));

    // Selected statuses
    private final Set<VisualOrderStatusState> visualStates;

    // Filtered orderStatus statuses
    private final BouleArray<OrderStatus> filtered;

    // Observer when the source list is added or removed
    private final BouleArrayObserver<OrderStatus> arrayObserver = new BouleArrayObserver<>(new BouleArrayObserver.Callback<OrderStatus>() {
        @Override
        public void removedItems(List<OrderStatus> items, int startIndex, int endIndex) {
            // The index range is ignored, because removal from the destination is by object.
            OrderStatusStateFilter.this.removedItems(items);
        }

        @Override
        public void addedItems(List<OrderStatus> items, int startIndex, int endIndex) {
            OrderStatusStateFilter.this.addedItems(items);
        }
    });

    // Observer when the state changes
    private Observer<ChangeEvent> stateObserver = event -> trigger();
    /**
     * The same wrapper instance is registered in addedItems and unregistered in removedItems, so
     * each removeObserver call matches its earlier addObserver.
     */
    private WeakObserver<ChangeEvent> weakStateObserver = new WeakObserver<>(stateObserver);

    /**
     * Empty constructor for orderStatus filters
     */
    public OrderStatusStateFilter() {
        // A null selection means every visual state is selected.
        this(null);
    }

    /**
     * Constructor for orderStatus filters
     */
    public OrderStatusStateFilter(Set<VisualOrderStatusState> visualStates) {
        // The default destination is a new array from
        // OrderStatusPaginationManager.createOrderStatuses.
        this(visualStates, OrderStatusPaginationManager.createOrderStatuses(10));
    }

    /**
     * Constructor for orderStatus filters
     *
     */
    public OrderStatusStateFilter(Set<VisualOrderStatusState> visualStates, BouleArray<OrderStatus> destination) {
        // The set must exist before setVisualStates fills it.
        this.visualStates = new HashSet<>();
        // This fires trigger() before filtered is assigned on the next line, so filtered is still
        // null during that first notification.
        setVisualStates(visualStates);
        filtered = destination;
    }

    /**
     * Creates an event object
     */
    @Override
    protected Event createEvent() {
        // A new event object is made for each createEvent call.
        return new Event(this, null);
    }

    @JsMethod
    public void addVisualOrderStatusState(VisualOrderStatusState visualOrderStatusState) {
        // Adding a state that is already selected leaves the set unchanged, but trigger() still
        // fires.
        visualStates.add(visualOrderStatusState);
        trigger();
    }

    @JsMethod
    public void removeVisualOrderStatusState(VisualOrderStatusState visualOrderStatusState) {
        visualStates.remove(visualOrderStatusState);
        trigger();
    }

    @JsProperty
    public void setVisualStates(Set<VisualOrderStatusState> visualStates) {
        // Adding ALL_OF to whatever is already present always leaves every state selected.
        if (null == visualStates) {
            // If passing in a null show everything
            this.visualStates.addAll(ALL_OF);
        } else {
            this.visualStates.addAll(visualStates);
            // addAll followed by retainAll makes the set equal to the argument. For example,
            // current {WORKING, FILLED} with argument {FILLED, CANCELED} becomes {WORKING, FILLED,
            // CANCELED} and then {FILLED, CANCELED}. An empty argument clears the selection.
            this.visualStates.retainAll(visualStates);
        }
        trigger();
    }

    @JsProperty
    public Set<VisualOrderStatusState> getVisualStates() {
        // Returns the live internal set, so changing it directly fires no trigger().
        return visualStates;
    }

    public Set<OrderStatusState> getStates() {
        // The selected visual states are mapped to order-status states through
        // VisualOrderStatusState.toOrderStatusStates.
        return VisualOrderStatusState.toOrderStatusStates(getVisualStates());
    }

    @JsProperty(name = "includesWorking")
    public boolean includesWorking() {
        return visualStates.contains(VisualOrderStatusState.WORKING);
    }

    @JsProperty(name = "includesWorking")
    public void setIncludesWorking(boolean shouldInclude) {
        // Routing through add and remove means each of these setters fires trigger().
        toggleVisualState(VisualOrderStatusState.WORKING, shouldInclude);
    }

    @JsProperty(name = "includesFilled")
    public boolean includesFilled() {
        return visualStates.contains(VisualOrderStatusState.FILLED);
    }

    @JsProperty(name = "includesFilled")
    public void setIncludesFilled(boolean shouldInclude) {
        toggleVisualState(VisualOrderStatusState.FILLED, shouldInclude);
    }

    @JsProperty(name = "includesCanceled")
    public boolean includesCanceled() {
        return visualStates.contains(VisualOrderStatusState.CANCELED);
    }

    @JsProperty(name = "includesCanceled")
    public void setIncludesCanceled(boolean shouldInclude) {
        toggleVisualState(VisualOrderStatusState.CANCELED, shouldInclude);
    }

    @JsProperty(name = "includesOther")
    public boolean includesOther() {
        return visualStates.contains(VisualOrderStatusState.OTHER);
    }

    @JsProperty(name = "includesOther")
    public void setIncludesOther(boolean shouldInclude) {
        toggleVisualState(VisualOrderStatusState.OTHER, shouldInclude);
    }

    private void toggleVisualState(VisualOrderStatusState state, boolean shouldInclude) {
        if (shouldInclude) {
            addVisualOrderStatusState(state);
        } else {
            removeVisualOrderStatusState(state);
        }
    }

    public void setSource(BouleArray<OrderStatus> source) {
        // Replaces the observed source. Additions and removals in it then reach addedItems and
        // removedItems through the callback.
        arrayObserver.setSource(source, true);
    }

    /**
     * This removes orderStatus from the filtered list and stops observing it.
     */
    private void removedItems(List<OrderStatus> items) {
        for (OrderStatus status: items) {
            // Removing a status that was never accepted into the destination is passed to remove
            // as well.
            filtered.remove(status);
            // Both properties watched in addedItems are unwatched here, so a removed status stops
            // notifying this filter.
            status.removeObserver(OrderStatus.Property.state, weakStateObserver);
            status.removeObserver(OrderStatus.Property.fillSize, weakStateObserver);
        }
    }

    /**
     * Checks whether an order status meets the acceptance criteria of the filter
     */
    private boolean acceptable(OrderStatus orderStatus) {
        // A status passes if any selected state accepts it, so an empty selection rejects
        // everything.
        for (VisualOrderStatusState visualOrderStatusState : visualStates) {
            if (visualOrderStatusState.isAcceptable(orderStatus)) return true;
        }
        return false;
    }

    /**
     * This evaluates each orderStatus added to the array to see if it is acceptable.
     */
    public void addedItems(List<OrderStatus> items) {
        for (OrderStatus status: items) {
            if (acceptable(status)) {
                filtered.add(status);
            }
            // Observers are attached even to rejected statuses, so a later state or fill change
            // still fires trigger() and checkStatus can then accept them.
            status.addObserver(OrderStatus.Property.state, weakStateObserver);
            status.addObserver(OrderStatus.Property.fillSize, weakStateObserver);
        }
    }

    /**
     * This checks if an orderStatus should be included or removed.
     */
    protected void checkStatus(OrderStatus source) {
        // checkStatus both adds newly acceptable statuses and drops ones that no longer match.
        if (acceptable(source)) {
            // Skip it if we already have it.
            if (!filtered.contains(source)) {
                filtered.add(source);
            }
        } else {
            filtered.remove(source);
        }
    }

    /**
     * This runs through all elements of the source array to check if they match the filter.
     */
    public void checkAll() {
        // Before setSource is called there is no source, and checkAll returns without doing
        // anything.
        BouleArray<OrderStatus> source = arrayObserver.getSource();
        if (null==source) return;
        for (OrderStatus status: source) {
            checkStatus(status);
        }
    }

    /**
     * Returns the same destination array that was given to or created by the constructor.
     */
    public BouleArray<OrderStatus> getFilteredOrderStatuses() {
        return filtered;
    }
}
