/*
 * Places orders through the chart ticket of a grid cell and checks what the chart draws. A working
 * stop and a filled buy appear as an order and an executed order. Dragging the stop replaces it
 * under a new id, and a second cancel sent while the first is in flight is refused. Setup must
 * load the grid preferences, pick the account and create cell 0 before its chart manager exists to
 * register AAPL.
 */
package tasty.ui.orderentry;

import static java.util.concurrent.Executors.callable;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dough.trade.model.Account;
import com.dough.trade.model.Action;
import com.dough.trade.model.OrderType;
import com.dough.trade.util.TwSymbolUtil;
import com.dough.util.RequestState;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import tasty.example.ExampleComponent;
import tasty.example.Main;
import tasty.ui.orderentry.preferences.GridTradingPreferences;

class ChartTradingManagerTest {
    private ExampleComponent app;
    private ChartTradingManager ticket;
    private TradingOnChartsManager chart;

    /**
     * Everything runs in one loop turn. Preferences are bound before cell 0 is created, and the
     * individual account is current before the cell is created. AAPL is registered for both
     * working and executed orders so both lists are filled for it.
     */
    @BeforeEach
    void start() throws InterruptedException {
        this.app = Main.start(Main.LOGIN, Main.PASSWORD);
        final GridTradingCellManager cells = this.app.onLoop(this.app::gridTradingCellManager);
        final Account individual = this.app.session().getAccounts().findByKey("5WT38412");
        this.ticket = this.app.onLoop(this.app::chartTradingManager);
        this.chart = this.app.onLoop(() -> {
            cells.loadAndBindToPreference(new GridTradingPreferences(this.app.appSession().getCommonAppsPreferences(), "grid-trading"));
            this.app.session().setCurrentAccount(individual);
            cells.createGridTradingManager(0);
            final TradingOnChartsManager created = cells.getTradingOnChartsManager(0);
            created.registerOrderSymbols(new String[] {"AAPL"});
            created.registerExecutedOrderSymbols(new String[] {"AAPL"});
            this.ticket.getEntryState().setSecurity(TwSymbolUtil.INSTANCE.parse("AAPL"));
            return created;
        });
    }

    /** Places an order from the chart's ticket: set up on one turn, reviewed on the next, then sent. */
    private void place(Action action, OrderType type, Runnable prices) throws InterruptedException {
        // Side, quantity and type come first. The caller's prices are set on the next turn, after
        // the type has set which price fields apply.
        this.app.onLoop(callable(() -> {
            this.ticket.setAction(action);
            this.ticket.updateQuantity("10");
            this.ticket.changeOrderType(type);
        }));
        this.app.onLoop(callable(prices));
        // Confirmation opens on a turn of its own. placeOrder runs only after it has finished.
        this.app.onLoop(callable(this.ticket::beginConfirmation));
        this.app.onLoop(this.ticket::placeOrder);
    }

    /** The stop orders on the chart other than the one that guards the data's OCO. */
    private List<TradingOnChartsOrder> stops() {
        return this.chart.getTradingOnChartsOrders("AAPL").stream()
                .filter(order -> OrderType.STOP_MARKET == order.originalOrderType && order.stopTriggerPrice != 175).toList();
    }

    /**
     * Fails unless exactly one such stop is on the chart. A replace that leaves both the old and
     * new stop, or none, fails here.
     */
    private TradingOnChartsOrder stop() {
        assertEquals(1, stops().size());
        return stops().get(0);
    }

    @Test
    void workingAndExecutedOrdersShowOnTheChartAndAStopIsMovedAndCancelled() throws InterruptedException {
        // The stop goes in first and the buy second. The chart then has one working stop at 200
        // and one executed buy of 10.
        place(Action.SELL_TO_CLOSE, OrderType.STOP_MARKET, () -> this.ticket.updateStopTriggerText("200"));
        place(Action.BUY_TO_OPEN, OrderType.LIMIT, () -> this.ticket.updateLimitPrice(237)); // through the ask: fills
        final TradingOnChartsOrder stop = stop();
        assertEquals("sell", stop.side);
        assertEquals(200, stop.stopTriggerPrice);
        assertTrue(stop.hasStopTriggerPrice() && !stop.hasLimitPrice());
        final List<ExecutedOrder> executed = this.chart.getExecutedOrders("AAPL");
        assertEquals(1, executed.size());
        assertEquals("buy", executed.get(0).side);
        assertEquals(10, executed.get(0).quantity);

        // dragging the stop on the chart replaces the order
        this.app.onLoop(() -> this.chart.editOrder(stop.id, Double.NaN, 190));
        final TradingOnChartsOrder moved = stop();
        // The replacement is a new order with its own id.
        assertTrue(!moved.id.equals(stop.id));
        assertEquals(190, moved.stopTriggerPrice);

        // cancelling it: a second cancel while the first is in flight is refused
        final RequestState[] cancels = this.app.onLoop(() -> new RequestState[] {this.chart.cancelOrder(moved.id), this.chart.cancelOrder(moved.id)});
        assertTrue(cancels[0].isLoaded());
        assertEquals("working order is already pending cancelation", cancels[1].getErrorMessage());
        // Once cancelled, no stop but the OCO's is left on the chart.
        assertTrue(stops().isEmpty());
    }
}
