/*
 * Checks duplicating, editing and cancelling existing complex orders, where duplication hands off
 * to the bracket manager. Before each test the complex order with key 30001 of one account is
 * loaded as an OCO closing an AAPL position. Duplicating an OCO restarts the bracket from the
 * position it closes and works only while that position still covers its orders; duplicating an
 * OTOCO restarts it from the ticket. Neither kind can be edited here, and cancelling an OCO
 * cancels both its orders.
 */
package tasty.ui.orderentry.complex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dough.trade.model.Account;
import com.dough.trade.model.Action;
import com.dough.trade.model.ComplexOrderStatus;
import com.dough.trade.model.ComplexOrderType;
import com.dough.trade.model.OrderEntry;
import com.dough.trade.model.OrderStatus;
import com.dough.trade.model.OrderType;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.util.TwSymbolUtil;
import com.dough.util.RequestState;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import tasty.example.ExampleComponent;
import tasty.example.Main;

class ComplexOrderManagerTest {
    private ExampleComponent app;
    private ComplexOrderStatus oco;

    @BeforeEach
    void start() throws InterruptedException {
        this.app = Main.start(Main.LOGIN, Main.PASSWORD);
        final Account account = this.app.session().getAccounts().findByKey("5WT38412");
        this.oco = account.getComplexOrderStatuses().findByKey("30001");
    }

    @Test
    void theDataOcoDuplicatesAsABracketOnItsPositionAndCancelsWhole() throws InterruptedException {
        final ComplexOrderManager manager = this.app.complexOrderManager();
        final BracketOrderEntryManager bracket = this.app.bracketOrderEntryManager();
        // Duplication is checked inside the loop, while the edit check is called directly.
        assertTrue(this.app.onLoop(() -> ComplexOrderManager.canDuplicate(this.oco)));
        assertFalse(ComplexOrderManager.canEdit(this.oco));

        // the same OCO: started from the AAPL position it closes, at its own prices
        assertTrue(this.app.onLoop(() -> manager.duplicate(this.oco)).isLoaded());
        assertEquals(BracketOrderSourceMode.POSITION_ENTRY, bracket.getSourceMode());
        assertEquals("AAPL", bracket.getSourceEntry().getSecurity().getSymbol());
        // its closing prices follow the bracket's percents of the 187.40 the position opened at
        final double open = 187.4;
        // The duplicate's prices follow the bracket's percents of the 187.40 opening price: open ×
        // (1 + profit) and open × (1 − loss).
        assertEquals(open * (1 + bracket.getMaxProfitPercent().getDecimal()), bracket.getCloseAtProfitEntry().getLimitPrice(), 0.005);
        assertEquals(open * (1 - bracket.getStopLossPercent().getDecimal()), bracket.getStopLossEntry().getStopTriggerPrice(), 0.005);
        assertEquals(OrderType.STOP_MARKET, bracket.getStopLossEntry().getOrderType());

        // the opposite would open: no position covers it
        final RequestState opposite = this.app.onLoop(() -> manager.duplicate(this.oco, true));
        assertTrue(opposite.isError());

        assertTrue(this.app.onLoop(() -> manager.cancel(this.oco)).isLoaded());
        final List<String> statuses = this.oco.getOrders().stream().map(o -> String.valueOf(o.getState())).collect(Collectors.toList());
        assertEquals(List.of("CANCELED", "CANCELED"), statuses);
        // Cancelling cancels both orders and leaves the OCO no longer cancelable.
        assertFalse(this.oco.isCancelable());

        // a bracket for 40 of the 100 shares, duplicated: the position keeps its 100, the bracket is worked out for 40
        final Account account = this.oco.getAccount();
        // The AAPL position is found from the underlying of the OCO's first order.
        final PositionEntry aapl = this.app.onLoop(() -> account.getUnderlyingPositionsMap().getByUnderlying(this.oco.getOrders().get(0).getUnderlyingSecurity()).getFlattenedEntries().get(0));
        this.app.onLoop(() -> {
            bracket.startBracketOrder(aapl);
            // The close quantity is set to 40 before the prices are typed.
            bracket.updateCloseOrderQuantity(40);
            bracket.getCloseAtProfitOrderLimitPrice().updatePriceFromInput("265.00");
            bracket.getStopLossOrderStopTrigger().updatePriceFromInput("175.00");
            return null;
        });
        this.app.onLoop(() -> {
            bracket.beginConfirmation();
            return null;
        });
        assertTrue(this.app.onLoop(bracket::sendBracketOrder).isLoaded());
        // The newest complex order is taken as the last in the account's list, the one just sent.
        final ComplexOrderStatus forty = account.getComplexOrderStatuses().get(account.getComplexOrderStatuses().size() - 1);
        assertTrue(this.app.onLoop(() -> manager.duplicate(forty)).isLoaded());
        assertEquals(100.0, aapl.getQuantity().toDouble(), 1e-9);
        // The position keeps its 100 shares; only the duplicated bracket's source shows 40.
        assertEquals(40.0, bracket.getSourceEntry().getQuantity().toDouble(), 1e-9);
        // The typed 265 and 175 are not reused: 187.40 × 1.05 = 196.77 and 187.40 × 0.95 = 178.03.
        assertEquals(196.77, bracket.getCloseAtProfitEntry().getLimitPrice(), 1e-9);
        assertEquals(178.03, bracket.getStopLossEntry().getStopTriggerPrice(), 1e-9);
    }

