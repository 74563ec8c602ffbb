/*
 * Checks the order status action menu. It tests which items each order state enables, cancelling a
 * single order and a complex order, and a refused cancel being reported. Menus come from the
 * factory on the run loop, and items are found by their text. printed() captures what the host's
 * dialogs write to System.out while a piece of work runs, so the tests can assert on warnings,
 * confirmations and errors.
 */
package tasty.ui.orderstatus;

import static java.util.concurrent.Executors.callable;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dough.trade.model.Account;
import com.dough.trade.model.DaysBack;
import com.dough.trade.model.OrderStatus;
import com.dough.trade.model.OrderStatusState;
import com.dough.util.DateHelper;
import com.dough.util.RequestState;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Instant;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import tasty.example.ExampleComponent;
import tasty.example.Main;
import tasty.ui.util.BouleMenuItem;
import tasty.ui.util.BouleMenuRoot;

class ManageOrderStatusActionMenuFactoryTest {
    private ExampleComponent app;
    private Account individual;

    @BeforeEach
    void start() throws InterruptedException {
        this.app = Main.start(Main.LOGIN, Main.PASSWORD);
        this.individual = this.app.session().getAccounts().findByKey("5WT38412");
    }

    private BouleMenuRoot menu(OrderStatus status) throws InterruptedException {
        // Each call asks the factory for a fresh menu on the run loop.
        return this.app.onLoop(() -> this.app.manageOrderStatusActionMenuFactory().getMenu(status));
    }

    /** Each item's text, with "-off" when it is disabled. */
    private static List<String> items(BouleMenuRoot menu) {
        // Every item is cast to OrderStatusMenuActionItem, so an item of another type would throw
        // a ClassCastException here.
        return menu.getItems().stream().map(item -> item.getText() + (((OrderStatusMenuActionItem) item).isDisabled() ? "-off" : ""))
                .collect(Collectors.toList());
    }

    private static OrderStatusMenuActionItem item(BouleMenuRoot menu, String text) {
        for (BouleMenuItem item : menu.getItems()) {
            if (item.getText().equals(text)) {
                return (OrderStatusMenuActionItem) item;
            }
        }
        // A missing item fails the test, with the missing text as the message.
        throw new AssertionError(text);
    }

    /** What the host's dialogs print while the work runs. */
    private String printed(Callable<?> work) throws InterruptedException {
        final PrintStream out = System.out;
        final ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Autoflush is on, so each line the dialogs print lands in the buffer straight away.
        System.setOut(new PrintStream(printed, true));
        try {
            this.app.onLoop(work);
        } finally {
            // Restoring System.out in finally means that failing work does not leave later output
            // captured.
            System.setOut(out);
        }
        // The bytes are decoded with the platform default charset.
        return printed.toString();
    }

