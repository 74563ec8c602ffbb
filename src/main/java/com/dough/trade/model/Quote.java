/*
 * Holds one security's market data as properties, one per key of Property, with prices that can
 * each be NaN. Setting the bid or the ask recomputes the mid and then calls onPriceChanged.
 * Setting the last records its direction, recomputes the change from the close and then calls
 * onPriceChanged. Setting the close recomputes the change without calling onPriceChanged. Other
 * setters just store their value and derive nothing.
 */
package com.dough.trade.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dough.boule.BouleDoubleProperty;
import com.dough.boule.BouleNonNullProperty;
import com.dough.boule.BouleProperty;
import com.dough.boule.Key;
import com.dough.util.RequestState;

import tasty.common.Percent;
import tasty.common.util.NumberUtil;

/**
 * The market data of a security, updated by the quote streamer: it is loading until its first data come.
 * Prices are NaN while unknown. The mid, the change from the previous close and the directions of the
 * last moves follow from the prices set.
 */
public class Quote extends RequestState {
    /**
     * Each field below is built with exactly one of these keys, one field per key, so a new field
     * needs its own key here.
     */
    public enum Property implements Key {
        bid, bidSize, bidExchangeCode, bidDirection,
        ask, askSize, askExchangeCode, askDirection,
        last, lastSize, lastExchangeCode, lastDirection,
        midPrice, change, changePercent, changeDirection,
        open, high, low, close, volume, description, exchange,
    }

    /**
     * Fixed at construction; getAssetType and toString read it, and it is not part of any
     * property.
     */
    private final Security security;

    /**
     * Price properties start at NaN, sizes at 0, and the exchange codes, description, exchange and
     * change percent are built without a default value.
     */
    private final BouleDoubleProperty bid = new BouleDoubleProperty(this, Property.bid, Double.NaN);
    private final BouleProperty<Long> bidSize = new BouleNonNullProperty<>(this, Property.bidSize, 0L);
    private final BouleProperty<String> bidExchangeCode = new BouleProperty<>(this, Property.bidExchangeCode);
    private final BouleProperty<NumericDirection> bidDirection = direction(Property.bidDirection);
    private final BouleDoubleProperty ask = new BouleDoubleProperty(this, Property.ask, Double.NaN);
    private final BouleProperty<Long> askSize = new BouleNonNullProperty<>(this, Property.askSize, 0L);
    private final BouleProperty<String> askExchangeCode = new BouleProperty<>(this, Property.askExchangeCode);
    private final BouleProperty<NumericDirection> askDirection = direction(Property.askDirection);
    private final BouleDoubleProperty last = new BouleDoubleProperty(this, Property.last, Double.NaN);
    private final BouleProperty<Long> lastSize = new BouleNonNullProperty<>(this, Property.lastSize, 0L);
    private final BouleProperty<String> lastExchangeCode = new BouleProperty<>(this, Property.lastExchangeCode);
    private final BouleProperty<NumericDirection> lastDirection = direction(Property.lastDirection);
    private final BouleDoubleProperty midPrice = new BouleDoubleProperty(this, Property.midPrice, Double.NaN);
    private final BouleDoubleProperty change = new BouleDoubleProperty(this, Property.change, Double.NaN);
    private final BouleProperty<Percent> changePercent = new BouleProperty<>(this, Property.changePercent);
    private final BouleProperty<NumericDirection> changeDirection = direction(Property.changeDirection);
    private final BouleDoubleProperty open = new BouleDoubleProperty(this, Property.open, Double.NaN);
    private final BouleDoubleProperty high = new BouleDoubleProperty(this, Property.high, Double.NaN);
    private final BouleDoubleProperty low = new BouleDoubleProperty(this, Property.low, Double.NaN);
    private final BouleDoubleProperty close = new BouleDoubleProperty(this, Property.close, Double.NaN);
    /**
     * Starts at -1 rather than 0, so an unknown volume can be told apart from a session with no
     * trades.
     */
    private final BouleProperty<Long> volume = new BouleNonNullProperty<>(this, Property.volume, -1L);
    private final BouleProperty<String> description = new BouleProperty<>(this, Property.description);
    private final BouleProperty<String> exchange = new BouleProperty<>(this, Property.exchange);

