/*
 * Watches the orders in the underlying statuses list and raises events through the base monitor
 * when an open order's fill size changes without completing, or when it reaches an end state. The
 * array observer attaches or detaches per-order observers as orders enter or leave the list.
 * openOrders holds the order numbers that currently have observers, which blocks double
 * registration and ignores events for orders no longer tracked. The handler lambdas are kept in
 * fields and registered only through their WeakObserver wrappers.
 */
package tasty.ui.orderstatus;

import com.dough.boule.ChangeEvent;
import com.dough.boule.Observer;
import com.dough.boule.WeakObserver;
import com.dough.boule.util.BouleArrayObserver;
import com.dough.trade.model.OrderStatus;
import com.dough.trade.model.OrderStatusState;
import com.dough.ui.manager.OrderStatusesMonitor;
import com.dough.util.ArrayProxy;

import dagger.Reusable;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

import tasty.common.Quantity;

@Reusable
public class OpenOrderStatusesMonitor extends OrderStatusesMonitor {
    /**
     * The list being watched; the same instance is returned by getAllStatuses.
     */
    private final ArrayProxy<OrderStatus> allStatuses;
    /**
     * Keyed by order number, so two OrderStatus objects with the same number share one entry and
     * only the first one gets observers.
     */
    private final Set<String> openOrders = new HashSet<>();

    /**
     * The start and end indices are ignored; only the affected items matter.
     */
    private final BouleArrayObserver<OrderStatus> arrayObserver = new BouleArrayObserver<>(new BouleArrayObserver.Callback<OrderStatus>() {
        @Override
        public void removedItems(List<OrderStatus> items, int startIndex, int endIndex) {
            for (OrderStatus status : items) {
                removeStateObserver(status);
            }
        }

        @Override
        public void addedItems(List<OrderStatus> items, int startIndex, int endIndex) {
            for (OrderStatus status : items) {
                addStateObserver(status);
            }
        }
    });
    
    /**
     * The lambda is kept in a field beside its weak wrapper, so this monitor holds a strong
     * reference to it for as long as the monitor exists.
     */
    private final Observer<ChangeEvent> orderStateObserver = event -> handleOrderStateChange((OrderStatus) event.getSource());
    private final WeakObserver<ChangeEvent> weakOrderStateObserver = new WeakObserver<>(orderStateObserver);

    /**
     * Kept in a field for the same reason as orderStateObserver.
     */
    private final Observer<ChangeEvent> fillSizeObserver = event -> handleFillSizeChange(event);
    private final WeakObserver<ChangeEvent> weakFillSizeObserver = new WeakObserver<>(fillSizeObserver);

    @Inject
    public OpenOrderStatusesMonitor(UnderlyingOrderStatusesManager orderStatusesManager) {
        this(orderStatusesManager.getAllStatuses());
    }

    /**
     * The array observer is attached first, then orders already in the list get observers, because
     * they will not show up as added items.
     */
    public OpenOrderStatusesMonitor(ArrayProxy<OrderStatus> filleableOrderStatuses) {
        allStatuses = filleableOrderStatuses;
        arrayObserver.setSource(allStatuses);
        for (OrderStatus status : allStatuses) {
            addStateObserver(status);
        }
    }

    protected void removeStateObserver(OrderStatus orderStatus) {
        String orderNumber = orderStatus.getOrderNumber();

        // Orders that were never tracked, such as those already in an end state when added, have
        // nothing to remove.
        if (!openOrders.contains(orderNumber)) return;

        orderStatus.removeObserver(OrderStatus.Property.state, weakOrderStateObserver);
        orderStatus.removeObserver(OrderStatus.Property.fillSize, weakFillSizeObserver);

        openOrders.remove(orderNumber);
    }

    protected void addStateObserver(OrderStatus orderStatus) {
        OrderStatusState state = orderStatus.getState();
        // A null state counts as open, so such orders are still observed.
        if (null != state && state.isEndState()) return;

        String orderNumber = orderStatus.getOrderNumber();
        if (openOrders.contains(orderNumber)) return;

        openOrders.add(orderNumber);

        orderStatus.addObserver(OrderStatus.Property.state, weakOrderStateObserver);
        orderStatus.addObserver(OrderStatus.Property.fillSize, weakFillSizeObserver);
    }

    protected void handleFillSizeChange(ChangeEvent fillSizeEvent) {
        OrderStatus orderStatus = (OrderStatus) fillSizeEvent.getSource();
        // Drops late events for orders whose observers have already been removed.
        if (!openOrders.contains(orderStatus.getOrderNumber())) return;

        // Do nothing for filled orders
        if (orderStatus.getTotalFillQuantity().equals(orderStatus.getTotalExpectedFillQuantity())) return;

        Quantity oldFillSize = (Quantity) fillSizeEvent.getOldValue();
        Quantity newFillSize = (Quantity) fillSizeEvent.getNewValue();

        // An old fill size of 2 and a new size of 5 give a change of 3.
        Quantity fillSizeChange = newFillSize.subtract(oldFillSize);

        triggerEvent(orderStatus, fillSizeChange);
    }

    /**
     * Only a change into an end state matters here; changes between open states are ignored.
     */
    protected void handleOrderStateChange(OrderStatus orderStatus) {
        OrderStatusState state = orderStatus.getState();
        if (null != state && state.isEndState()) {
            if (!openOrders.contains(orderStatus.getOrderNumber())) return;

            // The event fires before removeStateObserver, because removal clears the openOrders
            // entry and the end state is reported with a zero fill change.
            triggerEvent(orderStatus, Quantity.ZERO);

            removeStateObserver(orderStatus);
        }
    }

    /**
     * Returns the same list instance that was given to the constructor.
     */
    public ArrayProxy<OrderStatus> getAllStatuses() {
        return allStatuses;
    }
}
