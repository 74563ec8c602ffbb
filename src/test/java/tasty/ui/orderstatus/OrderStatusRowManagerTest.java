/*
 * Drives the order status table through its pagination manager. In the first test a custom date
 * range, visual state filters and a symbol filter narrow the loaded orders, the row entries and
 * the CSV export. In the second test more than one page of orders is paged. The helpers change
 * filters inside loop tasks, read order numbers from the loaded statuses, and split the exported
 * CSV into records. BeforeEach builds a fresh app, table and pagination manager for each test, so
 * filter changes never carry over from one test to the next.
 */
package tasty.ui.orderstatus;

import static java.util.concurrent.Executors.callable;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dough.trade.model.Account;
import com.dough.trade.model.Action;
import com.dough.trade.model.DaysBack;
import com.dough.trade.model.OrderStatus;
import com.dough.trade.util.TwSymbolUtil;
import com.dough.util.CsvWriter;

import java.time.Instant;
import java.util.Date;
import java.util.EnumSet;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import tasty.example.ExampleComponent;
import tasty.example.Main;

class OrderStatusRowManagerTest {
    private ExampleComponent app;
    private OrderStatusRowManager table;
    /**
     * Taken once from the table: the helpers change its filters and the assertions read its loaded
     * statuses and pagination description.
     */
    private OrderStatusPaginationManager pages;

    @BeforeEach
    void start() throws InterruptedException {
        this.app = Main.start(Main.LOGIN, Main.PASSWORD);
        this.table = this.app.onLoop(this.app::orderStatusRowManager);
        this.pages = this.table.getPaginationManager();
    }

    /**
     * DaysBack is switched to CUSTOM before the start and end dates are set, all in one loop task;
     * the start comes as an ISO instant string, the end as a Date.
     */
    private void range(String from, Date to) throws InterruptedException {
        this.app.onLoop(callable(() -> {
            this.pages.getInputFilter().setDaysBack(DaysBack.CUSTOM);
            this.pages.getInputFilter().setStartDate(Date.from(Instant.parse(from)));
            this.pages.getInputFilter().setEndDate(to);
        }));
    }

    /**
     * EnumSet.of with a first element plus varargs can never give an empty set; the new set
     * replaces the visual states set before.
     */
    private void states(VisualOrderStatusState first, VisualOrderStatusState... rest) throws InterruptedException {
        this.app.onLoop(callable(() -> this.pages.getStatusFilter().setVisualStates(EnumSet.of(first, rest))));
    }

    /**
     * Read outside the loop, after the loop task that changed the filter has finished.
     */
    private List<String> numbers() {
        return this.pages.getOrderStatuses().stream().map(OrderStatus::getOrderNumber).collect(Collectors.toList());
    }

    /**
     * The export runs on the loop; splitting on CRLF gives one element per record, with the header
     * first.
     */
    private List<String> csv() throws InterruptedException {
        final StringBuilder out = new StringBuilder();
        this.app.onLoop(() -> this.pages.exportToCsv(new CsvWriter(out)));
        return List.of(out.toString().split("\r\n"));
    }

    @Test
    void customRangeStatusAndSymbolFiltersGiveTheRowsAndTheCsv() throws InterruptedException {
        range("2026-11-01T12:00:00Z", Date.from(Instant.parse("2026-12-10T12:00:00Z")));
        // All fourteen orders in the range, in the order the pagination manager keeps them.
        assertEquals(List.of("20002", "20001", "20007", "20011", "20010", "20014", "20006", "20015", "20005", "20009", "20012",
                "20013", "20003", "20004"), numbers());
        assertEquals("14/14", this.pages.getPaginationDescription());
        // one row per leg
        assertEquals(15, this.table.getRowEntries().size()); // 20009 is a spread

        // FILLED keeps five of the fourteen, and the description's count follows the filter: 5/5.
        states(VisualOrderStatusState.FILLED);
        assertEquals(List.of("20010", "20005", "20009", "20003", "20004"), numbers());
        assertEquals("5/5", this.pages.getPaginationDescription());

        states(VisualOrderStatusState.OTHER);
        assertEquals(List.of("20014", "20015"), numbers());
        // The header plus one line for each of the two OTHER orders: the rejected one carries its
        // reason in the third column, and the expired one leaves it empty.
        final List<String> rows = csv();
        assertEquals(3, rows.size());
        assertTrue(rows.get(1).startsWith("NVDA,Rejected,Insufficient buying power,"), rows.get(1));
        assertTrue(rows.get(2).startsWith("IWM,Expired,,"), rows.get(2));

        states(VisualOrderStatusState.WORKING, VisualOrderStatusState.CANCELED);
        // The symbol filter works together with the WORKING and CANCELED states; none of the three
        // orders is a spread, so the table shows one row entry per order, in the same order.
        this.app.onLoop(callable(() -> this.pages.getInputFilter().setSecurity(TwSymbolUtil.INSTANCE.parse("AAPL"))));
        assertEquals(List.of("20006", "20012", "20013"), numbers());
        assertEquals(List.of("20006", "20012", "20013"), this.table.getRowEntries().stream()
                .map(row -> row.getOrderStatus().getOrderNumber()).collect(Collectors.toList()));
    }

    @Test
    @Timeout(60)
    void moreThanOnePageIsPagedAndTheCsvHoldsEveryOrder() throws InterruptedException {
        final Account testDrive = this.app.session().getAccounts().findByKey("TD0293846");
        this.app.onLoop(callable(() -> {
            // i / 100.0 adds a cent per order, so the 101 limit prices run from 50.00 to 51.00.
            for (int i = 0; i < 101; i++) { // working: under KO's 62.41 bid
                this.app.orderEntryService().place(testDrive, LimitOrders.limit("KO", Action.BUY_TO_OPEN, 1, 50.0 + i / 100.0));
            }
        }));
        // today, the days back at the start, is the live orders alone: the 6 working and the 101 placed
        assertEquals(DaysBack.TODAY, this.pages.getInputFilter().getDaysBack());
        // 6 + 101 = 107 orders, more than a page of 100, yet there is no next page.
        assertEquals(107, this.pages.getOrderStatuses().size());
        assertFalse(this.pages.hasNextPage());

        range("2026-12-01T12:00:00Z", new Date());
        // the live orders (6 working, 101 placed today) and the first page of 100, the newest (placed today)
        assertEquals("107/113", this.pages.getPaginationDescription());
        // 107 of 113 are loaded, and the six past orders are still on a page not yet loaded, so a
        // next page is reported.
        assertTrue(this.pages.hasNextPage());

        // the export finishes with the rows loaded, and loads the next page: the 6 past orders
        assertEquals(1 + 107, csv().size());
        assertFalse(this.pages.hasNextPage());
        final List<String> rows = csv();
        // The second export has the header and all 113 orders, since the first export loaded the
        // last page.
        assertEquals(1 + 113, rows.size());
        assertEquals("Symbol,Status,MarketOrFill,Price,TIF,Time,TimeStampAtType,Order #,Description", rows.get(0));
        assertEquals("113/113", this.pages.getPaginationDescription());
        // Once every page is loaded, asking for one more returns an error state.
        assertTrue(this.app.onLoop(this.pages::loadNextPage).isError());
    }

}
