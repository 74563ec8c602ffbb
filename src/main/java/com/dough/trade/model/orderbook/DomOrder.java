/*
 * One observable price level of an order book: a fixed price with bid and ask sizes whose changes
 * notify observers under the Property keys.
 */
package com.dough.trade.model.orderbook;

import androidx.annotation.NonNull;

import com.dough.boule.BouleDoubleProperty;
import com.dough.boule.BouleDoubleReadOnlyProperty;
import com.dough.boule.BouleObject;
import com.dough.boule.Key;

/** One price level of an order book (depth of market): the sizes bid and asked at that price. */
public class DomOrder extends BouleObject {
    public enum Property implements Key {
        bidSize,
        askSize
    }

    /**
     * Final, because OrderBook keys each level by this price rounded to its precision; a changed
     * price would no longer match its key.
     */
    private final double price;
    /**
     * Observable, so a book view can follow size updates at this level.
     */
    private final BouleDoubleProperty bidSize = new BouleDoubleProperty(this, Property.bidSize);
    private final BouleDoubleProperty askSize = new BouleDoubleProperty(this, Property.askSize);

    public DomOrder(double price) {
        this.price = price;
    }

    public double getPrice() {
        return this.price;
    }

    public double getBidSize() {
        return this.bidSize.getValue();
    }

    public void setBidSize(double bidSize) {
        this.bidSize.setValue(bidSize);
    }

    /**
     * Exposes only the read-only side, so observers can follow the size without writing it.
     */
    @NonNull
    public BouleDoubleReadOnlyProperty getBidSizeProperty() {
        return this.bidSize.getReadOnlyProperty();
    }

    public double getAskSize() {
        return this.askSize.getValue();
    }

    public void setAskSize(double askSize) {
        this.askSize.setValue(askSize);
    }

    @NonNull
    public BouleDoubleReadOnlyProperty getAskSizeProperty() {
        return this.askSize.getReadOnlyProperty();
    }
}
