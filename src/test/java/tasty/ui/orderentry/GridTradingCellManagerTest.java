/*
 * Drives a grid trading ticket through the order cycles a person uses, on the individual account.
 * Setup binds the grid preferences, makes that account current and creates cell 0, whose manager
 * is the ticket. Each step runs on its own loop turn. review fills the ticket on one turn and
 * opens the confirmation, with its dry run, on the next. The tests then place, force, edit,
 * duplicate, cancel or close, and check order statuses, held quantity, cash, transactions and the
 * ticket's visual state and price lock.
 */
package tasty.ui.orderentry;

import static java.util.concurrent.Executors.callable;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dough.orderEntry.model.PreflightResult;
import com.dough.trade.model.Account;
import com.dough.trade.model.Action;
import com.dough.trade.model.DaysBack;
import com.dough.trade.model.OrderStatus;
import com.dough.trade.model.OrderStatusState;
import com.dough.trade.model.OrderType;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.model.Security;
import com.dough.trade.model.TimeInForce;
import com.dough.trade.model.confirmation.ConfirmationNote;
import com.dough.trade.model.confirmation.ConfirmationNoteType;
import com.dough.trade.util.TwSymbolUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import tasty.example.ExampleComponent;
import tasty.example.Main;
import tasty.ui.accounthistory.TransactionManager;
import tasty.ui.boule.UiTransaction;
import tasty.ui.orderentry.preferences.GridTradingPreferences;

class GridTradingCellManagerTest {
    /**
     * Parsed once and shared by all tests. The parsed securities are compared with equals against
     * those of order statuses and positions.
     */
    private static final Security MSFT = TwSymbolUtil.INSTANCE.parse("MSFT");
    private static final Security AAPL = TwSymbolUtil.INSTANCE.parse("AAPL");

    private ExampleComponent app;
    /**
     * The manager of grid cell 0, created fresh in each setup.
     */
    private GridTradingManager ticket;
    /**
     * Account 5WT38412; it is the current account while the ticket works.
     */
    private Account individual;

    /**
     * Preferences are bound before the cell is created. The account is set current before
     * creation, so the ticket starts on it.
     */
    @BeforeEach
    void start() throws InterruptedException {
        this.app = Main.start(Main.LOGIN, Main.PASSWORD);
        final GridTradingCellManager cells = this.app.onLoop(this.app::gridTradingCellManager);
        this.individual = this.app.session().getAccounts().findByKey("5WT38412");
        this.ticket = this.app.onLoop(() -> {
            cells.loadAndBindToPreference(new GridTradingPreferences(this.app.appSession().getCommonAppsPreferences(), "grid-trading"));
            this.app.session().setCurrentAccount(this.individual);
            return cells.createGridTradingManager(0);
        });
    }

    /** Fills the ticket on one turn and opens its confirmation (and dry run) on the next, as a person does. */
    private PreflightResult review(Security security, Action action, String quantity, OrderType type, double limit) throws InterruptedException {
        // The limit is applied only for LIMIT orders, so callers pass 0 for market orders and it
        // is ignored.
        this.app.onLoop(callable(() -> {
            this.ticket.getEntryState().setSecurity(security);
            this.ticket.setAction(action);
            this.ticket.updateQuantity(quantity);
            this.ticket.changeOrderType(type);
            if (OrderType.LIMIT == type) {
                this.ticket.updateLimitPrice(limit);
            }
        }));
        // Opening the confirmation runs the dry run. The result is read from the entry state after
        // that turn ends.
        this.app.onLoop(callable(this.ticket::beginConfirmation));
        return this.ticket.getEntryState().getPreflightResult();
    }

    /**
     * Filters the individual account's working orders by security. The tests then tell them apart
     * by limit price.
     */
    private List<OrderStatus> working(Security security) {
        return this.individual.getOrderStatuses().stream()
                .filter(status -> status.isWorking() && security.equals(status.getSecurity())).collect(Collectors.toList());
    }

