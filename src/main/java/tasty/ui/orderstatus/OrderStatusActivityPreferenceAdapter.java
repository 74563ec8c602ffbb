/*
 * Keeps the days-back choice and the state filter of an OrderStatusPaginationManager in step with
 * the session's activity preferences. Attaching a manager binds a run-loop updater to the input
 * filter's daysBack property and to the status filter, then loads the saved preferences into both.
 * After that, a change to either filter schedules savePreferences on the run loop, which writes
 * the current values back. Replacing or clearing the manager first unbinds the old filters and
 * cancels any pending save.
 */
package tasty.ui.orderstatus;

import com.dough.net.AppSession;
import com.dough.preference.ui.ActivityPreferences;
import com.dough.runloop.RunLoopUpdater;
import com.dough.trade.model.OrderStatusState;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

import jsinterop.annotations.JsProperty;

import tasty.runloop.RunLoop;

public class OrderStatusActivityPreferenceAdapter {

    private final AppSession appSession;
    private final RunLoopUpdater preferenceUpdater;
    private OrderStatusPaginationManager orderStatusPaginationManager;

    @Inject
    public OrderStatusActivityPreferenceAdapter(RunLoop runLoop, AppSession appSession) {
        this.appSession = appSession;
        // Watched property changes run savePreferences through a task scheduled once on the run
        // loop.
        this.preferenceUpdater = RunLoopUpdater.wrap(runLoop.scheduleOnce(this::savePreferences));
    }

    @JsProperty
    public void setOrderStatusPaginationManager(OrderStatusPaginationManager orderStatusPaginationManager) {
        // Detaches from the previous manager first, so its filters stop triggering saves and any
        // save queued from its changes is dropped.
        if (null != this.orderStatusPaginationManager) {
            preferenceUpdater
                    .off(this.orderStatusPaginationManager.getInputFilter(), OrderStatusInputFilter.Property.daysBack)
                    .off(this.orderStatusPaginationManager.getStatusFilter())
                    ;
            preferenceUpdater.cancel();
        }

        this.orderStatusPaginationManager = orderStatusPaginationManager;

        if (null != this.orderStatusPaginationManager) {
            preferenceUpdater
                    .on(this.orderStatusPaginationManager.getInputFilter(), OrderStatusInputFilter.Property.daysBack)
                    .on(this.orderStatusPaginationManager.getStatusFilter())
                    ;
            // Loading happens after binding, so a loaded value that differs from the current one
            // can queue a save that writes the same values back.
            loadPreferences();
        }
    }

    @JsProperty
    public OrderStatusPaginationManager getOrderStatusPaginationManager() {
        return orderStatusPaginationManager;
    }

    protected void loadPreferences() {
        final ActivityPreferences activityPreferences = appSession.getActivityPreferences();
        // Loading needs both the session preferences and an attached manager; if either is
        // missing, nothing happens.
        if (null == activityPreferences || null == orderStatusPaginationManager) return;
        final OrderStatusInputFilter inputFilter = orderStatusPaginationManager.getInputFilter();
        // Setting daysBack also makes the input filter recompute its start and end dates through
        // its own listener.
        inputFilter.setDaysBack(activityPreferences.getDaysBackOption());
        List<OrderStatusState> states = activityPreferences.getOrderStatusStateList();
        // Preferences store raw OrderStatusState values, which are put into a set and mapped to
        // the visual groupings the status filter works with.
        Set<OrderStatusState> orderStatusStates = new HashSet<>(states);
        final OrderStatusStateFilter statusFilter = orderStatusPaginationManager.getStatusFilter();
        statusFilter.setVisualStates(VisualOrderStatusState.getFrom(orderStatusStates));
    }

    protected void savePreferences() {
        final ActivityPreferences activityPreferences = appSession.getActivityPreferences();
        if (null == activityPreferences || null == orderStatusPaginationManager) return;

        final OrderStatusInputFilter inputFilter = orderStatusPaginationManager.getInputFilter();
        activityPreferences.setDaysBackOption(inputFilter.getDaysBack());
        final OrderStatusStateFilter statusFilter = orderStatusPaginationManager.getStatusFilter();
        Set<OrderStatusState> states = new HashSet<>();
        // Each visual state stands for one or more raw states, and the set stores a state only
        // once even if two visual states both contain it.
        for (VisualOrderStatusState visualOrderStatusState : statusFilter.getVisualStates()) {
            states.addAll(visualOrderStatusState.getOrderStatusStates());
        }
        OrderStatusState[] orderStatusStates = states.toArray(new OrderStatusState[states.size()]);
        activityPreferences.setOrderStatusStates(orderStatusStates);
    }

}
