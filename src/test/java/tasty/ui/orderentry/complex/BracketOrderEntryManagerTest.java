/*
 * Checks bracket orders end to end against the example app. A bracket is a profit-taking limit and
 * a stop-loss built around a position, a filled order or the order ticket, then confirmed with a
 * preflight and sent. Each test reads what was sent from the account's complex order statuses,
 * taking the newest by numeric id. It then checks the order states as the simulated market fills
 * them. Static calls to canStartBracketOrder cover which sources are refused and with what
 * message.
 */
package tasty.ui.orderentry.complex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dough.orderEntry.model.PreflightResult;
import com.dough.orderEntry.util.OrderEntryUtil;
import com.dough.trade.model.Account;
import com.dough.trade.model.Action;
import com.dough.trade.model.ComplexOrderStatus;
import com.dough.trade.model.ComplexOrderType;
import com.dough.trade.model.OrderEntry;
import com.dough.trade.model.OrderStatus;
import com.dough.trade.model.OrderStatusState;
import com.dough.trade.model.OrderType;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.model.Security;
import com.dough.trade.model.TimeInForce;
import com.dough.trade.util.TwSymbolUtil;
import com.dough.util.RequestState;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import tasty.common.Percent;
import tasty.common.Quantity;
import tasty.example.ExampleComponent;
import tasty.example.Main;

class BracketOrderEntryManagerTest {
    private static final Security SPY = TwSymbolUtil.INSTANCE.parse("SPY");
    private static final Security AAPL = TwSymbolUtil.INSTANCE.parse("AAPL");
    private static final Security NVDA = TwSymbolUtil.INSTANCE.parse("NVDA");

    private ExampleComponent app;
    private BracketOrderEntryManager bracket;

    @BeforeEach
    void start() throws InterruptedException {
        this.app = Main.start(Main.LOGIN, Main.PASSWORD);
        this.bracket = this.app.bracketOrderEntryManager();
    }

    private Account account(String number) {
        return this.app.session().getAccounts().findByKey(number);
    }

    private ComplexOrderStatus newest(Account account) {
        // Ids are compared as numbers, so 10 ranks after 9. An id that is not a number throws
        // NumberFormatException, and an account with no complex orders makes orElseThrow throw.
        return account.getComplexOrderStatuses().stream()
                .max((a, b) -> Long.compare(Long.parseLong(a.getId()), Long.parseLong(b.getId()))).orElseThrow();
    }

    private static List<OrderStatusState> states(List<OrderStatus> orders) {
        return orders.stream().map(OrderStatus::getState).collect(Collectors.toList());
    }

    /** The entry made a day limit order of one leg. */
    static <T extends OrderEntry> T limit(T entry, Security security, Action action, long quantity, double price) {
        entry.getLegs().add(OrderEntryUtil.createLeg(security, action, Quantity.from(quantity)));
        entry.setOrderType(OrderType.LIMIT);
        entry.setTimeInForce(TimeInForce.DAY);
        entry.setLimitPrice(price);
        return entry;
    }

    static OrderEntry limit(Security security, Action action, long quantity, double price) {
        return limit(new OrderEntry(), security, action, quantity, price);
    }

    private void confirmAndSend() throws InterruptedException {
        this.app.onLoop(() -> {
            this.bracket.beginConfirmation();
            return null;
        });
        // The preflight is read after the confirmation turn has run; if it failed, its error
        // message becomes the assertion message.
        final PreflightResult preflight = this.bracket.getPreflightResult();
        assertNotNull(preflight);
        assertFalse(preflight.isError(), preflight.getErrorMessage());
        assertTrue(this.app.onLoop(this.bracket::sendBracketOrder).isLoaded());
    }

