/*
 * Tests order-entry pricing and validation on options and stock of a single underlying. Pricing
 * takes an order built from legs and a map of bid/ask quotes, and gives mid, natural and total
 * costs as debit or credit per unit of the order. Validation returns a list of problem codes in a
 * fixed order, which is empty when the order passes.
 */
package com.dough.orderEntry;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dough.orderEntry.model.OrderEntryPricing;
import com.dough.orderEntry.util.OrderEntryUtil;
import com.dough.orderEntry.util.OrderEntryValidation;
import com.dough.trade.model.Action;
import com.dough.trade.model.AssetType;
import com.dough.trade.model.Cost;
import com.dough.trade.model.OptionType;
import com.dough.trade.model.OrderEntry;
import com.dough.trade.model.OrderEntryLeg;
import com.dough.trade.model.OrderType;
import com.dough.trade.model.Quote;
import com.dough.trade.model.Security;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

import tasty.common.Quantity;

class OrderEntryRulesTest {
    private static final Security XYZ = new Security("XYZ", AssetType.STOCK);
    /**
     * Calls on XYZ at strikes 50 and 55, with a Date(0) expiry.
     */
    private static final Security CALL_50 = call(50);
    private static final Security CALL_55 = call(55);

    /**
     * The quotes for each test, looked up by security when pricing.
     */
    private final Map<Security, Quote> quotes = new HashMap<>();

    // region pricing from legs
    @Test
    void spreadIsPricedPerUnitFromEachLegsSide() {
        quote(CALL_50, 2.00, 2.20);
        quote(CALL_55, 1.00, 1.10);
        final OrderEntryPricing spread = price(leg(CALL_50, Action.BUY_TO_OPEN, 3), leg(CALL_55, Action.SELL_TO_OPEN, 3));
        final OrderEntryPricing shortCall = price(leg(CALL_55, Action.SELL_TO_OPEN, 1));

        // Mids are 2.10 and 1.05, so one spread costs 2.10 − 1.05 = 1.05 debit; natural pays the
        // ask 2.20 and gets the bid 1.00, for 1.20; the total is 1.05 × 3 × 100 = 315.
        assertCost(Cost.debit(1.05), spread.getMidCost());
        assertCost(Cost.debit(1.20), spread.getNaturalCost());
        assertCost(Cost.debit(315), spread.getTotalCost()); // 3 spreads of 100 at the mid
        // Selling alone gives a credit: the mid 1.05, and the bid 1.00 at natural.
        assertCost(Cost.credit(1.05), shortCall.getMidCost());
        assertCost(Cost.credit(1.00), shortCall.getNaturalCost());
    }

    @Test
    void ratioAndStockLegsWeighByTheirDeliverableQuantity() {
        quote(CALL_50, 1.00, 1.20);
        quote(CALL_55, 0.40, 0.50);
        quote(XYZ, 50.00, 50.10);
        final OrderEntryPricing ratio = price(leg(CALL_50, Action.BUY_TO_OPEN, 2), leg(CALL_55, Action.SELL_TO_OPEN, 4));
        final OrderEntryPricing covered = price(leg(XYZ, Action.BUY_TO_OPEN, 100), leg(CALL_55, Action.SELL_TO_OPEN, 1));

        // The 2:4 ratio reduces to a 1:2 unit: 1.10 − 2 × 0.45 = 0.20 debit, and the total is 0.20
        // × 2 × 100 = 40. For the covered call, the 100-share leg's mid of 50.05 less the call's
        // 0.45 gives 49.60.
        assertCost(Cost.debit(0.20), ratio.getMidCost());
        assertCost(Cost.debit(40), ratio.getTotalCost());
        assertCost(Cost.debit(49.60), covered.getMidCost());
    }

    @Test
    void aLegWithoutQuoteMakesThePricingIncalculable() {
        quote(CALL_50, 2.00, 2.20);
        final OrderEntryPricing pricing = price(leg(CALL_50, Action.BUY_TO_OPEN, 1), leg(CALL_55, Action.SELL_TO_OPEN, 1));

        // CALL_55 has no quote, so the whole pricing cannot be calculated.
        assertTrue(pricing.isIncalculable());
    }
    // endregion

    // region validation
    @Test
    void aCompleteOrderPasses() {
        final OrderEntry order = order(leg(CALL_50, Action.BUY_TO_OPEN, 1));
        order.setLimitPrice(1.05);
        // One leg with a limit price and the default order type raises no problem.
        assertEquals(Collections.emptyList(), OrderEntryValidation.validate(order));
    }

    @Test
    void eachFailingCheckIsReportedInOrder() {
        // An order with no legs reports NO_LEGS alone.
        assertEquals(Collections.singletonList(OrderEntryValidation.NO_LEGS), OrderEntryValidation.validate(new OrderEntry()));

        final OrderEntry order = order(leg(CALL_50, Action.BUY_TO_OPEN, 0), leg(CALL_50, Action.SELL_TO_OPEN, 1));
        // The zero quantity, CALL_50 used twice and no limit price give three codes, in this
        // order.
        assertEquals(Arrays.asList(OrderEntryValidation.ZERO_QUANTITY, OrderEntryValidation.DUPLICATE_SECURITY,
                OrderEntryValidation.MISSING_LIMIT_PRICE), OrderEntryValidation.validate(order));
    }

    @Test
    void aStopOrderNeedsAPositiveTriggerButNoLimit() {
        final OrderEntry order = order(leg(XYZ, Action.SELL_TO_CLOSE, 100));
        order.setOrderType(OrderType.STOP_MARKET);
        // A stop-market order needs no limit price, only a stop trigger, and that is all that is
        // missing here.
        assertEquals(Collections.singletonList(OrderEntryValidation.MISSING_STOP_TRIGGER), OrderEntryValidation.validate(order));

        order.setStopTriggerPrice(48.5);
        assertEquals(Collections.emptyList(), OrderEntryValidation.validate(order));
    }
    // endregion

    private static Security call(double strike) {
        // The symbol is made from the strike as a double, so 50 gives "XYZ C50.0".
        return new Security("XYZ C" + strike, AssetType.OPTION, XYZ, OptionType.CALL, strike, new Date(0));
    }

    private void quote(Security security, double bid, double ask) {
        final Quote quote = new Quote(security);
        quote.setBid(bid);
        quote.setAsk(ask);
        this.quotes.put(security, quote);
    }

    private OrderEntryPricing price(OrderEntryLeg... legs) {
        return OrderEntryPricing.calculate(order(legs), this.quotes, null);
    }

    private static OrderEntryLeg leg(Security security, Action action, long quantity) {
        return OrderEntryUtil.createLeg(security, action, Quantity.from(quantity));
    }

    private static OrderEntry order(OrderEntryLeg... legs) {
        final OrderEntry order = new OrderEntry();
        order.getLegs().addAll(Arrays.asList(legs));
        return order;
    }

    private static void assertCost(Cost expected, Cost actual) {
        assertEquals(expected.getEffect(), actual.getEffect());
        // The values are doubles, so they are compared within 1e-9.
        assertEquals(expected.getValue(), actual.getValue(), 1e-9);
    }
}
