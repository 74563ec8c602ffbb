/*
 * Holds one reading of the underlying at a fill: its time, its price, and its implied volatility
 * if there is one. All fields are final, and @JsProperty exposes each getter to JavaScript as a
 * property.
 */
package com.dough.tw.orderchain;

import androidx.annotation.Nullable;

import java.util.Date;

import jsinterop.annotations.JsProperty;

import tasty.common.Percent;

/** The underlying's market when an order of the chain filled. */
public class MarketStateSnapshot {
    private final Date occurredAt;
    private final double underlyingPrice;
    @Nullable
    private final Percent impliedVolatility;

    public MarketStateSnapshot(Date occurredAt, double underlyingPrice, @Nullable Percent impliedVolatility) {
        this.occurredAt = occurredAt;
        this.underlyingPrice = underlyingPrice;
        this.impliedVolatility = impliedVolatility;
    }

    @JsProperty
    public Date getOccurredAt() {
        return this.occurredAt;
    }

    @JsProperty
    public double getUnderlyingPrice() {
        return this.underlyingPrice;
    }

    @JsProperty
    @Nullable
    public Percent getImpliedVolatility() {
        // Null when the snapshot was built without an implied volatility.
        return this.impliedVolatility;
    }
}
