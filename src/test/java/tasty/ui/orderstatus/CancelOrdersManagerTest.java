/*
 * Cancels working orders in widening scopes and checks which ones remain after each step. The
 * scopes are one account and symbol, the included accounts for the selected underlying, all
 * included accounts, and finally the excluded account. working() rebuilds its map of order number
 * to account id on every call, counting only the WORKING state.
 */
package tasty.ui.orderstatus;

import static java.util.concurrent.Executors.callable;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dough.trade.model.Account;
import com.dough.trade.model.OrderStatus;
import com.dough.trade.model.OrderStatusState;
import com.dough.trade.util.TwSymbolUtil;
import com.dough.util.ArrayProxyMap;
import com.dough.util.RequestState;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.jupiter.api.Test;

import tasty.example.ExampleComponent;
import tasty.example.Main;

class CancelOrdersManagerTest {

    /** The working orders of all accounts, by number. */
    private static Map<String, String> working(ExampleComponent app) {
        // A TreeMap keeps the keys sorted. For five-digit numbers, string order matches numeric
        // order, so key lists compare in a fixed order.
        final Map<String, String> working = new TreeMap<>();
        for (Account account : app.session().getAccounts()) {
            for (OrderStatus status : account.getOrderStatuses()) {
                if (status.getState() == OrderStatusState.WORKING) {
                    working.put(status.getOrderNumber(), account.getAccountId());
                }
            }
        }
        return working;
    }

    @Test
    void cancelAllForAnAccountASecurityAndTheIncludedAccounts() throws InterruptedException {
        final ExampleComponent app = Main.start(Main.LOGIN, Main.PASSWORD);
        final CancelOrdersManager cancels = app.cancelOrdersManager();
        final ArrayProxyMap<String, Account> accounts = app.session().getAccounts();
        // There are six working orders at start.
        assertEquals(List.of("20001", "20002", "20007", "20011", "20012", "20013"), List.copyOf(working(app).keySet()));

        // the individual account's AAPL orders (the OCO)
        RequestState cancel = app.onLoop(() -> cancels.cancelAll(accounts.findByKey("5WT38412"), TwSymbolUtil.INSTANCE.parse("AAPL")));
        // This cancel is scoped to one account and one symbol, so only the AAPL OCO pair, 20012
        // and 20013, goes.
        assertTrue(cancel.isLoaded(), cancel.getDetailedStatus());
        assertEquals(List.of("20001", "20002", "20007", "20011"), List.copyOf(working(app).keySet()));

        // the included accounts' orders on the selected underlying: the test drive is left out
        final Account testDrive = accounts.findByKey("TD0293846");
        app.onLoop(callable(() -> {
            // Excluding the test drive account takes it out of the included accounts that the next
            // two cancels cover.
            app.selectedAccountsManager().exclude(testDrive);
            app.selectedSecurityManager().setSelectedSecurity(TwSymbolUtil.INSTANCE.parse("KO"));
        }));
        cancel = app.onLoop(cancels::cancelAllForIncludedAccountsForSelectedSecurity);
        assertTrue(cancel.isLoaded(), cancel.getDetailedStatus());
        // Only 20007 was a KO order in an included account.
        assertEquals(List.of("20001", "20002", "20011"), List.copyOf(working(app).keySet()));

        cancel = app.onLoop(cancels::cancelAllForIncludedAccounts);
        assertTrue(cancel.isLoaded(), cancel.getDetailedStatus());
        // Every included account is now clear, and only the excluded account's order is left.
        assertEquals(Map.of("20011", "TD0293846"), working(app));

        cancel = app.onLoop(() -> cancels.cancelAll(testDrive));
        assertTrue(cancel.isLoaded(), cancel.getDetailedStatus());
        // cancelAll with no symbol clears the whole account.
        assertEquals(Map.of(), working(app));
    }
}
