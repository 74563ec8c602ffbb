/*
 * Mirrors the pagination manager's order-status list into subclass hooks for adding, removing and
 * sorting entries. An array observer reports added and removed batches, which are forwarded to
 * those hooks. Each batch also schedules a debounced sort and attaches or detaches leg listeners.
 * The observers map owns the leg listeners, one per status. tearDown detaches the source before
 * releasing them.
 */
package tasty.ui.orderstatus;

import com.dough.boule.TearDownable;
import com.dough.boule.util.BouleArrayObserver;
import com.dough.trade.model.OrderStatus;
import com.dough.trade.util.SecurityEntriesUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jsinterop.annotations.JsProperty;

import tasty.runloop.Debounce;
import tasty.runloop.RunLoop;

public abstract class OrderStatusBaseManager implements TearDownable {

    protected final OrderStatusPaginationManager paginationManager;
    /**
     * Each entry is the leg listener for one working liquidity allocation status; it is torn down
     * when it is replaced or removed.
     */
    protected final Map<OrderStatus, TearDownable> observers = new HashMap<>();
    private final BouleArrayObserver<OrderStatus> arrayObserver = new BouleArrayObserver<>(
            new BouleArrayObserver.Callback<OrderStatus>() {
                public void removedItems(List<OrderStatus> items, int startIndex, int endIndex) {
                    OrderStatusBaseManager.this.removeOrderStatuses(items);
                    sortDebounce.schedule();
                    removeOrderStatusLegsListeners(items);
                }

                public void addedItems(List<OrderStatus> items, int startIndex, int endIndex) {
                    OrderStatusBaseManager.this.addOrderStatuses(items);
                    sortDebounce.schedule();
                    addOrderStatusLegsListeners(items);
                }
            }
    );
    protected final Debounce sortDebounce;

    public OrderStatusBaseManager(RunLoop runLoop, OrderStatusPaginationManager paginationManager) {
        this.paginationManager = paginationManager;
        // Debounced so a burst of add and remove batches leads to a single sortEntries call rather
        // than one per batch.
        this.sortDebounce = runLoop.debounce(33, this::sortEntries);
        arrayObserver.setSource(paginationManager.getOrderStatuses(), true);
    }

    public void tearDown() {
        // The source is detached first so no further callbacks can register listeners while the
        // existing ones are being torn down.
        arrayObserver.setSource(null, false);
        for (TearDownable td : observers.values()) {
            td.tearDown();
        }
        observers.clear();
    }

    protected abstract void removeOrderStatuses(List<OrderStatus> items);
    protected abstract void addOrderStatuses(List<OrderStatus> items);
    protected abstract void sortEntries();

    @JsProperty
    public OrderStatusPaginationManager getPaginationManager() {
        return paginationManager;
    }

    protected void addOrderStatusLegsListeners(List<OrderStatus> statuses) {
        for (OrderStatus status : statuses) {
            // Any earlier listener for the same status is released first, so a repeated add never
            // leaves two listeners on one status.
            final TearDownable removed = observers.remove(status);
            if (null != removed) removed.tearDown();
            // Other statuses keep no listener, since any old one was already torn down above.
            if (!SecurityEntriesUtil.isWorkingLiquidityAllocation(status)) continue;
            // re-insert the status whenever its legs change so it gets re-sorted
            final TearDownable newObserver = status.getOrderStatusLegs().addSimpleArrayListener(at -> {
                // Removing and then re-adding lets the subclass treat the changed status as a
                // fresh entry before the debounced sort.
                removeOrderStatuses(Collections.singletonList(status));
                addOrderStatuses(Collections.singletonList(status));
                sortDebounce.schedule();
            });
            observers.put(status, newObserver);
        }
    }

    protected void removeOrderStatusLegsListeners(List<OrderStatus> items) {
        for (OrderStatus status : items) {
            final TearDownable removed = observers.remove(status);
            if (null != removed) removed.tearDown();
        }
    }
}