    @Test
    void aPositionsBracketIsSentAsAnOcoOfItsTwoClosingOrders() throws InterruptedException {
        final Account cash = account("5WT51877");
        final PositionEntry spy = this.app.onLoop(() -> cash.getUnderlyingPositionsMap().getByUnderlying(SPY).getFlattenedEntries().get(0));
        this.app.onLoop(() -> {
            this.bracket.startBracketOrder(spy);
            // typing percents: the host switches the input to percents
            this.bracket.setInputMode(BracketOrderEntryManager.InputMode.PERCENT);
            this.bracket.setMaxProfitPercent(Percent.fromPercent(20));
            this.bracket.setStopLossPercent(Percent.fromPercent(10));
            return null;
        });
        // 40 SPY opened at 512.30: take 20 % profit, stop at 10 % loss
        assertEquals(BracketOrderSourceMode.POSITION_ENTRY, this.bracket.getSourceMode());
        // Percents apply to the opening price. The limit is 512.30 × 1.2 = 614.76 and the stop
        // trigger 512.30 × 0.9 = 461.07, each checked to within half a cent.
        assertEquals(512.3 * 1.2, this.bracket.getCloseAtProfitEntry().getLimitPrice(), 0.005);
        assertEquals(512.3 * 0.9, this.bracket.getStopLossEntry().getStopTriggerPrice(), 0.005);
        confirmAndSend();

        final ComplexOrderStatus oco = newest(cash);
        assertEquals(ComplexOrderType.OCO, oco.getType());
        // Both closing orders work at once; the second sells to close the 40 shares.
        assertEquals(List.of(OrderStatusState.WORKING, OrderStatusState.WORKING), states(oco.getOrders()));
        assertEquals(40.0, oco.getOrders().get(0).getFirstLeg().getQuantity().toDouble(), 1e-9);
        assertEquals(Action.SELL_TO_CLOSE, oco.getOrders().get(1).getFirstLeg().getAction());
    }

    @Test
    void aTicketsOtocoMakesBothClosingOrdersLiveOnItsFillAndTheStopsFillCancelsTheLimit() throws InterruptedException {
        final Account trader = account("TD0293846");
        // buy 1 SPY at the ask: the trigger fills at once at 603.44
        final RequestState started = this.app.onLoop(() -> {
            this.app.orderEntryManager().addOrderLegsOrReset(limit(SPY, Action.BUY_TO_OPEN, 1, 603.44), () -> trader);
            // The start is tried only when canStartFromOrderEntry allows it; otherwise an error
            // state makes the assertion below fail.
            return this.bracket.canStartFromOrderEntry() ? this.bracket.startBracketOrderFromOrderEntry() : RequestState.error("no");
        });
        assertTrue(started.isLoaded());
        this.app.onLoop(() -> {
            this.bracket.getCloseAtProfitOrderLimitPrice().updatePriceFromInput("610.00");
            // The stop trigger sits 0.03 below the 603.44 fill, at 603.41, the price the other
            // account sells at below.
            this.bracket.getStopLossOrderStopTrigger().updatePriceFromInput("603.41");
            return null;
        });
        confirmAndSend();

        final ComplexOrderStatus otoco = newest(trader);
        assertEquals(ComplexOrderType.OTOCO, otoco.getType());
        // The trigger has already filled, so both closing orders are working.
        assertEquals(OrderStatusState.FILLED, otoco.getTriggerOrder().getState());
        assertEquals(List.of(OrderStatusState.WORKING, OrderStatusState.WORKING), states(otoco.getOrders()));

        // someone sells SPY at the bid: the last trade touches the stop, which fills and cancels the limit
        final Account other = account("5WT51877");
        this.app.onLoop(() -> this.app.orderEntryService().place(other, limit(SPY, Action.SELL_TO_CLOSE, 1, 603.41)));
        final List<OrderStatusState> closing = states(otoco.getOrders());
        // The two closing orders may come in either order, so the stop is found by its type and
        // the other order is expected to be cancelled.
        final int stop = OrderType.isStopLike(otoco.getOrders().get(0).getOrderType()) ? 0 : 1;
        assertEquals(OrderStatusState.FILLED, closing.get(stop));
        assertEquals(OrderStatusState.CANCELED, closing.get(1 - stop));
    }

    @Test
    void stockFuturesAndEquityOptionPositionsStartABracketButNotCoins() throws InterruptedException {
        final Account individual = account("5WT38412");
        final Map<String, String> refusals = this.app.onLoop(() -> {
            final Map<String, String> answers = new TreeMap<>();
            // Each position entry maps to its refusal message, or to "null" through String.valueOf
            // when it may start a bracket; the TreeMap and Map.of compare by content.
            individual.getUnderlyingPositionsMap().forEach(underlying -> underlying.getFlattenedEntries().forEach(entry -> answers.put(
                    entry.getSymbol(), String.valueOf(BracketOrderEntryManager.canStartBracketOrder(List.of(entry)).getErrorMessage()))));
            return answers;
        });
        assertEquals(Map.of("/ESH0", "null", "AAPL", "null",
                "BTC/USD", "Crypto orders are not supported", "SPY   300111P00580000", "null", "TSLA  300111C00360000", "null"), refusals);
    }