    /**
     * No entry counts as none held. A security never held reads 0 instead of failing.
     */
    private double held(Security security) {
        final PositionEntry entry = this.individual.getPosition().findPositionEntry(security);
        return null == entry ? 0 : entry.getQuantity().toDouble();
    }

    @Test
    void aLimitGoesLiveAndIsEditedAMarketOrderFillsAndAPositionCloses() throws InterruptedException {
        // dry run of a limit below the market: its cost against buying power, no errors
        final PreflightResult dryRun = review(MSFT, Action.BUY_TO_OPEN, "10", OrderType.LIMIT, 380);
        assertTrue(dryRun.isLoaded());
        assertTrue(dryRun.getErrorContainer().isEmpty());
        // the stand-in holds it at the market: half of 10 x 427.88 held in margin, doubled for stock
        assertEquals(-10 * 427.88, dryRun.getBuyingPowerResult().getImpact().getSignedValue(), 1);
        this.app.onLoop(this.ticket::placeOrder);
        // The price 380 picks this order from any other working MSFT orders, such as 20001 at 400.
        final OrderStatus live = working(MSFT).stream().filter(status -> status.getLimitPrice() == 380).findFirst().orElseThrow();
        assertEquals(OrderStatusState.WORKING, live.getState());
        assertEquals(10, live.getFirstLeg().getQuantity().toDouble());

        // edit/replace: the old order is cancelled, the new price works
        this.app.onLoop(callable(() -> this.ticket.edit(live)));
        this.app.onLoop(callable(() -> this.ticket.updateLimitPrice(381)));
        this.app.onLoop(callable(this.ticket::beginConfirmation));
        this.app.onLoop(this.ticket::placeOrder);
        // The test holds the original status object, and its own state has turned to CANCELED.
        assertEquals(OrderStatusState.CANCELED, live.getState());
        final OrderStatus replaced = working(MSFT).stream().filter(status -> status.getLimitPrice() == 381).findFirst().orElseThrow();

        // duplicate and opposite fill the ticket from the working order, its price kept
        final GridTradingState state = this.ticket.getEntryState();
        this.app.onLoop(callable(() -> this.ticket.duplicate(replaced)));
        // The four values are compared as one list so a failure shows all of them. The last is the
        // price lock.
        assertEquals(List.of(Action.BUY_TO_OPEN, 10.0, 381.0, true),
                List.of(state.getLegAction(), state.getQuantity().toDouble(), state.getLimitPrice(), state.isPriceLocked()));
        this.app.onLoop(callable(() -> this.ticket.opposite(replaced))); // the side that closes what it opens
        assertEquals(Action.SELL_TO_CLOSE, state.getLegAction());
        // Clearing resets the ticket before the market order below.
        this.app.onLoop(callable(this.ticket::clear));

        // a market buy fills at the ask and moves cash and position
        final double cash = this.individual.getCashValue();
        review(AAPL, Action.BUY_TO_OPEN, "10", OrderType.MARKET, 0);
        this.app.onLoop(this.ticket::placeOrder);
        // 110: the 100 already held and the 10 just bought.
        assertEquals(110, held(AAPL));
        // Cash falls by 10 x 236.52 = 2365.20, the ask the fill took.
        assertEquals(cash - 10 * 236.52, this.individual.getCashValue(), 1e-6);
        // and shows in today's transactions of the account
        final TransactionManager history = this.app.onLoop(this.app::transactionManager);
        this.app.onLoop(callable(() -> history.getTransactionFilterState().setDaysBack(DaysBack.TODAY)));
        // Only today's transactions are shown, so the list holds just this fill, formatted as
        // action, quantity and price.
        assertEquals(List.of("Buy to Open 10 @ 236.52"), history.getTransactions().stream().map(UiTransaction.DESCRIPTION::format).collect(Collectors.toList()));

        // closing the position sells what is held
        this.app.onLoop(callable(() -> this.ticket.startClosing(this.individual.getPosition().findPositionEntry(AAPL))));
        assertEquals(Action.SELL_TO_CLOSE, this.ticket.getEntryState().getLegAction());
        assertEquals(110, this.ticket.getEntryState().getQuantity().toDouble());
        // Changing to MARKET has the sell fill at once, which empties the position.
        this.app.onLoop(callable(() -> this.ticket.changeOrderType(OrderType.MARKET)));
        this.app.onLoop(callable(this.ticket::beginConfirmation));
        this.app.onLoop(this.ticket::placeOrder);
        assertEquals(0, held(AAPL));
        // held reads 0 whether the entry is gone or empty. This check shows the entry is kept.
        assertTrue(this.individual.getPosition().findPositionEntry(AAPL).getQuantity().isZero()); // closed today: kept with no quantity
    }

