package com.dough.orderEntry.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dough.orderEntry.util.OrderEntryUtil;
import com.dough.trade.model.Cost;
import com.dough.trade.model.OrderEntry;
import com.dough.trade.model.OrderEntryLeg;
import com.dough.trade.model.Quote;
import com.dough.trade.model.Security;
import com.dough.trade.util.pricestep.PriceStepConfig;

import java.util.List;
import java.util.Map;

/**
 * The prices of an order from the quotes of its legs, per unit of the order (the legs divided by their common
 * quantity): mid and natural (what crosses the market), and the total at the limit price.
 */
public class OrderEntryPricing {
    /**
     * Shared result for an empty order; unlike an incalculable result from calculate, it carries
     * no price step config.
     */
    public static final OrderEntryPricing INCALCULABLE = new OrderEntryPricing(Cost.ZERO, Cost.ZERO, Cost.ZERO, null, true);

    private final Cost midCost;
    private final Cost naturalCost;
    private final Cost totalCost;
    private final PriceStepConfig priceStepConfig;
    private final boolean incalculable;

    /** The opposite cost (the other side of the market) and the securities without quote are not kept. */
    public OrderEntryPricing(@NonNull Cost midCost, @NonNull Cost naturalCost, @NonNull Cost oppositeCost,
                             @NonNull Cost totalCost, @NonNull List<Security> securitiesWithoutQuote,
                             @Nullable PriceStepConfig priceStepConfig, boolean incalculable) {
        this(midCost, naturalCost, totalCost, priceStepConfig, incalculable);
    }

    private OrderEntryPricing(@NonNull Cost midCost, @NonNull Cost naturalCost, @NonNull Cost totalCost,
                              @Nullable PriceStepConfig priceStepConfig, boolean incalculable) {
        this.midCost = midCost;
        this.naturalCost = naturalCost;
        this.totalCost = totalCost;
        this.priceStepConfig = priceStepConfig;
        this.incalculable = incalculable;
    }

    /**
     * Prices the order from the quotes of its legs: a sold leg adds its price times its ratio, a bought one takes it
     * off (a positive net is a credit). Incalculable while a leg has no bid and ask.
     */
    @NonNull
    public static OrderEntryPricing calculate(@Nullable OrderEntry orderEntry, @NonNull Map<Security, ? extends Quote> quotes,
                                              @Nullable PriceStepConfig priceStepConfig) {
        if (OrderEntryUtil.isEmpty(orderEntry)) {
            return INCALCULABLE;
        }
        // Each leg counts per unit of the order: with a unit of 2, a leg of 4 has ratio 2 and a
        // leg of 2 has ratio 1.
        final double unit = OrderEntryUtil.getUnitQuantity(orderEntry.getLegs()).toDouble();
        double mid = 0;
        double natural = 0;
        for (OrderEntryLeg leg : orderEntry.getLegs()) {
            final Quote quote = quotes.get(leg.getSecurity());
            final double bid = null == quote ? Double.NaN : quote.getBid();
            final double ask = null == quote ? Double.NaN : quote.getAsk();
            // One leg without a quote, bid, ask or action makes the whole order incalculable, but
            // the price step config is still kept.
            if (Double.isNaN(bid) || Double.isNaN(ask) || null == leg.getAction()) {
                return new OrderEntryPricing(Cost.ZERO, Cost.ZERO, Cost.ZERO, priceStepConfig, true);
            }
            final double ratio = leg.getDeliverableQuantity().toDouble() / unit;
            final boolean buying = leg.getAction().isLong();
            final double signedRatio = buying ? -ratio : ratio;
            // Selling one unit at bid 1.00 and ask 1.20 adds 1.10 to the mid; buying it subtracts
            // 1.10.
            mid += signedRatio * (bid + ask) / 2;
            // Natural crosses the market: a buy pays the ask and a sell receives the bid.
            natural += signedRatio * (buying ? ask : bid);
        }
        Cost midCost = toCost(mid);
        // A zero mid is not snapped to a price step.
        if (null != priceStepConfig && !midCost.isZero()) {
            midCost = Cost.create(priceStepConfig.normalizeStep(midCost.getValue(), orderEntry), midCost.getEffect());
        }
        final Cost limitCost = orderEntry.getLimitCost();
        // Prices are per unit, so the total multiplies by the unit quantity again. With no limit
        // cost (no valid price or no shared effect), the mid is used.
        final Cost totalCost = (null == limitCost ? midCost : limitCost).multiply(OrderEntryUtil.getUnitQuantity(orderEntry.getLegs()));
        return new OrderEntryPricing(midCost, toCost(natural), totalCost, priceStepConfig, false);
    }

    /** A signed price (positive: received) as a cost, rounding off what sums of prices leave behind. */
    @NonNull
    private static Cost toCost(double signedPrice) {
        // Rounds to 8 decimals, so a sum such as 0.1 + 0.2 gives 0.3 rather than
        // 0.30000000000000004.
        return Cost.fromSigned(Math.round(signedPrice * 1e8) / 1e8);
    }

    @NonNull
    public Cost getMidCost() {
        return this.midCost;
    }

    @NonNull
    public Cost getNaturalCost() {
        return this.naturalCost;
    }

    /** The whole order at its limit price (at the mid price when it has none). */
    @NonNull
    public Cost getTotalCost() {
        return this.totalCost;
    }

    @Nullable
    public PriceStepConfig getPriceStepConfig() {
        return this.priceStepConfig;
    }

    public boolean isIncalculable() {
        return this.incalculable;
    }
}
