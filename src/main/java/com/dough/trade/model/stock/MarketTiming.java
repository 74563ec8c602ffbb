package com.dough.trade.model.stock;

/** When in the trading day an event happens. */
public enum MarketTiming {
    BEFORE,
    DURING,
    AFTER,
}
