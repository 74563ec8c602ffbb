/*
 * Checks the journal's order lists for a custom date range, which is set in one loop turn. The
 * loaded statuses are split into filled and cancelled lists, and a journal entry is mapped back to
 * its order status.
 */
package tasty.ui.orderstatus;

import static java.util.concurrent.Executors.callable;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dough.boule.BouleArray;
import com.dough.trade.model.DaysBack;
import com.dough.trade.model.OrderStatus;
import com.dough.tw.journal.TwJournalOrder;

import java.time.Instant;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import tasty.example.ExampleComponent;
import tasty.example.Main;

class JournalOrderManagerTest {

    private static List<String> numbers(List<OrderStatus> statuses) {
        return statuses.stream().map(OrderStatus::getOrderNumber).collect(Collectors.toList());
    }

    @Test
    void theJournalListsFilledAndCancelledOrdersAndFindsTheOrderOfAnEntry() throws InterruptedException {
        final ExampleComponent app = Main.start(Main.LOGIN, Main.PASSWORD);
        final JournalOrderManager journal = app.journalOrderManager();
        final OrderStatusInputFilter filter = journal.getPaginationManager().getInputFilter();
        app.onLoop(callable(() -> {
            // CUSTOM is set together with both bounds, so the list loaded next covers that range.
            filter.setDaysBack(DaysBack.CUSTOM);
            filter.setStartDate(Date.from(Instant.parse("2026-10-01T12:00:00Z")));
            filter.setEndDate(Date.from(Instant.parse("2026-10-31T12:00:00Z")));
        }));
        // the closed SPY call and TSLA call trades, with the OCO's cancelled stop
        assertEquals(List.of("20019", "20017", "20020", "20018", "20016"), numbers(journal.getOrderStatuses()));

        final BouleArray<OrderStatus> filled = app.onLoop(journal::getFilledOrders);
        // The filled list keeps the journal's order, with the cancelled 20020 left out.
        assertEquals(List.of("20019", "20017", "20018", "20016"), numbers(filled));
        final BouleArray<OrderStatus> cancelled = app.onLoop(journal::getCancelledOrders);
        assertEquals(List.of("20020"), numbers(cancelled));

        // the lookup narrows the states to filled and cancelled, which are fetched anew (only 20020 is loaded now)
        final TwJournalOrder entry = new TwJournalOrder("20017");
        // The first lookup starts a fetch of the filled and cancelled orders. The second, made
        // after the loop settles, returns the status that was found.
        app.onLoop(() -> journal.getOrderStatusForJournalOrder(entry));
        final OrderStatus order = app.onLoop(() -> journal.getOrderStatusForJournalOrder(entry));
        assertEquals("20017", order.getOrderNumber());
        assertEquals(2.15, order.getAverageFillCost().getValue(), 1e-9);
        // filled.get(1) is 20017, the same order that the lookup returned.
        assertTrue(journal.isOrderSelected(order, filled.get(1)));
        assertFalse(journal.isOrderSelected(order, cancelled.get(0)));
        // 20001 is still working, so the lookup, narrowed to filled and cancelled, finds nothing
        // and returns null.
        assertNull(app.onLoop(() -> journal.getOrderStatusForJournalOrder(new TwJournalOrder("20001"))));
    }
}
