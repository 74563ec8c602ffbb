/*
 * Drives OrderEntryService through a started example app to check placing, cancelling and
 * preflighting orders on fixture accounts. Before each test, start makes a new app, takes its
 * service and looks up an account by key. Service calls run through app.onLoop, which hands the
 * call's result back to the test. buy builds the one-leg day limit order to open that every test
 * uses, and the tests then read position quantity, cash and order statuses from the same Account
 * object the service changed.
 */
package com.dough.trade.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dough.orderEntry.model.PreflightResult;
import com.dough.trade.model.Account;
import com.dough.trade.model.Action;
import com.dough.trade.model.OrderEntry;
import com.dough.trade.model.OrderEntryLeg;
import com.dough.trade.model.OrderStatus;
import com.dough.trade.model.OrderStatusState;
import com.dough.trade.model.OrderType;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.model.Security;
import com.dough.trade.model.TimeInForce;
import com.dough.trade.util.TwSymbolUtil;
import com.dough.util.RequestState;

import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import tasty.common.Quantity;
import tasty.example.ExampleComponent;
import tasty.example.Main;

class OrderEntryServiceTest {
    /**
     * Parsed once and shared by all tests; matching against order statuses relies on Security
     * equality.
     */
    private static final Security AAPL = TwSymbolUtil.INSTANCE.parse("AAPL");

    private ExampleComponent app;
    private OrderEntryService service;
    private Account account;

    @BeforeEach
    void start() throws InterruptedException {
        // Each test gets a new app, so orders placed in one test do not show up in another test's
        // account.
        this.app = Main.start(Main.LOGIN, Main.PASSWORD);
        this.service = this.app.orderEntryService();
        this.account = this.app.session().getAccounts().findByKey("5WT38412");
    }

    /**
     * A single BUY_TO_OPEN leg with the given quantity; LIMIT type, DAY time in force and the
     * limit price are set on the order, not on the leg.
     */
    private static OrderEntry buy(Security security, long quantity, double limit) {
        final OrderEntry entry = new OrderEntry();
        entry.setOrderType(OrderType.LIMIT);
        entry.setTimeInForce(TimeInForce.DAY);
        entry.setLimitPrice(limit);
        final OrderEntryLeg leg = new OrderEntryLeg(security);
        leg.setAction(Action.BUY_TO_OPEN);
        leg.setQuantity(Quantity.from(quantity));
        entry.getLegs().add(leg);
        return entry;
    }

    @Test
    void aMarketableOrderFillsAtTheAskAndMovesThePositionAndTheCash() throws InterruptedException {
        final double cash = this.account.getCashValue();
        // A limit of 240 is above the ask, so the order is marketable and fills at once.
        final OrderEntry placed = this.app.onLoop(() -> this.service.place(this.account, buy(AAPL, 10, 240)));
        assertTrue(placed.isLoaded(), placed.getDetailedStatus());
        final PositionEntry aapl = this.account.getPosition().findPositionEntry(AAPL);
        // The fixture account already holds 100 AAPL, so 10 more gives 110.
        assertEquals(Quantity.from(110), aapl.getQuantity());
        // bought at the ask (236.52), not at the limit
        assertEquals(cash - 10 * 236.52, this.account.getCashValue(), 1e-6);
        // The fill also shows up as a FILLED status for AAPL whose average fill cost is that ask.
        assertTrue(this.account.getOrderStatuses().stream().anyMatch(status -> status.getState() == OrderStatusState.FILLED
                && AAPL.equals(status.getSecurity()) && status.getAverageFillCost().getValue() == 236.52));
    }

    @Test
    void aLimitBelowTheAskWorksAndACancelCancelsIt() throws InterruptedException {
        // A limit of 200 is below the ask, so the order rests as WORKING instead of filling.
        this.app.onLoop(() -> this.service.place(this.account, buy(AAPL, 5, 200)));
        // Matched by security, state and its 200 limit because the account holds other statuses
        // too; orElseThrow fails the test if none is working.
        final OrderStatus working = this.account.getOrderStatuses().stream()
                .filter(status -> AAPL.equals(status.getSecurity()) && status.getState() == OrderStatusState.WORKING)
                .filter(status -> status.getLimitPrice() == 200).findFirst().orElseThrow();
        // A working order leaves the position at its fixture 100 shares.
        assertEquals(Quantity.from(100), this.account.getPosition().findPositionEntry(AAPL).getQuantity());

        // Cancelling by order number changes the same OrderStatus object to CANCELED, so the
        // service updates statuses in place.
        final RequestState cancel = this.app.onLoop(() -> this.service.cancel(this.account, working.getOrderNumber()));
        assertTrue(cancel.isLoaded(), cancel.getDetailedStatus());
        assertEquals(OrderStatusState.CANCELED, working.getState());
        // Cancelling the already canceled order again is expected to come back as an error.
        final RequestState again = this.app.onLoop(() -> this.service.cancel(this.account, working.getOrderNumber()));
        assertTrue(again.isError());
    }

    @Test
    void theUnfundedAccountLacksTheBuyingPowerForAnOrder() throws InterruptedException {
        // This fixture account has no funds.
        final Account unfunded = this.app.session().getAccounts().findByKey("5WT77105");
        // Preflight with an empty parameter map still loads, but its error container reports the
        // lack of buying power, and placing the same order then fails.
        final PreflightResult preflight = this.app.onLoop(() -> this.service.preflight(unfunded, buy(AAPL, 1, 240),
                Map.of()));
        assertTrue(preflight.isLoaded());
        assertFalse(preflight.getErrorContainer().isEmpty());
        final OrderEntry placed = this.app.onLoop(() -> this.service.place(unfunded, buy(AAPL, 1, 240)));
        assertTrue(placed.isError());
    }
}