    @Test
    void aDryRunShowsMissingBuyingPowerAndWarningsAndForcingPlacesPastTheWarning() throws InterruptedException {
        final GridTradingState state = this.ticket.getEntryState();
        final PreflightResult tooLarge = review(MSFT, Action.BUY_TO_OPEN, "1000", OrderType.LIMIT, 427);
        // 1000 x 427 = 427000 is past the account's buying power, so the dry run carries an error,
        // and the first confirmation note is an error.
        assertTrue(tooLarge.getErrorContainer().get(0).getMessage().startsWith("Insufficient buying power"));
        assertEquals(ConfirmationNoteType.ERROR, state.getConfirmationNotes().get(0).getType());
        // Cancelling leaves the confirmation so the next review can start.
        this.app.onLoop(callable(this.ticket::cancel));

        // 460 is more than 5% through the 427.88 ask: a warning; placing is refused, forcing fills at the ask
        final PreflightResult through = review(MSFT, Action.BUY_TO_OPEN, "10", OrderType.LIMIT, 460);
        assertTrue(through.getErrorContainer().isEmpty());
        assertEquals(List.of(ConfirmationNoteType.WARNING), state.getConfirmationNotes().stream().map(ConfirmationNote::getType).collect(Collectors.toList()));
        // The plain place is refused. The ticket stays in CONFIRMATION with the reason as its
        // error message, and nothing is bought.
        this.app.onLoop(this.ticket::placeOrder);
        assertEquals(OrderEntryVisualState.CONFIRMATION, state.getVisualState());
        assertTrue(state.getErrorMessage().contains("far through the market"));
        assertEquals(0, held(MSFT));
        // Forcing places past the warning; the fill returns the ticket to NEW.
        this.app.onLoop(this.ticket::forceOrder);
        assertEquals(10, held(MSFT));
        assertEquals(OrderEntryVisualState.NEW, state.getVisualState());
    }

    @Test
    void reviewKeepsAPriceLockedBeforeItAndCancelGoesBackToNewOrEdit() throws InterruptedException {
        final GridTradingState state = this.ticket.getEntryState();
        review(MSFT, Action.BUY_TO_OPEN, "10", OrderType.LIMIT, 380); // the price typed in locks it
        this.app.onLoop(callable(this.ticket::cancel));
        // Cancelling keeps the lock that typing the price set.
        assertTrue(state.isPriceLocked());
        assertEquals(OrderEntryVisualState.NEW, state.getVisualState());

        this.app.onLoop(callable(this.ticket::toggleAction)); // a new side unlocks the price: review locks it for a while
        this.app.onLoop(callable(this.ticket::beginConfirmation));
        assertTrue(state.isPriceLocked());
        this.app.onLoop(callable(this.ticket::cancel));
        // Cancelling drops the lock that only review set, unlike the typed one above.
        assertFalse(state.isPriceLocked());

        // 20001 is a working order in the account's data. Cancelling its review returns the ticket
        // to EDIT with the order's 400 back.
        final OrderStatus live = this.individual.getOrderStatuses().findByKey("20001");
        this.app.onLoop(callable(() -> this.ticket.edit(live)));
        this.app.onLoop(callable(this.ticket::beginConfirmation));
        this.app.onLoop(callable(this.ticket::cancel));
        assertEquals(OrderEntryVisualState.EDIT, state.getVisualState());
        assertEquals(400, state.getLimitPrice());
    }

