/*
 * Exercises the liquidity pool screen of a started app with /ESH0 selected. An allocation amount
 * and a max fill per round are entered in the trading state, checked by preflight and submitted.
 * The new pool is then read back with the account's orders and positions beside it, and cancelled.
 * Input rules are checked through the messages of refused updates, and submit is refused unless
 * preflight has first reached the confirmation state.
 */
package tasty.ui.liquidity;

import static java.util.concurrent.Executors.callable;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dough.trade.model.Account;
import com.dough.trade.model.Action;
import com.dough.trade.model.AssetType;
import com.dough.trade.model.LiquidityPool;
import com.dough.trade.model.OrderStatusState;
import com.dough.trade.util.TwSymbolUtil;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import tasty.example.ExampleComponent;
import tasty.example.Main;
import tasty.ui.orderentry.OrderEntryVisualState;
import tasty.ui.orderstatus.LimitOrders;

class LiquidityPoolsManagerTest {
    private ExampleComponent app;
    private LiquidityPoolsManager pools;
    private LiquidityTradingState trading;

    @BeforeEach
    void start() throws InterruptedException {
        this.app = Main.start(Main.LOGIN, Main.PASSWORD);
        this.pools = this.app.onLoop(this.app::liquidityPoolsManager);
        this.trading = this.pools.getTradingState();
        // Selecting /ESH0 sets the security the trading state works on; its pool symbol is /ES:LP.
        this.app.onLoop(callable(() -> this.app.selectedSecurityManager().setSelectedSecurity(TwSymbolUtil.INSTANCE.parse("/ESH0"))));
    }

    @Test
    void allocatesFromPreflightToALivePoolBesideItsPositionAndCancelsIt() throws InterruptedException {
        // a working /ES order of the account's own, shown beside the pool
        final Account account = this.app.session().getAccounts().findByKey("5WT38412");
        // A working /ESH0 buy at 5000 is placed first, so it is listed beside the pool later.
        this.app.onLoop(() -> this.app.orderEntryService().place(account, LimitOrders.limit("/ESH0", Action.BUY_TO_OPEN, 1, 5000.0)));
        assertTrue(this.pools.isSelectedSecuritySupported());
        assertEquals("/ES:LP", this.trading.getLiquidityPoolSecurity().getSymbol());
        this.app.onLoop(callable(() -> {
            this.trading.updateAllocationAmount("2000");
            this.trading.updateMaxFillPerRound("500");
        }));
        assertEquals("40", this.trading.getEstimatedQuantityText()); // 2,000 in ticks of 50

        // preflight moves the state to CONFIRMATION, which submit requires.
        this.app.onLoop(this.pools::preflight);
        assertEquals(OrderEntryVisualState.CONFIRMATION, this.trading.getVisualState());
        assertFalse(this.trading.getPreflightResult().isError());
        this.app.onLoop(this.pools::submit);
        assertEquals(OrderEntryVisualState.NEW, this.trading.getVisualState());
        assertEquals(1000.0, this.trading.getAllocationAmount()); // cleared back to the pool's minimum

        // The single pool keeps the entered 2000 and 500 and is selected in the table once
        // created.
        assertEquals(1, this.pools.getLiquidityPools().size());
        final LiquidityPool pool = this.pools.getLiquidityPools().get(0);
        assertEquals(OrderStatusState.WORKING, pool.getState());
        assertEquals(AssetType.FUTURES, pool.getAssetType());
        assertEquals(2000.0, pool.getAllocationAmount().getValue());
        assertEquals(500.0, pool.getMaxFillPerRound().getValue());
        assertEquals("5WT38412", pool.getAccount().getAccountId());
        assertEquals(pool, this.pools.getTableState().getSelectedLiquidityPool());
        assertEquals(List.of("/ESH0 @ 5000.0"), this.pools.getTableState().getOrderStatuses().stream()
                .map(order -> order.getSecurity().getSymbol() + " @ " + order.getLimitPrice()).collect(Collectors.toList()));
        assertEquals(List.of("/ESH0"), this.pools.getTableState().getPositionEntries().stream()
                .map(entry -> entry.getSecurity().getSymbol()).collect(Collectors.toList()));
        assertFalse(this.pools.needsOverlay());

        // a working /ESM0 buy placed now shows beside the pool at once
        this.app.onLoop(() -> this.app.orderEntryService().place(account, LimitOrders.limit("/ESM0", Action.BUY_TO_OPEN, 1, 6000.0)));
        assertEquals(List.of("/ESH0 @ 5000.0", "/ESM0 @ 6000.0"), this.pools.getTableState().getOrderStatuses().stream()
                .map(order -> order.getSecurity().getSymbol() + " @ " + order.getLimitPrice()).collect(Collectors.toList()));

        // Cancelling removes the pool from the list. The account's order with the pool's order
        // number reads CANCELED.
        this.app.onLoop(() -> this.pools.cancelAllocation(pool));
        assertEquals(List.of(), this.pools.getLiquidityPools());
        assertEquals(OrderStatusState.CANCELED, account.getOrderStatuses().findByKey(pool.getOrderNumber()).getState());
    }

    /**
     * Runs the action on the loop and expects an IllegalStateException. It returns the message of
     * that exception's cause, which carries the rule's text.
     */
    private String refused(Runnable action) {
        return assertThrows(IllegalStateException.class, () -> this.app.onLoop(callable(action))).getCause().getMessage();
    }

    @Test
    void theAmountKeepsToThePoolsMinimumAndTickAndTheMaxFillNeverExceedsIt() throws InterruptedException {
        // The minimum allocation is 1,000 in steps of 50, and the minimum max fill is 250, so 950,
        // 1025 and 200 are refused. A quantity of 19 gives 19 × 50 = 950, below the minimum of 20.
        assertEquals("1,000.00", this.trading.getMinAllocationAmountText());
        assertEquals("250.00", this.trading.getMinMaxFillPerRoundText());
        assertEquals("Minimum allocation is 1,000.00", refused(() -> this.trading.updateAllocationAmount("950")));
        assertEquals("Must be a multiple of tick-size: 50.00", refused(() -> this.trading.updateAllocationAmount("1025")));
        assertEquals("Minimum max-per-fill is 250.00", refused(() -> this.trading.updateMaxFillPerRound("200")));
        assertEquals("Minimum quantity is 20", refused(() -> this.trading.updateAllocationAmountByEstimatedQuantity("19")));
        // The refused updates leave the amount at its 1000 minimum.
        assertEquals(1000.0, this.trading.getAllocationAmount());

        // a max fill above the amount raises the amount; an amount below the max fill lowers it
        this.app.onLoop(callable(() -> this.trading.updateMaxFillPerRound("1500")));
        assertEquals(1500.0, this.trading.getAllocationAmount());
        this.app.onLoop(callable(() -> this.trading.updateAllocationAmountByEstimatedQuantity("24")));
        assertEquals(1200.0, this.trading.getAllocationAmount());
        assertEquals(1200.0, this.trading.getMaxFillPerRound());
    }

    @Test
    void submitIsRefusedOutsideTheConfirmation() throws InterruptedException {
        // Without preflight, submit is refused. After preflight, edit goes back to NEW and force
        // is refused the same way, so no pool is created.
        assertEquals("Attempted to submit without confirming", refused(this.pools::submit));
        this.app.onLoop(this.pools::preflight);
        this.app.onLoop(callable(this.pools::edit));
        assertEquals(OrderEntryVisualState.NEW, this.trading.getVisualState());
        assertEquals("Attempted to submit without confirming", refused(this.pools::force));
        assertEquals(List.of(), this.pools.getLiquidityPools());
    }
}
