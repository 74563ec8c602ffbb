/*
 * Checks how a fixture account's balances break down, and how a buy and a sell on the same day are
 * counted. order builds a 10-share AAPL day limit order with the given action. The test places a
 * buy to open and then a sell to close through the order entry service on the app's loop. Cash and
 * settled cash are read before the trades, so the later checks compare against those readings.
 */
package com.dough.tw.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import com.dough.trade.model.Account;
import com.dough.trade.model.Action;
import com.dough.trade.model.OrderEntry;
import com.dough.trade.model.OrderEntryLeg;
import com.dough.trade.model.OrderType;
import com.dough.trade.model.TimeInForce;
import com.dough.trade.util.TwSymbolUtil;

import org.junit.jupiter.api.Test;

import tasty.common.Quantity;
import tasty.example.ExampleComponent;
import tasty.example.Main;

class TwAccountServiceTest {
    /**
     * Both orders are for 10 shares, so the sell closes exactly what the buy opened.
     */
    private static OrderEntry order(Action action, double limit) {
        final OrderEntry entry = new OrderEntry();
        entry.setOrderType(OrderType.LIMIT);
        entry.setTimeInForce(TimeInForce.DAY);
        entry.setLimitPrice(limit);
        final OrderEntryLeg leg = new OrderEntryLeg(TwSymbolUtil.INSTANCE.parse("AAPL"));
        leg.setAction(action);
        leg.setQuantity(Quantity.from(10));
        entry.getLegs().add(leg);
        return entry;
    }

    @Test
    void balancesSplitThePositionsByKindAndARoundTripTodayIsADayTradeWhoseCashIsNotSettled() throws InterruptedException {
        final ExampleComponent app = Main.start(Main.LOGIN, Main.PASSWORD);
        final Account account = app.session().getAccounts().findByKey("5WT38412");
        // the bond at its mid (percent of par) times its multiplier; the short puts at their mid
        assertEquals(10 * 100.84 * 10, account.getBondValue(), 1e-6);
        // The put price comes from its live quote, so the expected short value follows the quote;
        // two short contracts give a negative value, times 100.
        final double put = account.getPosition().findPositionEntry(TwSymbolUtil.INSTANCE.parse("SPY   300111P00580000")).getQuote().getMidOrLast();
        assertEquals(-2 * put * 100, account.getShortValue(), 1e-6);
        // Margin value counts the 100 stock shares at 236.5 plus the bond value, and leaves out
        // the short puts.
        assertEquals(100 * 236.5 + account.getBondValue(), account.getMarginValue(), 1e-6);
        final double cash = account.getCashValue();
        final double settled = account.getSettledCashBalance().getSignedValue();

        // The 240 limit buys and the 230 limit sells, giving two completed trades that make up one
        // round trip.
        app.onLoop(() -> app.orderEntryService().place(account, order(Action.BUY_TO_OPEN, 240)));
        app.onLoop(() -> app.orderEntryService().place(account, order(Action.SELL_TO_CLOSE, 230)));
        assertEquals(2, account.getCompletedTradesCount());
        assertEquals(1, account.getRoundTrips());
        // Cash moves with the trades while the settled balance stays as it was read before them.
        assertNotEquals(cash, account.getCashValue());
        assertEquals(settled, account.getSettledCashBalance().getSignedValue(), 1e-6);
    }
}
