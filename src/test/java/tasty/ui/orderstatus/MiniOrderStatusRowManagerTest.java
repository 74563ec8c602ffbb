/*
 * Checks the mini order status panel, which shows an underlying's orders as a header row, a price
 * row and one row per leg. The panel is bound to stored preferences with cancelled orders left
 * out, and then pointed at a security. It refilters when the security changes. A change to the
 * status filter empties it and is written back to the bound preferences.
 */
package tasty.ui.orderstatus;

import static java.util.concurrent.Executors.callable;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.dough.trade.util.TwSymbolUtil;

import java.util.EnumSet;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import tasty.example.ExampleComponent;
import tasty.example.Main;
import tasty.ui.preferences.MiniOrderStatusPreferences;

class MiniOrderStatusRowManagerTest {

    private static List<String> rows(MiniOrderStatusRowManager panel) {
        // Each row is labeled as a header, a price row, or a leg row with its index, so the
        // panel's layout compares as a list of strings.
        return panel.getRowEntries().stream().map(row -> row.getOrderStatus().getOrderNumber()
                + (row.isHeader() ? " header" : row.isPriceRow() ? " price" : " leg " + row.getLegIndex())).collect(Collectors.toList());
    }

    @Test
    void thePanelShowsTheOrdersOfTheSelectedUnderlyingAndFollowsAChange() throws InterruptedException {
        final ExampleComponent app = Main.start(Main.LOGIN, Main.PASSWORD);
        final MiniOrderStatusRowManager panel = app.miniOrderStatusRowManager();
        final MiniOrderStatusPreferences preferences = app.onLoop(() -> {
            final MiniOrderStatusPreferences stored = new MiniOrderStatusPreferences(app.appSession().getCommonAppsPreferences(), "mini-orders");
            // Cancelled orders are excluded before binding, so the panel's filter starts without
            // them.
            stored.setIncludesCanceled(false);
            panel.loadAndBindToPreference(stored);
            panel.setSecurity(TwSymbolUtil.INSTANCE.parse("AAPL"));
            return stored;
        });
        // With cancelled left out, the visual states that remain are working, filled and other.
        assertEquals(EnumSet.of(VisualOrderStatusState.WORKING, VisualOrderStatusState.FILLED, VisualOrderStatusState.OTHER),
                panel.getPaginationManager().getStatusFilter().getVisualStates());
        // the working OCO on AAPL, newest first (same time: by order number)
        assertEquals(List.of("20012 header", "20012 price", "20012 leg 0", "20013 header", "20013 price", "20013 leg 0"), rows(panel));

        // Changing the security refilters the same panel.
        app.onLoop(callable(() -> panel.setSecurity(TwSymbolUtil.INSTANCE.parse("MSFT"))));
        assertEquals(List.of("20001 header", "20001 price", "20001 leg 0"), rows(panel));

        // Turning off working empties the panel, because MSFT's only order is working. The binding
        // writes the change back to the stored preferences.
        app.onLoop(callable(() -> panel.getPaginationManager().getStatusFilter().setIncludesWorking(false)));
        assertEquals(List.of(), rows(panel));
        assertFalse(preferences.getIncludesWorking());
    }
}
