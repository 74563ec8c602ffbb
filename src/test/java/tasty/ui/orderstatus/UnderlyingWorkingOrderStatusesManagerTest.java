/*
 * Follows the per-underlying working, filled and all order status lists for one symbol across
 * placing, filling and cancelling orders and excluding an account from the selected accounts. The
 * three BouleArray lists are fetched once at the start and read again after each loop task, so the
 * checks depend on each list changing in place. Order placement and cancellation go through the
 * order entry service on the loop.
 */
package tasty.ui.orderstatus;

import static java.util.concurrent.Executors.callable;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.dough.boule.BouleArray;
import com.dough.trade.model.Account;
import com.dough.trade.model.Action;
import com.dough.trade.model.OrderStatus;
import com.dough.trade.model.Security;
import com.dough.trade.util.TwSymbolUtil;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import tasty.example.ExampleComponent;
import tasty.example.Main;

class UnderlyingWorkingOrderStatusesManagerTest {
    private static final Security AAPL = TwSymbolUtil.INSTANCE.parse("AAPL");

    /**
     * Each status becomes its account id and its state, so one string shows both whose order it is
     * and where it stands.
     */
    private static List<String> numbers(List<OrderStatus> statuses) {
        return statuses.stream().map(status -> status.getAccount().getAccountId() + " " + status.getState())
                .collect(Collectors.toList());
    }

    @Test
    void theUnderlyingsWorkingAndFilledOrdersFollowFillsCancelsAndExcludedAccounts() throws InterruptedException {
        final ExampleComponent app = Main.start(Main.LOGIN, Main.PASSWORD);
        final Account individual = app.session().getAccounts().findByKey("5WT38412");
        final Account testDrive = app.session().getAccounts().findByKey("TD0293846");
        final BouleArray<OrderStatus> working = app.onLoop(() -> app.underlyingWorkingOrderStatusesManager().get(AAPL));
        final BouleArray<OrderStatus> filled = app.onLoop(() -> app.underlyingFilledOrderStatusesManager().get(AAPL));
        final BouleArray<OrderStatus> all = app.onLoop(() -> app.underlyingOrderStatusesManager().get(AAPL));
        // The individual account starts with two working orders on the symbol and none filled.
        assertEquals(List.of("5WT38412 WORKING", "5WT38412 WORKING"), numbers(working));
        assertEquals(List.of(), numbers(filled));

        // a buy at the ask fills; one under the bid works, until cancelled
        app.onLoop(() -> app.orderEntryService().place(testDrive, LimitOrders.limit("AAPL", Action.BUY_TO_OPEN, 5, 236.52)));
        app.onLoop(() -> app.orderEntryService().place(testDrive, LimitOrders.limit("AAPL", Action.BUY_TO_OPEN, 5, 230.0)));
        assertEquals(List.of("TD0293846 FILLED"), numbers(filled));
        // The newly placed working order comes first, before the two older ones, which is why
        // index 0 is the one cancelled next.
        assertEquals(List.of("TD0293846 WORKING", "5WT38412 WORKING", "5WT38412 WORKING"), numbers(working));
        final OrderStatus placed = working.get(0);
        app.onLoop(() -> app.orderEntryService().cancel(testDrive, placed.getOrderNumber()));
        // The cancelled order leaves the working list and does not join the filled one.
        assertEquals(List.of("5WT38412 WORKING", "5WT38412 WORKING"), numbers(working));
        // 2 working, 1 filled and the 1 cancelled order make 4: the all list keeps the cancelled
        // one.
        assertEquals(4, all.size());

        // an excluded account's orders leave the lists
        app.onLoop(callable(() -> app.selectedAccountsManager().exclude(individual)));
        assertEquals(List.of(), numbers(working));
        assertEquals(List.of("TD0293846 FILLED"), numbers(filled));
        // Excluding the individual account removes its two working orders from both lists; the
        // test drive's filled and cancelled orders remain, 2 in all.
        assertEquals(2, all.size());
    }
}
