/*
 * Checks pairs trading, where a two-leg trade waits until the spread between its legs is no longer
 * above a price threshold. The first test takes a preset equation, sets a threshold, confirms,
 * places the pair and then moves QQQ so that both legs fill. The second test places a pair, edits
 * it, which cancels it and places a replacement, then duplicates the pair, swaps its legs and
 * saves it as a user equation. Every step that touches app state runs through app.onLoop. The
 * PairsTradingEntryState read from the manager is the same object each time, so the test reads it
 * once and checks it again after later calls.
 */
package tasty.ui.orderentry.complex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dough.orderEntry.util.ComplexOrderUtil;
import com.dough.orderEntry.util.OrderEntryUtil;
import com.dough.trade.model.Account;
import com.dough.trade.model.Action;
import com.dough.trade.model.ComplexOrderStatus;
import com.dough.trade.model.OrderEntry;
import com.dough.trade.model.OrderStatus;
import com.dough.trade.model.OrderStatusState;
import com.dough.trade.model.OrderType;
import com.dough.trade.model.PairsEquation;
import com.dough.trade.model.TimeInForce;
import com.dough.trade.util.TwSymbolUtil;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import tasty.common.Quantity;
import tasty.example.ExampleComponent;
import tasty.example.Main;

class PairsTradingEntryManagerTest {
    private ExampleComponent app;
    private Account trader;
    private PairsTradingEntryManager pairs;

    @BeforeEach
    void start() throws InterruptedException {
        this.app = Main.start(Main.LOGIN, Main.PASSWORD);
        this.trader = this.app.session().getAccounts().findByKey("TD0293846");
        // The current account is set before the manager is fetched, inside the same loop block,
        // and the block's result becomes the field.
        this.pairs = this.app.onLoop(() -> {
            this.app.session().setCurrentAccount(this.trader);
            return this.app.pairsTradingEntryManager();
        });
    }

    /**
     * Maps each order of the pair to its state, in the order getOrders returns them; the tests
     * compare the result with two-element lists, one entry per leg.
     */
    private static List<OrderStatusState> states(ComplexOrderStatus pair) {
        return pair.getOrders().stream().map(OrderStatus::getState).collect(Collectors.toList());
    }

    @Test
    void aPairWorksWhileItsSpreadIsAboveTheThresholdAndFillsBothLegsOnceItIsNot() throws InterruptedException {
        // the preset "SPY-QQQ": buy SPY, sell QQQ; at the last prices it costs 603.42 - 521.75 = 81.67
        final PairsEquation spyQqq = this.app.pairsTradingEquationListsManager().getPresetLists().findByKey("Index pairs").getEquations().get(0);
        this.app.onLoop(() -> {
            this.pairs.setPairsEquation(spyQqq);
            return null;
        });
        final PairsTradingEntryState state = this.pairs.getEntryState();
        // The name is built as left symbol, a dash, then right symbol, so a left leg of SPY and a
        // right leg of QQQ give "SPY-QQQ".
        assertEquals("SPY-QQQ", PairsTradingEntryManager.humanizePairsEquation(state.getLeftLeg(), state.getRightLeg()));
        assertEquals(81.67, state.getRatioPriceThreshold(), 1e-9);

        // pay at most 81.65
        this.app.onLoop(() -> {
            // The threshold is passed as text and read back as the number 81.65.
            this.pairs.updateRatioPriceThreshold("81.65");
            this.pairs.beginConfirmation();
            return null;
        });
        assertFalse(state.getPreflightResult().isError(), state.getPreflightResult().getErrorMessage());
        this.app.onLoop(this.pairs::placeOrder);
        // Index 0 is the only pair placed in this test.
        final ComplexOrderStatus pair = this.pairs.getWorkingPairsTrades().get(0);
        assertEquals(81.65, pair.getRatioPriceThreshold(), 1e-9);
        assertEquals(List.of(OrderStatusState.WORKING, OrderStatusState.WORKING), states(pair));
        // A pair can be edited while its legs are working; once they fill, canEdit returns false,
        // as the end of the test checks.
        assertTrue(ComplexOrderManager.canEdit(pair));

        // QQQ trades up two cents at its ask: the spread is 81.65, and both legs fill
        final OrderEntry buyQqq = new OrderEntry();
        // A market buy of one QQQ from another account lifts QQQ's last price by two cents: 603.42
        // - 521.77 = 81.65, which is not above the threshold, so the pair releases.
        buyQqq.getLegs().add(OrderEntryUtil.createLeg(TwSymbolUtil.INSTANCE.parse("QQQ"), Action.BUY_TO_OPEN, Quantity.ONE));
        buyQqq.setOrderType(OrderType.MARKET);
        buyQqq.setTimeInForce(TimeInForce.DAY);
        this.app.onLoop(() -> this.app.orderEntryService().place(this.app.session().getAccounts().findByKey("5WT51877"), buyQqq));
        // Both legs are reported FILLED together.
        assertEquals(List.of(OrderStatusState.FILLED, OrderStatusState.FILLED), states(pair));
        assertFalse(ComplexOrderManager.canEdit(pair));
    }

