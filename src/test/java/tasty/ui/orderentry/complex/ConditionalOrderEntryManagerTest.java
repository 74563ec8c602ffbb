/*
 * Checks that a conditional order on AAPL stays working until a price rule on SPY is met, and then
 * fills. Before each test the example app is started and logged in, and the test takes one trading
 * account and the app's conditional-order manager. Each step that reads or changes app state runs
 * inside app.onLoop, and the test uses the value that the lambda returns. The test builds the
 * ticket first, then hands it to the conditional manager, sets the rule, confirms and sends, so
 * each step depends on the one before it.
 */
package tasty.ui.orderentry.complex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dough.trade.model.Account;
import com.dough.trade.model.Action;
import com.dough.trade.model.ConditionalOrderComparator;
import com.dough.trade.model.ConditionalOrderEntry;
import com.dough.trade.model.ConditionalOrderRules;
import com.dough.trade.model.OrderStatus;
import com.dough.trade.model.OrderStatusState;
import com.dough.trade.model.Security;
import com.dough.trade.util.TwSymbolUtil;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import tasty.example.ExampleComponent;
import tasty.example.Main;

class ConditionalOrderEntryManagerTest {
    /**
     * Parsed once and shared by every test: SPY is the security the rule watches, and AAPL is the
     * security the held order trades.
     */
    private static final Security SPY = TwSymbolUtil.INSTANCE.parse("SPY");
    private static final Security AAPL = TwSymbolUtil.INSTANCE.parse("AAPL");

    private ExampleComponent app;
    private Account trader;
    private ConditionalOrderEntryManager conditional;

    @BeforeEach
    void start() throws InterruptedException {
        this.app = Main.start(Main.LOGIN, Main.PASSWORD);
        this.trader = this.app.session().getAccounts().findByKey("TD0293846");
        this.conditional = this.app.conditionalOrderEntryManager();
    }

    @Test
    void anOrderIsHeldUntilItsRuleIsMetThenFills() throws InterruptedException {
        // the ticket buys 1 AAPL at its ask; the host turns it into a conditional order
        this.app.onLoop(() -> this.app.orderEntryManager()
                .addOrderLegsOrReset(BracketOrderEntryManagerTest.limit(new ConditionalOrderEntry(), AAPL, Action.BUY_TO_OPEN, 1, 236.52), () -> this.trader));
        // The cast works because the ticket was filled with a ConditionalOrderEntry in the step
        // above; any other entry type would throw ClassCastException here.
        this.app.onLoop(() -> this.conditional.startConditionalOrder((ConditionalOrderEntry) this.app.orderEntryManager().getOrderEntry()));
        assertEquals(AAPL, this.conditional.getSourceSecurity());
        assertTrue(this.conditional.isShowConditionalButton());

        // released once SPY trades at 603.41 or lower (it last traded at 603.42)
        this.app.onLoop(() -> {
            // With a last trade of 603.42, the rule "lte 603.41" is not yet met, so the sent order
            // must wait.
            this.conditional.setConditionalRules(new ConditionalOrderRules(SPY, ConditionalOrderComparator.lte, 603.41));
            this.conditional.beginConfirmation();
            // The block returns null because onLoop is given lambdas that produce a result, as its
            // other uses here show.
            return null;
        });
        // The preflight's error message is passed as the assertion message, so a failure reports
        // why the order was refused.
        assertFalse(this.conditional.getPreflightResult().isError(), this.conditional.getPreflightResult().getErrorMessage());
        assertTrue(this.app.onLoop(this.conditional::sendConditionalOrder).isLoaded());
        // Takes the first AAPL status that is not in an end state, which is the order just sent;
        // orElseThrow fails the test if there is none.
        final OrderStatus held = this.trader.getOrderStatuses().stream()
                .filter(status -> AAPL.equals(status.getSecurity()) && !status.getState().isEndState()).findFirst().orElseThrow();
        assertEquals(OrderStatusState.WORKING, held.getState());

        // someone sells SPY at the bid
        this.app.onLoop(() -> this.app.orderEntryService()
                .place(this.app.session().getAccounts().findByKey("5WT51877"), BracketOrderEntryManagerTest.limit(SPY, Action.SELL_TO_CLOSE, 1, 603.41)));
        // held is the status object read earlier, so this checks that the same object changed to
        // FILLED.
        assertEquals(OrderStatusState.FILLED, held.getState());
        // The fill comes at the ticket's limit of 236.52, checked within 1e-9.
        assertEquals(236.52, held.getAverageFillCost().getValue(), 1e-9);
    }
}
