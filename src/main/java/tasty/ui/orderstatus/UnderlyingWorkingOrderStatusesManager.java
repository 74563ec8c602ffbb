/*
 * Supplies, per underlying security, the statuses in the WORKING visual group, using the caching
 * and debounced re-sorting of OrderStatusesFilterManager.
 */
package tasty.ui.orderstatus;

import com.dough.boule.BouleArray;
import com.dough.trade.model.OrderStatus;

import dagger.Reusable;

import java.util.EnumSet;

import javax.inject.Inject;

import tasty.runloop.RunLoop;

@Reusable
public class UnderlyingWorkingOrderStatusesManager extends OrderStatusesFilterManager {

    @Inject
    public UnderlyingWorkingOrderStatusesManager(UnderlyingOrderStatusesManager orderStatusesManager, RunLoop runLoop) {
        super(orderStatusesManager, runLoop);
    }

    @Override
    protected RunLoopFilter createRunLoopFilter(RunLoop runLoop, BouleArray<OrderStatus> orderStatuses) {
        // The WORKING group covers the WORKING, PENDING and SUBMITTED order states.
        return new RunLoopFilter(runLoop, orderStatuses, EnumSet.of(VisualOrderStatusState.WORKING));
    }
}
