/*
 * Follows one selected underlying across all included accounts: its positions, its working orders
 * and their legs, and a brokerage alert that gathers per-account load errors. The test starts the
 * manager, changes the selected security and excludes an account. It then signs out through the
 * session service so that a refresh fails, and signs in again to clear the alert.
 */
package tasty.ui.account;

import static java.util.concurrent.Executors.callable;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dough.trade.model.Account;
import com.dough.trade.model.OrderStatus;
import com.dough.trade.util.TwSymbolUtil;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import tasty.example.ExampleComponent;
import tasty.example.Main;

class UnifiedAccountsManagerTest {

    private static List<String> positions(UnifiedAccountsManager unified) {
        // Each position is shown as account id plus symbol; trim removes only outer spaces, so
        // option symbols keep their inner padding.
        return unified.getPositionEntries().stream().map(entry -> entry.getAccount().getAccountId() + " " + entry.getSecurity().getSymbol().trim())
                .collect(Collectors.toList());
    }

    private static List<String> working(UnifiedAccountsManager unified) {
        // Order numbers of the working orders that pass the manager's filter.
        return unified.getWorkingOrderStatuses().getFilteredOrderStatuses().stream().map(OrderStatus::getOrderNumber).collect(Collectors.toList());
    }

    @Test
    void theSelectedUnderlyingAcrossIncludedAccountsWithAnAlertWhenALoadFails() throws InterruptedException {
        final ExampleComponent app = Main.start(Main.LOGIN, Main.PASSWORD);
        final UnifiedAccountsManager unified = app.onLoop(() -> {
            final UnifiedAccountsManager manager = app.unifiedAccountsManager();
            // The manager is started and the first security selected within the same loop call.
            manager.start();
            app.selectedSecurityManager().setSelectedSecurity(TwSymbolUtil.INSTANCE.parse("SPY   291214C00620000"));
            return manager;
        });
        // an option selects its underlying: SPY in three accounts
        assertEquals(List.of("5WT38412 SPY   300111P00580000", "5WT51877 SPY", "TD0293846 SPY   291214C00620000",
                "TD0293846 SPY   291214C00630000"), positions(unified));
        // SPY has no working orders.
        assertEquals(List.of(), working(unified));

        app.onLoop(callable(() -> app.selectedSecurityManager().setSelectedSecurity(TwSymbolUtil.INSTANCE.parse("AAPL"))));
        assertEquals(List.of("5WT38412 AAPL"), positions(unified));
        // AAPL has two working orders, 20012 and 20013, with two legs between them.
        assertEquals(List.of("20012", "20013"), working(unified));
        assertEquals(2, unified.getWorkingOrderStatusLegs().size());

        final Account individual = app.session().getAccounts().findByKey("5WT38412");
        // Excluding the only account that holds AAPL empties both the positions and the working
        // orders.
        app.onLoop(callable(() -> app.selectedAccountsManager().exclude(individual)));
        assertEquals(List.of(), positions(unified));
        assertEquals(List.of(), working(unified));

        // a reload of the individual account once the server ended the session: its positions and its orders fail to load
        final BrokerageAlertManager alerts = unified.getBrokerageAlertManager();
        // No load has failed yet.
        assertFalse(alerts.isError());
        // After the sign-out, refreshing the individual account fails even though it is excluded,
        // and both failures reach the alert: one message for positions and one for orders.
        app.onLoop(callable(() -> {
            app.sessionService().signOut();
            app.accountService().refresh(individual);
        }));
        assertTrue(alerts.isError());
        assertEquals("Not signed in", individual.getPosition().getErrorMessage());
        assertEquals(List.of("Error loading positions for account Individual (5WT38412)", "Error loading orders for account Individual (5WT38412)"),
                List.copyOf(alerts.getErrorMessages()));
        // the positions come back
        app.onLoop(callable(() -> individual.getPosition().setLoaded()));
        // Marking the positions loaded removes only their message; the orders error stays.
        assertEquals(List.of("Error loading orders for account Individual (5WT38412)"), List.copyOf(alerts.getErrorMessages()));
        // signed in again, a reload loads both and the alert goes
        app.onLoop(() -> app.sessionService().signIn(Main.LOGIN, Main.PASSWORD));
        // Signed in again, a refresh loads both, so the messages empty and the error flag clears.
        app.onLoop(() -> app.accountService().refresh(individual));
        assertEquals(List.of(), List.copyOf(alerts.getErrorMessages()));
        assertFalse(alerts.isError());
    }
}
