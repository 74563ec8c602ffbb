/*
 * Order status manager whose list lives in the pagination manager. Its add and remove hooks do
 * nothing, sorting orders that shared BouleArray newest update first, and getOrderStatuses exposes
 * the same array.
 */
package tasty.ui.orderstatus;

import com.dough.boule.BouleArray;
import com.dough.trade.model.OrderStatus;

import dagger.Reusable;

import java.util.List;

import javax.inject.Inject;

import tasty.runloop.RunLoop;

@Reusable
public class OrderStatusManager extends OrderStatusBaseManager {

    @Inject
    public OrderStatusManager(RunLoop runLoop, OrderStatusPaginationManager paginationManager) {
        super(runLoop, paginationManager);
    }

    /**
     * These hooks are no-ops because this manager keeps no list of its own.
     */
    @Override
    protected void removeOrderStatuses(List<OrderStatus> items) { }

    @Override
    protected void addOrderStatuses(List<OrderStatus> items) { }

    @Override
    protected void sortEntries() {
        // Sorts in place, so anything bound to the pagination manager's array sees the new order.
        this.paginationManager.getOrderStatuses().sort(OrderStatusComparator.BY_UPDATED_AT_DESC);
    }

    public BouleArray<OrderStatus> getOrderStatuses() {
        return this.paginationManager.getOrderStatuses();
    }

}
