/*
 * Keeps a working-only view of order statuses by wrapping an OrderStatusStateFilter limited to the
 * WORKING state, with entries keyed by OrderStatus.KEY_ACCESSOR. When the filter notifies its
 * observers, a full checkAll is scheduled on the run loop.
 */
package tasty.ui.account;

import com.dough.boule.BouleArray;
import com.dough.trade.model.OrderStatus;
import com.dough.util.ArrayProxyMap;

import java.util.EnumSet;

import tasty.runloop.LoopRunnable;
import tasty.runloop.RunLoop;
import tasty.runloop.ScheduleOnce;
import tasty.ui.orderstatus.OrderStatusStateFilter;
import tasty.ui.orderstatus.VisualOrderStatusState;

public class UnifiedOrderStatusStateFilter {

    private final OrderStatusStateFilter filter = new OrderStatusStateFilter(
            EnumSet.of(VisualOrderStatusState.WORKING),
            new ArrayProxyMap<>(OrderStatus.class, OrderStatus.KEY_ACCESSOR,
                    ArrayProxyMap.noCreator()));

    private final LoopRunnable checkAllRunnable;

    public UnifiedOrderStatusStateFilter(RunLoop runLoop) {
        // checkAll runs from the run loop via checkAllRunnable, not inside the observer callback.
        checkAllRunnable = new ScheduleOnce(runLoop, filter::checkAll);
        filter.addObserver(e -> checkAllRunnable.schedule());
    }

    public BouleArray<OrderStatus> getFilteredOrderStatuses() {
        return filter.getFilteredOrderStatuses();
    }

    public void setSource(BouleArray<OrderStatus> source) {
        filter.setSource(source);
    }
}