    private static OrderEntry limit(String symbol, Action action, long quantity, double price) {
        // Parses the symbol and builds the order with the bracket test's day limit helper.
        return BracketOrderEntryManagerTest.limit(TwSymbolUtil.INSTANCE.parse(symbol), action, quantity, price);
    }

    @Test
    void anOcoDuplicatesOnlyWhileThePositionCoversItAndAnOtocoAlwaysAsAnEditableTicket() throws InterruptedException {
        final ComplexOrderManager manager = this.app.complexOrderManager();
        final BracketOrderEntryManager bracket = this.app.bracketOrderEntryManager();
        final Account individual = this.oco.getAccount();

        // half the AAPL shares sold: the OCO's 100-share closing orders are no longer covered
        this.app.onLoop(() -> this.app.orderEntryService().place(individual, limit("AAPL", Action.SELL_TO_CLOSE, 50, 236.48)));
        assertFalse(this.app.onLoop(() -> ComplexOrderManager.canDuplicate(this.oco)));
        assertTrue(this.app.onLoop(() -> manager.duplicate(this.oco)).isError());

        // an OTOCO whose trigger (buy 1 SPY at 600) still works
        final Account trader = this.app.session().getAccounts().findByKey("TD0293846");
        this.app.onLoop(() -> {
            this.app.orderEntryManager().addOrderLegsOrReset(limit("SPY", Action.BUY_TO_OPEN, 1, 600.0), () -> trader);
            bracket.startBracketOrderFromOrderEntry();
            bracket.getCloseAtProfitOrderLimitPrice().updatePriceFromInput("640.00");
            bracket.getStopLossOrderStopTrigger().updatePriceFromInput("570.00");
            return null;
        });
        this.app.onLoop(() -> {
            bracket.beginConfirmation();
            return null;
        });
        assertTrue(this.app.onLoop(bracket::sendBracketOrder).isLoaded());
        final ComplexOrderStatus otoco = trader.getComplexOrderStatuses().get(trader.getComplexOrderStatuses().size() - 1);
        assertEquals(ComplexOrderType.OTOCO, otoco.getType());
        assertTrue(this.app.onLoop(() -> ComplexOrderManager.canDuplicate(otoco)));
        assertFalse(ComplexOrderManager.canEdit(otoco));
        // edit is called outside the loop and returns an error state for the OTOCO.
        assertTrue(manager.edit(otoco).isError());

        assertTrue(this.app.onLoop(() -> manager.duplicate(otoco)).isLoaded());
        // Duplicating the OTOCO restarts the bracket from the ticket, keeping the trigger's 600
        // and the typed 640 and 570.
        assertEquals(BracketOrderSourceMode.ORDER_ENTRY, bracket.getSourceMode());
        assertEquals(600.0, bracket.getTriggerEntry().getLimitPrice(), 1e-9);
        assertEquals(640.0, bracket.getCloseAtProfitEntry().getLimitPrice(), 1e-9);
        assertEquals(570.0, bracket.getStopLossEntry().getStopTriggerPrice(), 1e-9);
        // The duplicated trigger is loaded back as the order entry manager's ticket.
        assertEquals(bracket.getTriggerEntry(), this.app.orderEntryManager().getOrderEntry());
    }
}