    public Quote(@NonNull Security security) {
        this.security = security;
    }

    /**
     * Each direction property starts at SAME and changes only through setWithDirection or
     * updateChange.
     */
    private BouleProperty<NumericDirection> direction(Property key) {
        return new BouleNonNullProperty<>(this, key, NumericDirection.SAME);
    }

    @NonNull
    public Security getSecurity() {
        return this.security;
    }

    @NonNull
    public AssetType getAssetType() {
        return this.security.getAssetType();
    }

    // region bid / ask / last
    public double getBid() {
        return this.bid.get();
    }

    public void setBid(double bid) {
        // The direction is worked out first, against the old bid, and the mid is recomputed
        // afterwards so it uses the new bid.
        setWithDirection(this.bid, this.bidDirection, bid);
        updateMidPrice();
    }

    public long getBidSize() {
        return this.bidSize.get();
    }

    public void setBidSize(long bidSize) {
        this.bidSize.set(bidSize);
    }

    @Nullable
    public String getBidExchangeCode() {
        return this.bidExchangeCode.get();
    }

    public void setBidExchangeCode(@Nullable String bidExchangeCode) {
        this.bidExchangeCode.set(bidExchangeCode);
    }

    @NonNull
    public NumericDirection getBidDirection() {
        return this.bidDirection.get();
    }

    public double getAsk() {
        return this.ask.get();
    }

    public void setAsk(double ask) {
        setWithDirection(this.ask, this.askDirection, ask);
        updateMidPrice();
    }

    public long getAskSize() {
        return this.askSize.get();
    }

    public void setAskSize(long askSize) {
        this.askSize.set(askSize);
    }

    @Nullable
    public String getAskExchangeCode() {
        return this.askExchangeCode.get();
    }

    public void setAskExchangeCode(@Nullable String askExchangeCode) {
        this.askExchangeCode.set(askExchangeCode);
    }

    @NonNull
    public NumericDirection getAskDirection() {
        return this.askDirection.get();
    }

    public double getLast() {
        return this.last.get();
    }

    public void setLast(double last) {
        // The change must be recomputed before onPriceChanged so that a subclass reacting to the
        // new last already sees the matching change and percent.
        setWithDirection(this.last, this.lastDirection, last);
        updateChange();
        onPriceChanged();
    }

    public long getLastSize() {
        return this.lastSize.get();
    }

    public void setLastSize(long lastSize) {
        this.lastSize.set(lastSize);
    }

    @Nullable
    public String getLastExchangeCode() {
        return this.lastExchangeCode.get();
    }

    public void setLastExchangeCode(@Nullable String lastExchangeCode) {
        this.lastExchangeCode.set(lastExchangeCode);
    }

    @NonNull
    public NumericDirection getLastDirection() {
        return this.lastDirection.get();
    }

    /** A move sets the direction of the value; an unknown value or no move keeps the last direction. */
    private static void setWithDirection(BouleDoubleProperty value, BouleProperty<NumericDirection> direction,
                                         double newValue) {
        // The old value must be read before the set. For example, old 10.00 and new 10.05 sets UP,
        // and old 10.05 and new 10.00 sets DOWN; an old NaN, a new NaN or an equal value leaves
        // the direction as it was.
        final double oldValue = value.get();
        value.set(newValue);
        if (NumberUtil.isValid(oldValue) && NumberUtil.isValid(newValue) && oldValue != newValue) {
            direction.set(newValue > oldValue ? NumericDirection.UP : NumericDirection.DOWN);
        }
    }
    // endregion

    // region derived prices
    /** (bid + ask) / 2, NaN unless both are known. */
    public double getMidPrice() {
        return this.midPrice.get();
    }

