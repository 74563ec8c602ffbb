/*
 * Builds and caches one filtered, sorted view of order statuses per underlying security. get asks
 * UnderlyingOrderStatusesManager for that security's source list, then returns the cached
 * RunLoopFilter's list or has the subclass build one through createRunLoopFilter and stores it.
 * Each RunLoopFilter schedules a Debounce on the shared RunLoop whenever it emits an event, and
 * that Debounce runs checkAll, which filters by the given visual states and then re-sorts.
 */
package tasty.ui.orderstatus;

import com.dough.boule.BouleArray;
import com.dough.trade.model.OrderStatus;
import com.dough.trade.model.Security;

import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

import tasty.runloop.Debounce;
import tasty.runloop.RunLoop;

public abstract class OrderStatusesFilterManager {

    protected final UnderlyingOrderStatusesManager orderStatusesManager;
    protected final RunLoop runLoop;
    /**
     * One filter per underlying; entries are added on first get and never removed in this class.
     */
    protected final Map<Security, RunLoopFilter> underlyingMap = new HashMap<>();

    protected OrderStatusesFilterManager(UnderlyingOrderStatusesManager orderStatusesManager, RunLoop runLoop) {
        this.orderStatusesManager = orderStatusesManager;
        this.runLoop = runLoop;
    }

    public BouleArray<OrderStatus> get(Security underlyingSecurity) {
        // This is called even on a cache hit, so every get also registers the security in the
        // underlying manager's list.
        BouleArray<OrderStatus> orderStatuses = orderStatusesManager.get(underlyingSecurity);
        RunLoopFilter filter = underlyingMap.get(underlyingSecurity);
        if (null != filter) {
            return filter.getFilteredOrderStatuses();
        }
        filter = createRunLoopFilter(runLoop, orderStatuses);
        underlyingMap.put(underlyingSecurity, filter);
        return filter.getFilteredOrderStatuses();
    }

    protected abstract RunLoopFilter createRunLoopFilter(RunLoop runLoop, BouleArray<OrderStatus> orderStatuses);

    protected static class RunLoopFilter extends OrderStatusStateFilter {

        private final Debounce debounce;

        protected RunLoopFilter(RunLoop runLoop, BouleArray<OrderStatus> orderStatuses, EnumSet<VisualOrderStatusState> states) {
            super(states);
            setSource(orderStatuses);
            debounce = new Debounce(runLoop, 33, this::checkAll);
            addObserver(event -> debounce.schedule());
        }

        /**
         * Overridden for sorting
         */
        @Override
        public void checkAll() {
            super.checkAll();
            // The sort runs after super.checkAll so that it orders the freshly filtered list in
            // place.
            Collections.sort(getFilteredOrderStatuses(), OrderStatusComparator.BY_UPDATED_AT_DESC);
        }
    }

    void checkAll() {
        for (RunLoopFilter runLoopFilter : underlyingMap.values()) {
            runLoopFilter.checkAll();
        }
    }
}
