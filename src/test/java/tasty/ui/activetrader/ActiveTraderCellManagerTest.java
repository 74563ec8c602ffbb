/*
 * Drives the active trader ladder end to end against the example app. Each test starts and signs
 * in a fresh app, shows a security's ladder, and checks its price rows, working orders, position
 * actions and column widths. Every change to app state runs inside app.onLoop, which hands back
 * the lambda's result so assertions can run on the test thread. Centring is a separate step after
 * the security is set, and rows are found by their exact price.
 */
package tasty.ui.activetrader;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dough.trade.model.Account;
import com.dough.trade.model.Action;
import com.dough.trade.model.OrderStatus;
import com.dough.trade.model.OrderType;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.model.Security;
import com.dough.trade.util.TwSymbolUtil;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import tasty.common.Quantity;
import tasty.example.ExampleComponent;
import tasty.example.Main;
import tasty.ui.boule.table.FixedActiveTraderLadderColumnType;
import tasty.ui.orderstatus.LimitOrders;

class ActiveTraderCellManagerTest {
    private static final Security ES = TwSymbolUtil.INSTANCE.parse("/ESH0");
    private static final Security AAPL = TwSymbolUtil.INSTANCE.parse("AAPL");

    private ExampleComponent app;
    private Account individual;
    private ActiveTraderManager trader;
    private ActiveTraderLadderManager ladder;

    @BeforeEach
    void start() throws InterruptedException {
        // The account is made current in the same loop turn that creates the ladder manager, so
        // the ladder's orders and position are that account's.
        this.app = Main.start(Main.LOGIN, Main.PASSWORD);
        this.individual = this.app.session().getAccounts().findByKey("5WT38412");
        this.trader = this.app.onLoop(() -> {
            this.app.session().setCurrentAccount(this.individual);
            return this.app.activeTraderCellManager().createActiveTraderLadderManager();
        });
        this.ladder = this.trader.getActiveTraderLadderManager();
    }

    private List<Double> prices() {
        return this.ladder.activeTraderLadderRows().stream().map(ActiveTraderLadderRow::getPrice).collect(Collectors.toList());
    }

    private ActiveTraderLadderRow row(double price) {
        // Matches prices by exact double equality; a price with no row makes orElseThrow throw
        // NoSuchElementException.
        return this.ladder.activeTraderLadderRows().stream().filter(r -> r.getPrice() == price).findFirst().orElseThrow();
    }

    /** Shows the security's ladder, centred (as the host's recenter does) on the row of its last price. */
    private void show(Security security) throws InterruptedException {
        this.app.onLoop(() -> {
            this.trader.setSecurity(security);
            return null;
        });
        // The recenter runs in its own loop turn after the security change, so it reads the new
        // security's last price.
        this.app.onLoop(() -> {
            this.ladder.setCurrentPriceRowFromPrice(this.trader.getUnderlyingQuote().getLast());
            return null;
        });
    }

    @Test
    void theLadderShowsTheBookAroundTheLastAndPlacesReplacesCancelsAndFlattensFromItsRows() throws InterruptedException {
        show(ES);
        // The futures ladder steps by 0.25 over ten rows. The last price's row, 6068.25, is at
        // index 5 counted from the top at 0.
        assertEquals(List.of(6069.5, 6069.25, 6069.0, 6068.75, 6068.5, 6068.25, 6068.0, 6067.75, 6067.5, 6067.25), prices());
        assertEquals(6068.25, this.ladder.getCurrentPriceRow().getPrice());
        assertEquals(5, this.ladder.getCurrentPriceRowIndex());

        // the host shows some rows, then switches to AAPL: the ladder is AAPL's book alone
        this.app.onLoop(() -> {
            this.ladder.activeTraderLadderRows().forEach(ActiveTraderLadderRow::subscribe);
            return null;
        });
        show(AAPL);
        // AAPL steps by 0.01 over eleven rows centred on 236.5; the subscriptions of the futures
        // rows do not carry over.
        assertEquals(List.of(236.55, 236.54, 236.53, 236.52, 236.51, 236.5, 236.49, 236.48, 236.47, 236.46, 236.45), prices());
        assertEquals(236.5, this.ladder.getCurrentPriceRow().getPrice());
        assertTrue(this.ladder.getAllSubscribedRows().isEmpty());

        // a limit buy clicked on the 236.46 row lands on it
        this.app.onLoop(() -> {
            this.trader.getActiveTraderState().setOrderType(OrderType.LIMIT);
            // startOrder takes the clicked row's price; placeOrder sends the order in a later loop
            // turn.
            return this.trader.startOrder(Action.BUY, 236.46);
        });
        this.app.onLoop(this.trader::placeOrder);
        final OrderStatus bid = row(236.46).getBuyOrders().get(0);
        // The account holds AAPL long, so this buy opens rather than closes.
        assertEquals(Action.BUY_TO_OPEN, bid.getFirstLeg().getAction());

        // dragged to 236.45, then cancelled
        this.app.onLoop(() -> this.trader.replaceSingleOrder(bid, 236.45));
        // Replacing moves the order: the old row loses it and the new row holds it at the new
        // limit price.
        assertTrue(row(236.46).getBuyOrders().isEmpty());
        final OrderStatus moved = row(236.45).getBuyOrders().get(0);
        assertEquals(236.45, moved.getLimitPrice());
        this.app.onLoop(() -> this.trader.cancelWorkingOrder(moved));
        assertTrue(row(236.45).getBuyOrders().isEmpty());

        // flatten sells the 100 shares
        assertEquals(100.0, this.trader.getPositionEntry().getQuantity().toDouble());
        assertTrue(this.app.onLoop(this.trader::flattenPosition).isLoaded());
        assertTrue(this.individual.getPosition().findPositionEntry(AAPL).getQuantity().isZero()); // closed today: kept with no quantity
    }

