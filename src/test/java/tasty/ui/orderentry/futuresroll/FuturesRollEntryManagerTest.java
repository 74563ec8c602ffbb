/*
 * Drives one long futures roll end to end in the example app, calling every manager step on the
 * app's run loop through onLoop. The Roll Futures item of the position-row menu fills the
 * manager's shared FuturesRollEntryState with legs and pricing. beginConfirmation then stores a
 * preflight result in that state, and placeOrder sends the roll. The order is later loaded back
 * with edit, changed, confirmed and placed again. Each step's result is read from the same state
 * object.
 */
package tasty.ui.orderentry.futuresroll;

import static java.util.concurrent.Executors.callable;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dough.trade.model.Account;
import com.dough.trade.model.Action;
import com.dough.trade.model.Cost;
import com.dough.trade.model.CostEffect;
import com.dough.trade.model.OrderStatus;
import com.dough.trade.model.OrderStatusState;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.model.Security;
import com.dough.trade.util.TwSymbolUtil;
import com.dough.util.RequestState;

import org.junit.jupiter.api.Test;

import tasty.example.ExampleComponent;
import tasty.example.Main;
import tasty.ui.util.BouleMenuActionItem;

/**
 * FRONT and NEXT are the March and June contracts; the legs' securities are compared against them
 * by equality.
 */
class FuturesRollEntryManagerTest {
    private static final Security FRONT = TwSymbolUtil.INSTANCE.parse("/ESH0");
    private static final Security NEXT = TwSymbolUtil.INSTANCE.parse("/ESM0");

    @Test
    void aLongRollIsPricedAsADebitPlacedEditedAndFilled() throws InterruptedException {
        // Each test starts its own session; the key picks the individual account whose data holds
        // one long /ESH0.
        final ExampleComponent app = Main.start(Main.LOGIN, Main.PASSWORD);
        final Account individual = app.session().getAccounts().findByKey("5WT38412");
        // The manager is fetched on the run loop; state is the object it updates, so later reads
        // see each step's result.
        final FuturesRollEntryManager roll = app.onLoop(app::futuresRollEntryManager);
        final FuturesRollEntryState state = roll.getEntryState();
        final PositionEntry front = individual.getPosition().findPositionEntry(FRONT); // long 1 /ESH0
        assertTrue(roll.canRoll(front));
        // Only a futures position can roll: the equity AAPL position gives false.
        assertFalse(roll.canRoll(individual.getPosition().findPositionEntry(TwSymbolUtil.INSTANCE.parse("AAPL"))));

        // rolled from the position menu, in the roll the host shows: it closes the March contract and opens June's;
        // June trades 30 above March, so the roll costs a debit
        final RequestState started = app.onLoop(() -> ((BouleMenuActionItem) app.managePositionActionMenuFactory()
                .fetchMenuForPositionRow(front, null).getValue().getItems().stream()
                .filter(item -> "Roll Futures".equals(item.getText())).findFirst().orElseThrow()).perform());
        // perform returns a RequestState; if the menu action failed, its message becomes the
        // assertion's message.
        assertFalse(started.isError(), started.getErrorMessage());
        assertEquals(Action.SELL_TO_CLOSE, state.getSourceLeg().getAction());
        assertEquals(FRONT, state.getSourceLeg().getSecurity());
        assertEquals(Action.BUY_TO_OPEN, state.getDestinationLeg().getAction());
        assertEquals(NEXT, state.getDestinationLeg().getSecurity());
        assertEquals(Cost.debit(30), state.getLimitCost()); // the mid of 29.75 and 30.25
        // The natural price pays the far side of the spread, 30.25, a quarter above the limit set
        // at the mid.
        assertEquals(Cost.debit(30.25), state.getOrderEntryPricing().getNaturalCost());

        // placed at the mid it works; edited to the natural price it fills
        app.onLoop(callable(roll::beginConfirmation));
        // beginConfirmation must leave the preflight with no errors before placeOrder is called.
        assertTrue(state.getPreflightResult().getErrorContainer().isEmpty());
        app.onLoop(roll::placeOrder);
        // Of the working orders, the roll is the one with two legs.
        final OrderStatus live = individual.getOrderStatuses().stream()
                .filter(status -> status.isWorking() && status.getOrderStatusLegs().size() == 2).findFirst().orElseThrow();
        assertEquals(Cost.debit(30), live.getLimitCost());
        // edit loads the live order back into the same state, so the quantity and price steps
        // below change that order.
        app.onLoop(callable(() -> roll.edit(live)));
        // the edited roll's quantity is typed and stepped as a new one's is
        assertTrue(app.onLoop(() -> roll.updateQuantity("2")));
        app.onLoop(callable(roll::adjustQuantityDown));
        assertEquals(1, state.getDestinationLeg().getQuantity().toDouble());
        // Raising the limit from 30 to the natural 30.25 debit makes the replacement fill.
        app.onLoop(callable(() -> roll.setLimitCostByUser(30.25, CostEffect.DEBIT)));
        app.onLoop(callable(roll::beginConfirmation));
        app.onLoop(roll::placeOrder);
        // Placing the edited roll replaces the working order, so the original ends canceled.
        assertEquals(OrderStatusState.CANCELED, live.getState());
        assertTrue(individual.getPosition().findPositionEntry(FRONT).getQuantity().isZero()); // closed today: kept with no quantity
        assertEquals(1, individual.getPosition().findPositionEntry(NEXT).getQuantity().toDouble());
    }
}