    @Test
    void aBracketOpensFromASingleStopOrLimitOrderOrALimitSpreadAndItsTriggerStaysOffMarket() throws InterruptedException {
        final OrderEntry market = limit(SPY, Action.BUY_TO_OPEN, 1, 603.44);
        market.setOrderType(OrderType.MARKET);
        // A market order is refused; a two-leg call spread at a limit is accepted, but the same
        // spread as a stop-limit is not.
        assertEquals("Only stop and limit orders supported", BracketOrderEntryManager.canStartBracketOrder(market).getErrorMessage());
        final OrderEntry stopSpread = limit(TwSymbolUtil.INSTANCE.parse("SPY   291214C00620000"), Action.BUY_TO_OPEN, 1, 0.7);
        stopSpread.getLegs().add(OrderEntryUtil.createLeg(TwSymbolUtil.INSTANCE.parse("SPY   291214C00630000"), Action.SELL_TO_OPEN, Quantity.ONE));
        assertTrue(BracketOrderEntryManager.canStartBracketOrder(stopSpread).isLoaded());
        stopSpread.setOrderType(OrderType.STOP_LIMIT);
        assertEquals("Only limit orders supported for spreads", BracketOrderEntryManager.canStartBracketOrder(stopSpread).getErrorMessage());
        // A future event contract symbol is refused even as a single-leg limit order.
        assertEquals("CME event contracts are not supported", BracketOrderEntryManager.canStartBracketOrder(
                limit(TwSymbolUtil.INSTANCE.parse("/XESH0"), Action.BUY_TO_OPEN, 1, 0.5)).getErrorMessage());

        // the ticket's limit order starts an OTOCO; making its trigger a market order is undone
        final Account trader = account("TD0293846");
        final OrderEntry trigger = this.app.onLoop(() -> {
            this.app.orderEntryManager().addOrderLegsOrReset(limit(SPY, Action.BUY_TO_OPEN, 1, 600.0), () -> trader);
            this.bracket.startBracketOrderFromOrderEntry();
            // The trigger is set to market after the bracket starts; the assertion below shows it
            // reads back as a limit.
            this.bracket.getTriggerEntry().setOrderType(OrderType.MARKET);
            return this.bracket.getTriggerEntry();
        });
        assertEquals(ComplexOrderType.OTOCO, this.bracket.getComplexOrderEntry().getType());
        assertEquals(OrderType.LIMIT, trigger.getOrderType());

        // a filled opening order starts the OCO that closes it; a closing order does not
        this.app.onLoop(() -> this.app.orderEntryService().place(trader, limit(AAPL, Action.BUY_TO_OPEN, 3, 236.52)));
        this.app.onLoop(() -> this.app.orderEntryService().place(trader, limit(NVDA, Action.SELL_TO_CLOSE, 1, 138.25)));
        // Both orders fill in the example market, or filled would throw: AAPL's buy opens a
        // position and NVDA's sell closes one.
        final OrderStatus bought = filled(trader, AAPL);
        assertEquals("Orders with closing legs are not supported", BracketOrderEntryManager.canStartBracketOrder(filled(trader, NVDA)).getErrorMessage());
        // Started from the filled buy, the bracket is an OCO whose orders sell to close all 3
        // shares.
        assertTrue(this.app.onLoop(() -> this.bracket.startBracketOrder(bought)).isLoaded());
        assertEquals(BracketOrderSourceMode.ORDER_STATUS, this.bracket.getSourceMode());
        assertEquals(ComplexOrderType.OCO, this.bracket.getComplexOrderEntry().getType());
        assertEquals(Action.SELL_TO_CLOSE, this.bracket.getStopLossEntry().getFirstLeg().getAction());
        assertEquals(3.0, this.bracket.getCloseAtProfitEntry().getFirstLeg().getQuantity().toDouble(), 1e-9);
    }

    private static OrderStatus filled(Account account, Security security) {
        // Takes the first filled order for the security; if there is none, orElseThrow throws
        // NoSuchElementException.
        return account.getOrderStatuses().stream()
                .filter(status -> security.equals(status.getSecurity()) && status.getState() == OrderStatusState.FILLED).findFirst().orElseThrow();
    }
}
