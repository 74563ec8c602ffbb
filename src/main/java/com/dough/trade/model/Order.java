package com.dough.trade.model;

import androidx.annotation.Nullable;

import java.util.Date;
import java.util.List;

/** An order: one being built ({@link OrderEntry}) or one the server has ({@link OrderStatus}). */
public interface Order {
    List<? extends ActionSecurityEntry> getEntryLegs();

    @Nullable
    ActionSecurityEntry getFirstLeg();

    /** The underlying of the first leg. */
    @Nullable
    Security getUnderlyingSecurity();

    @Nullable
    OrderType getOrderType();

    @Nullable
    TimeInForce getTimeInForce();

    /** The date a GTD order works until. */
    @Nullable
    Date getGoodTilCanceledAt();

    /** NaN when the order has no limit price. */
    double getLimitPrice();

    /** Whether the limit price is paid or received; null when the order does not say. */
    @Nullable
    CostEffect getCostEffect();

    /** The limit price with its effect; null without a limit price or effect. */
    @Nullable
    Cost getLimitCost();

    /** The amount of money of a notional order; NaN otherwise. */
    double getNotionalValue();

    default boolean isSingleLeg() {
        return 1 == getEntryLegs().size();
    }
}