    @Test
    void theMenuCancelsAnOrderAndAComplexOrderAndARefusedCancelReachesTheHost() throws InterruptedException {
        final OrderStatus msft = this.individual.getOrderStatuses().findByKey("20001");
        final BouleMenuRoot menu = menu(msft);
        assertEquals(List.of("Cancel", "Replace", "Similar", "Opposite"), items(menu));
        // A one-element array lets the lambdas store the RequestState, because a local variable
        // they capture must be effectively final.
        final RequestState[] cancel = new RequestState[1];
        final String cancelled = printed(() -> cancel[0] = item(menu, "Cancel").perform());
        assertTrue(cancel[0].isLoaded(), cancel[0].getDetailedStatus());
        // a stock order cancelled in the two minutes before the open warns that it may still fill
        assertEquals(WarningCancelOrderService.isPremarket(new Date()), cancelled.contains("may still fill at the open"), cancelled);
        assertEquals(OrderStatusState.CANCELED, msft.getState());
        // the open items follow the order's state
        assertEquals(List.of("Cancel-off", "Replace-off", "Similar", "Opposite"), items(menu));

        // the server refuses a second cancel: the host is told why
        final String refused = printed(() -> cancel[0] = item(menu, "Cancel").perform());
        assertTrue(cancel[0].isError());
        assertTrue(refused.startsWith("Unable to cancel the order: "), refused);

        final OrderStatus limit = this.individual.getOrderStatuses().findByKey("20012");
        final OrderStatus stop = this.individual.getOrderStatuses().findByKey("20013");
        final BouleMenuRoot complex = menu(limit);
        // On an OCO leg the complex items appear, while Replace Complex and Opposite are disabled.
        assertEquals(List.of("Cancel", "Cancel Complex", "View Complex", "Similar Complex", "Replace Complex-off", "Replace", "Similar",
                "Opposite-off"), items(complex));
        assertEquals("Complex order view\n", printed(() -> item(complex, "View Complex").perform()));
        final String confirmed = printed(() -> cancel[0] = item(complex, "Cancel Complex").perform());
        // The confirmation names the complex order before the cancel goes through.
        assertTrue(confirmed.startsWith("Cancel the complex order Complex Order #30001 - "), confirmed);
        assertTrue(cancel[0].isLoaded(), cancel[0].getDetailedStatus());
        assertEquals(OrderStatusState.CANCELED, limit.getState());
        assertEquals(OrderStatusState.CANCELED, stop.getState());
        // Cancelling the complex order ends the stop as well. The stop's menu has both cancel
        // items off, but View Complex stays on.
        assertEquals(List.of("Cancel-off", "Cancel Complex-off", "View Complex"), items(menu(stop)).subList(0, 3));
    }

    @Test
    void eachStateEnablesItsOwnItems() throws InterruptedException {
        final OrderStatusPaginationManager pages = this.app.orderStatusManager().getPaginationManager();
        this.app.onLoop(callable(() -> {
            // A wide custom range puts the past, ended orders on the pages that find() searches.
            pages.getInputFilter().setDaysBack(DaysBack.CUSTOM);
            pages.getInputFilter().setStartDate(Date.from(Instant.parse("2025-01-01T12:00:00Z")));
            pages.getInputFilter().setEndDate(Date.from(Instant.parse("2026-12-10T12:00:00Z")));
        }));
        final List<String> ended = List.of("Cancel-off", "Replace-off", "Similar", "Opposite");
        // The four ended states share one item set: cancel and replace are off, while similar and
        // opposite stay on.
        for (String number : List.of("20010", "20014", "20006", "20015")) { // filled, rejected, cancelled, expired
            assertEquals(ended, items(menu(find(pages, number))), number);
        }
        // a working closing order has no opposite
        assertEquals(List.of("Cancel", "Replace", "Similar", "Opposite-off"), items(menu(find(pages, "20002"))));
        // a filled closing order of a past OCO: the complex can be viewed only, as its parts have ended
        assertEquals(List.of("Cancel-off", "Cancel Complex-off", "View Complex", "Similar Complex-off", "Replace Complex-off",
                "Replace-off", "Similar", "Opposite-off"), items(menu(find(pages, "20017"))));
    }

    private static OrderStatus find(OrderStatusPaginationManager pages, String number) {
        // orElseThrow fails the test when the number is not on the loaded pages.
        return pages.getOrderStatuses().stream().filter(status -> number.equals(status.getOrderNumber())).findFirst().orElseThrow();
    }

    @Test
    void theCancelWarningWindowIsTheTwoMinutesBeforeTheOpen() {
        // On this date 9:27 is outside the window and 9:28 and 9:29 are inside it. 9:31 is
        // outside, and so is 21:28, even though it has the same minutes as 9:28.
        assertFalse(WarningCancelOrderService.isPremarket(DateHelper.withDateTime(2026, 12, 10, 9, 27).toDate()));
        assertTrue(WarningCancelOrderService.isPremarket(DateHelper.withDateTime(2026, 12, 10, 9, 28).toDate()));
        assertTrue(WarningCancelOrderService.isPremarket(DateHelper.withDateTime(2026, 12, 10, 9, 29).toDate()));
        assertFalse(WarningCancelOrderService.isPremarket(DateHelper.withDateTime(2026, 12, 10, 9, 31).toDate()));
        assertFalse(WarningCancelOrderService.isPremarket(DateHelper.withDateTime(2026, 12, 10, 21, 28).toDate()));
    }
}