    @Test
    void aRowTheHostStopsShowingNoLongerFollowsTheBook() throws InterruptedException {
        show(AAPL);
        final List<Double> askSizes = this.app.onLoop(() -> {
            row(236.5).subscribe();
            row(236.49).subscribe();
            row(236.49).unsubscribe();
            // the book's next refresh changes both levels
            this.ladder.getOrderBook().update(236.5, 7, 9);
            this.ladder.getOrderBook().update(236.49, 7, 9);
            return List.of(row(236.5).getAskSize(), row(236.49).getAskSize());
        });
        // The still-subscribed 236.5 row takes the update's third argument, 9, as its ask size;
        // the unsubscribed 236.49 row does not.
        assertEquals(9.0, askSizes.get(0));
        assertNotEquals(9.0, askSizes.get(1));
    }

    @Test
    void theWorkingOrdersAreTheCurrentAccountsAlone() throws InterruptedException {
        final Account other = this.app.session().getAccounts().findByKey("TD0293846");
        this.app.onLoop(() -> this.app.orderEntryService().place(other, LimitOrders.limit("AAPL", Action.BUY_TO_OPEN, 1, 230.0)));
        show(AAPL);
        // An order in another account adds no buy orders; the same order in the current account
        // does.
        assertFalse(this.trader.hasBuyOrders().getValue());

        this.app.onLoop(() -> this.app.orderEntryService().place(this.individual, LimitOrders.limit("AAPL", Action.BUY_TO_OPEN, 1, 230.0)));
        assertTrue(this.trader.hasBuyOrders().getValue());
    }

    @Test
    void aQuantityStepTypedInStepsTheQuantityAndLeavesItAsItIs() throws InterruptedException {
        show(AAPL);
        final ActiveTraderOrderEntryMutator mutator = this.trader.getActiveTraderOrderEntryMutator();
        final List<Quantity> quantities = this.app.onLoop(() -> {
            this.trader.getActiveTraderState().setQuantity(Quantity.from(3));
            mutator.setQuantityStepFromInput("5");
            // Typing a step changes only the step: the quantity read right after is still 3, and
            // one increment from it gives 5, not 8.
            final Quantity typed = this.trader.getActiveTraderState().getQuantity();
            mutator.incrementQuantity();
            return List.of(typed, this.trader.getActiveTraderState().getQuantity());
        });
        assertEquals(List.of(Quantity.from(3), Quantity.from(5)), quantities);
    }