    @Test
    void aWorkingPairIsEditedInPlaceDuplicatedSwappedAndSavedAsAUserEquation() throws InterruptedException {
        final PairsEquation spyQqq = this.app.pairsTradingEquationListsManager().getPresetLists().findByKey("Index pairs").getEquations().get(0);
        final PairsTradingEntryState state = this.pairs.getEntryState();
        this.app.onLoop(() -> {
            this.pairs.setPairsEquation(spyQqq);
            return null;
        });
        this.app.onLoop(() -> {
            this.pairs.updateRatioPriceThreshold("80.00");
            this.pairs.beginConfirmation();
            return null;
        });
        this.app.onLoop(this.pairs::placeOrder);
        final ComplexOrderStatus first = this.pairs.getWorkingPairsTrades().get(0);

        // the host's edit view: the same legs and threshold, replaced at 79.50
        assertTrue(this.app.onLoop(() -> this.app.complexOrderManager().edit(first)).isLoaded());
        this.app.onLoop(() -> {
            this.pairs.edit(first);
            return null;
        });
        assertTrue(state.isEdit());
        // In edit mode the threshold comes from the working pair, 80, not from the current spread.
        assertEquals(80.0, state.getRatioPriceThreshold(), 1e-9);
        this.app.onLoop(() -> {
            this.pairs.updateRatioPriceThreshold("79.50");
            this.pairs.beginConfirmation();
            return null;
        });
        assertFalse(state.getPreflightResult().isError(), state.getPreflightResult().getErrorMessage());
        // Placing in edit mode replaces the pair: both orders of the old pair end CANCELED, and a
        // new pair works at 79.50.
        this.app.onLoop(this.pairs::placeOrder);
        assertEquals(List.of(OrderStatusState.CANCELED, OrderStatusState.CANCELED), states(first));
        // Index 0 now holds the replacement, not the canceled pair.
        final ComplexOrderStatus replaced = this.pairs.getWorkingPairsTrades().get(0);
        assertEquals(79.5, replaced.getRatioPriceThreshold(), 1e-9);
        assertEquals(List.of(OrderStatusState.WORKING, OrderStatusState.WORKING), states(replaced));

        // duplicated: a new pair of the same legs; swapped and saved as the user's own equation
        assertTrue(this.app.onLoop(() -> this.app.complexOrderManager().duplicate(replaced)).isLoaded());
        this.app.onLoop(() -> {
            // The manager receives a copy made by ComplexOrderUtil.copy, not the working pair
            // itself.
            this.pairs.duplicate(ComplexOrderUtil.copy(replaced));
            return null;
        });
        // it waits for the same threshold
        assertEquals(79.5, state.getRatioPriceThreshold(), 1e-9);
        this.app.onLoop(() -> {
            // swap exchanges the left and right legs, so "SPY-QQQ" becomes "QQQ-SPY".
            this.pairs.swap();
            return null;
        });
        this.app.onLoop(() -> {
            // Saves the current equation to the user's equations; the last assertion expects the
            // list to hold exactly this equation.
            this.pairs.addCurrentToUserEquations();
            return null;
        });
        // A duplicate is a new pair, so the state is no longer in edit mode.
        assertFalse(state.isEdit());
        assertEquals("QQQ-SPY", PairsTradingEntryManager.humanizePairsEquation(state.getLeftLeg(), state.getRightLeg()));
        // List.copyOf turns the user-equation collection into a list, so the comparison checks
        // both content and order.
        assertEquals(List.of(state.getPairsEquation()), List.copyOf(this.app.pairsTradingEquationListsManager().getUserEquations()));
    }
}
