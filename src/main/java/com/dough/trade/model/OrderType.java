package com.dough.trade.model;

import androidx.annotation.Nullable;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

/** How an order is priced: with a limit price, a stop trigger, both, or at the market. */
public enum OrderType {
    LIMIT,
    MARKET,
    STOP_MARKET,
    STOP_LIMIT,
    /** A limit order whose price is paid. */
    NET_DEBIT,
    /** A limit order whose price is received. */
    NET_CREDIT,
    /** A market order for an amount of money rather than a quantity. */
    NOTIONAL_MARKET,
    LIQUIDITY_ALLOCATION;

    /** Limit prices without a stop trigger. */
    public static final Set<OrderType> LIMIT_ONLY = Collections.unmodifiableSet(EnumSet.of(LIMIT, NET_DEBIT, NET_CREDIT));
    /** Filled at the market price once working, so no limit price. */
    public static final Set<OrderType> MARKET_LIKE = Collections.unmodifiableSet(EnumSet.of(MARKET, STOP_MARKET, NOTIONAL_MARKET));
    /** Neither a limit price nor a stop trigger. */
    public static final Set<OrderType> NO_PRICE_AT_ALL = Collections.unmodifiableSet(EnumSet.of(MARKET, NOTIONAL_MARKET, LIQUIDITY_ALLOCATION));
    /** Working once the stop trigger is reached. */
    public static final OrderType[] STOP_LIKE = {STOP_MARKET, STOP_LIMIT};

    /** Has a limit price. */
    public static boolean isLimitLike(@Nullable OrderType orderType) {
        return LIMIT_ONLY.contains(orderType) || STOP_LIMIT == orderType;
    }

    public static boolean isMarketLike(@Nullable OrderType orderType) {
        return MARKET_LIKE.contains(orderType);
    }

    /** Has a stop trigger. */
    public static boolean isStopLike(@Nullable OrderType orderType) {
        return STOP_MARKET == orderType || STOP_LIMIT == orderType;
    }

    /** The price effect the type fixes (NET_DEBIT, NET_CREDIT), or null when the legs decide it. */
    @Nullable
    CostEffect getFixedCostEffect() {
        switch (this) {
            case NET_DEBIT: return CostEffect.DEBIT;
            case NET_CREDIT: return CostEffect.CREDIT;
            default: return null;
        }
    }
}
