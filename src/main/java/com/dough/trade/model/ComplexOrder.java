package com.dough.trade.model;

import androidx.annotation.Nullable;

import com.dough.boule.BouleArray;

/** Orders that depend on each other (OCO, OTO, OTOCO, pairs); the trigger order, if any, is not among the orders. */
public interface ComplexOrder<T extends Order> {
    @Nullable
    ComplexOrderType getType();

    @Nullable
    T getTriggerOrder();

    default boolean hasTriggerOrder() {
        return null != getTriggerOrder();
    }

    /** The orders besides the trigger order. */
    BouleArray<T> getOrders();

    // region pairs
    /** The ratio of the pairs' prices at which the orders are placed. */
    double getRatioPriceThreshold();

    @Nullable
    ConditionalOrderComparator getRatioPriceComparator();

    /** Whether the ratio is of the prices times their notional multipliers. */
    boolean getRatioPriceIsThresholdBasedOnNotional();
    // endregion
}