    @Test
    void aRowAcrossTheLastCallsForTheOtherOrderTypeAndReversingTurnsTheLongShort() throws InterruptedException {
        show(AAPL);
        final ActiveTraderState state = this.trader.getActiveTraderState();
        final List<Boolean> limits = this.app.onLoop(() -> {
            state.setOrderType(OrderType.LIMIT);
            // With the last at 236.5, rows 236.52 and 236.48 sit two ticks either side, so each
            // action is tried on each side.
            return List.of(this.ladder.enforceProperOrderType(row(236.52), Action.BUY), this.ladder.enforceProperOrderType(row(236.48), Action.BUY),
                    this.ladder.enforceProperOrderType(row(236.48), Action.SELL), this.ladder.enforceProperOrderType(row(236.52), Action.SELL));
        });
        // a limit buy above the last, or a limit sell below it, would fill at once: a stop is meant
        assertEquals(List.of(true, false, true, false), limits);
        final List<Boolean> stops = this.app.onLoop(() -> {
            state.setOrderType(OrderType.STOP_MARKET);
            return List.of(this.ladder.enforceProperOrderType(row(236.52), Action.BUY), this.ladder.enforceProperOrderType(row(236.48), Action.BUY),
                    this.ladder.enforceProperOrderType(row(236.48), Action.SELL), this.ladder.enforceProperOrderType(row(236.52), Action.SELL));
        });
        // The stop answers are the reverse: a row is flagged where a stop would trigger at once, a
        // buy below the last or a sell above it.
        assertEquals(List.of(false, true, false, true), stops);

        // reversing the 100 shares: flatten, then sell 100 short
        assertTrue(this.app.onLoop(this.trader::reversePosition).isLoaded());
        final PositionEntry shares = this.individual.getUnderlyingPositionsMap().getByUnderlying(AAPL).getStock();
        assertTrue(shares.isShort());
        assertEquals(100.0, shares.getQuantity().toDouble(), 1e-9);
    }

    @Test
    void aReversalTheServerRefusesIsReportedAsAnError() throws InterruptedException {
        show(AAPL);
        // Working orders are cancelled while still signed in; the reversal is requested only after
        // sign-out, and its state must be an error.
        this.app.onLoop(this.trader::cancelAllWorkingOrders);
        this.app.onLoop(() -> {
            this.app.sessionService().signOut();
            return null;
        });
        assertTrue(this.app.onLoop(this.trader::reversePosition).isError());
    }

    @Test
    void theLadderShowsTheColumnsChosenAResizeIsKeptInThePreferencesAndTheNextStartRestoresIt() throws InterruptedException {
        final ActiveTraderColumnsManager columns = this.app.onLoop(() -> {
            final ActiveTraderColumnsManager manager = this.app.activeTraderColumnsManager();
            // At width 1000 the five default columns start at 200 each.
            manager.setWidth(1000);
            return manager;
        });
        // the buy orders' column widened to 300 takes its width from the bid sizes beside it
        this.app.onLoop(() -> {
            // The first fixed column is the buy orders column. Widening it by 100 narrows the bid
            // size column beside it by 100, so the total stays 1000.
            columns.updateCustomColumnWidth(columns.getFixedColumnMetas().get(0), 300);
            return null;
        });
        assertEquals(List.of("BUY_ORDERS 300.0", "BID_SIZE 100.0", "PRICE 200.0", "ASK_SIZE 200.0", "SELL_ORDERS 200.0"), widths(columns));
        this.app.onLoop(() -> {
            // Choosing new columns keeps the buy orders column at 300 and gives each of the others
            // 200.
            columns.setFixedColumnTypes(FixedActiveTraderLadderColumnType.VOLUME, FixedActiveTraderLadderColumnType.BUY_ORDERS,
                    FixedActiveTraderLadderColumnType.PRICE, FixedActiveTraderLadderColumnType.SELL_ORDERS);
            return null;
        });
        assertEquals(List.of("VOLUME 200.0", "BUY_ORDERS 300.0", "PRICE 200.0", "SELL_ORDERS 200.0"), widths(columns));

        // the next start reads the saved weights before its ladder is built: the same shares of its width
        final String saved = this.app.appSession().getActiveTraderPreferences().getSavedWeightsJson();
        // A second app is started, and the saved weights are set before its columns manager is
        // first requested.
        final ExampleComponent next = Main.start(Main.LOGIN, Main.PASSWORD);
        final ActiveTraderColumnsManager restored = next.onLoop(() -> {
            next.appSession().getActiveTraderPreferences().setSavedWeightsJson(saved);
            final ActiveTraderColumnsManager manager = next.activeTraderColumnsManager();
            manager.setWidth(500);
            return manager;
        });
        // At width 500 each column gets half its width in the 1000 layout: 300 becomes 150 and 100
        // becomes 50.
        assertEquals(List.of("BUY_ORDERS 150.0", "BID_SIZE 50.0", "PRICE 100.0", "ASK_SIZE 100.0", "SELL_ORDERS 100.0"), widths(restored));
    }

    private static List<String> widths(ActiveTraderColumnsManager columns) {
        // Each visible column becomes its type and view width, e.g. "PRICE 200.0", so layouts
        // compare as plain lists.
        return columns.getCurrentVisibleColumns().stream().map(column -> column.getColumnType() + " " + column.getViewWidth()).collect(Collectors.toList());
    }
}
