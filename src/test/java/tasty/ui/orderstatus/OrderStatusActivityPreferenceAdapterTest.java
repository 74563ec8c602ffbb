/*
 * Checks that the order status activity preference adapter loads the saved days-back option and
 * status states into a pagination manager's input and status filters when that manager is
 * attached. It also checks that later filter changes are written back into the activity
 * preferences. The preferences are set first and the manager is attached after, so the load reads
 * the values already stored.
 */
package tasty.ui.orderstatus;

import static java.util.concurrent.Executors.callable;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.dough.preference.ui.ActivityPreferences;
import com.dough.trade.model.DaysBack;
import com.dough.trade.model.OrderStatusState;

import java.util.EnumSet;
import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;

import tasty.example.ExampleComponent;
import tasty.example.Main;

class OrderStatusActivityPreferenceAdapterTest {

    @Test
    void theFiltersAreLoadedFromThePreferencesAndSavedBack() throws InterruptedException {
        final ExampleComponent app = Main.start(Main.LOGIN, Main.PASSWORD);
        final ActivityPreferences preferences = app.appSession().getActivityPreferences();
        // Setting the preferences, attaching the manager and returning it all happen in one loop
        // task, so the filters are read right after the attach.
        final OrderStatusPaginationManager pages = app.onLoop(() -> {
            preferences.setDaysBackOption(DaysBack.ONE_WEEK);
            preferences.setOrderStatusStates(new OrderStatusState[] {OrderStatusState.FILLED});
            final OrderStatusRowManager table = app.orderStatusRowManager();
            app.orderStatusActivityPreferenceAdapter().setOrderStatusPaginationManager(table.getPaginationManager());
            return table.getPaginationManager();
        });
        assertEquals(DaysBack.ONE_WEEK, pages.getInputFilter().getDaysBack());
        // One stored state, FILLED, loads as the single FILLED visual state.
        assertEquals(EnumSet.of(VisualOrderStatusState.FILLED), pages.getStatusFilter().getVisualStates());

        // Executors.callable turns the Runnable into a Callable that returns null, so onLoop can
        // run a block with no result.
        app.onLoop(callable(() -> {
            pages.getInputFilter().setDaysBack(DaysBack.TWO_MONTHS);
            pages.getStatusFilter().addVisualOrderStatusState(VisualOrderStatusState.CANCELED);
        }));
        assertEquals(DaysBack.TWO_MONTHS, preferences.getDaysBackOption());
        // Comparing as sets ignores order and duplicates: the saved list must hold the order
        // states of the FILLED and CANCELED visual states, and no others.
        final Set<OrderStatusState> saved = new HashSet<>(preferences.getOrderStatusStateList());
        final Set<OrderStatusState> expected = new HashSet<>(VisualOrderStatusState.FILLED.getOrderStatusStates());
        expected.addAll(VisualOrderStatusState.CANCELED.getOrderStatusStates());
        assertEquals(expected, saved);
    }
}