    @Test
    void anEditedOrderThatFillsMovesThePositionAndClearsTheTicket() throws InterruptedException {
        final GridTradingState state = this.ticket.getEntryState();
        final OrderStatus live = this.individual.getOrderStatuses().findByKey("20001"); // buy 50 MSFT at 400
        this.app.onLoop(callable(() -> this.ticket.edit(live)));
        // 428 is above the 427.88 ask, so the replacement fills at once.
        this.app.onLoop(callable(() -> this.ticket.updateLimitPrice(428)));
        this.app.onLoop(callable(this.ticket::beginConfirmation));
        this.app.onLoop(this.ticket::placeOrder);
        // The whole 50 is now held, where none was before.
        assertEquals(50, held(MSFT));
        assertEquals(OrderStatusState.CANCELED, live.getState());
        assertTrue(working(MSFT).isEmpty());
        // Once the edit has filled, the ticket no longer refers to the original order.
        assertNull(state.getOriginalOrderStatus());
        assertEquals(OrderEntryVisualState.NEW, state.getVisualState());
    }

    @Test
    void theGridOffersNoNotionalMarketOrdersAndTheChartsTimeInForceFollowsTheOrderType() throws InterruptedException {
        // The review sets MSFT on the ticket, so the order types read are those offered for it.
        review(MSFT, Action.BUY_TO_OPEN, "10", OrderType.LIMIT, 380);
        assertEquals(List.of(OrderType.LIMIT, OrderType.MARKET, OrderType.STOP_MARKET, OrderType.STOP_LIMIT),
                this.ticket.getEntryState().getOrderTypes());

        final ChartTradingManager chart = this.app.onLoop(this.app::chartTradingManager);
        // One list of time-in-force choices for each order type, in the order the loop below sets
        // them.
        final List<List<TimeInForce>> options = new ArrayList<>();
        this.app.onLoop(callable(() -> chart.getEntryState().setSecurity(MSFT)));
        for (OrderType type : List.of(OrderType.LIMIT, OrderType.MARKET, OrderType.STOP_MARKET)) {
            // Each type is set on its own turn, and its choices are read before the next type is
            // set.
            this.app.onLoop(callable(() -> chart.changeOrderType(type)));
            options.add(chart.getEntryState().getTimeInForceOptions());
        }
        assertEquals(List.of(List.of(TimeInForce.DAY, TimeInForce.GTC, TimeInForce.GTD, TimeInForce.EXT), List.of(TimeInForce.DAY),
                List.of(TimeInForce.DAY, TimeInForce.GTC, TimeInForce.GTD)), options);
        // STOP_MARKET, the last type set, leaves DAY on the order entry, and DAY is among its
        // choices.
        assertEquals(TimeInForce.DAY, chart.getEntryState().getOrderEntry().getTimeInForce());
    }

    @Test
    void aPriceTypedInStaysWhenTheQuantityChanges() throws InterruptedException {
        this.app.onLoop(callable(() -> {
            this.ticket.getEntryState().setSecurity(MSFT);
            this.ticket.setAction(Action.BUY_TO_OPEN);
            this.ticket.updateQuantity("10");
            this.ticket.changeOrderType(OrderType.LIMIT);
        }));
        // The price goes in as text, the way a person types it. The quantity change on the next
        // turn must not replace it.
        this.app.onLoop(() -> this.ticket.updateLimitPriceText("380"));
        this.app.onLoop(() -> this.ticket.updateQuantity("20"));
        assertEquals(380, this.ticket.getEntryState().getLimitPrice());
    }
}