    private void updateMidPrice() {
        final double bid = getBid();
        final double ask = getAsk();
        // The mid is reset to NaN as soon as either side becomes unknown, so a stale mid never
        // outlives one of its inputs.
        this.midPrice.set(NumberUtil.isValid(bid) && NumberUtil.isValid(ask) ? NumberUtil.mid(bid, ask) : Double.NaN);
        // Called on every bid or ask set, even when the mid stays NaN or does not change.
        onPriceChanged();
    }

    /** Called after the bid, the ask or the last was set, for what subclasses derive from the prices. */
    protected void onPriceChanged() {
    }

    /** The mid, else the last. */
    public double getMidOrLast() {
        final double mid = getMidPrice();
        // Only the mid is checked; if both the mid and the last are unknown, the NaN last is
        // returned.
        return NumberUtil.isValid(mid) ? mid : getLast();
    }

    /** The last, else the mid. */
    public double getLastOrMid() {
        final double last = getLast();
        // Mirror of getMidOrLast with the order swapped, so the result is NaN only when both
        // prices are unknown.
        return NumberUtil.isValid(last) ? last : getMidPrice();
    }

    /** last - close, NaN unless both are known. */
    public double getChange() {
        return this.change.get();
    }

    /** The change as a part of the close. */
    @Nullable
    public Percent getChangePercent() {
        return this.changePercent.get();
    }

    @NonNull
    public NumericDirection getChangeDirection() {
        return this.changeDirection.get();
    }

    private void updateChange() {
        final double last = getLast();
        final double close = getClose();
        // With either price unknown, all three derived values are reset together: change NaN,
        // percent null and direction SAME.
        if (!NumberUtil.isValid(last) || !NumberUtil.isValid(close)) {
            this.change.set(Double.NaN);
            this.changePercent.set(null);
            this.changeDirection.set(NumericDirection.SAME);
            return;
        }
        final double change = last - close;
        this.change.set(change);
        // For example, a last of 105 and a close of 100 give a change of 5,
        // Percent.fromDecimal(0.05) and UP. A close of zero still sets the change but leaves the
        // percent null, which avoids a division by zero.
        this.changePercent.set(NumberUtil.isZero(close) ? null : Percent.fromDecimal(change / close));
        // A change that NumberUtil.isZero treats as zero counts as SAME, not UP or DOWN.
        this.changeDirection.set(NumberUtil.isZero(change) ? NumericDirection.SAME
                : change > 0 ? NumericDirection.UP : NumericDirection.DOWN);
    }
    // endregion

    // region session
    public double getOpen() {
        return this.open.get();
    }

    public void setOpen(double open) {
        this.open.set(open);
    }

    public double getHigh() {
        return this.high.get();
    }

    public void setHigh(double high) {
        this.high.set(high);
    }

    public double getLow() {
        return this.low.get();
    }

    public void setLow(double low) {
        this.low.set(low);
    }

    /** The close of the previous session. */
    public double getClose() {
        return this.close.get();
    }

    public void setClose(double close) {
        // Only the change is updated here: the close does not enter the mid, and onPriceChanged is
        // not called.
        this.close.set(close);
        updateChange();
    }

    /** -1 while unknown. */
    public long getVolume() {
        return this.volume.get();
    }

    public void setVolume(long volume) {
        this.volume.set(volume);
    }
    // endregion

    // region about
    @Nullable
    public String getDescription() {
        return this.description.get();
    }

    public void setDescription(@Nullable String description) {
        this.description.set(description);
    }

    @Nullable
    public String getExchange() {
        return this.exchange.get();
    }

    public void setExchange(@Nullable String exchange) {
        this.exchange.set(exchange);
    }
    // endregion

    @Override
    public String toString() {
        // Unknown prices show as NaN, because the raw double values are joined into the text as
        // they are.
        return this.security + " " + getBid() + "x" + getAsk() + " last " + getLast();
    }
}
