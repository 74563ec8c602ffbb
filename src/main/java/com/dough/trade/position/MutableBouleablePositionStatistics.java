/*
 * Holds position statistics in an EnumMap keyed by Property; each getter falls back to a default
 * while its value is unset. Money values default to Cost.ZERO and most greeks to 0. Beta and beta
 * weight default to NaN, day counts to -1, and percents, dates, margin and futures details to
 * null. Each setter passes through set, which asks the owner's willTrigger first and stores and
 * notifies only when that returns an event. Observer registration and triggering are forwarded to
 * the owner whenever the owner is another object, so changes and their listeners meet in one
 * place.
 */
package com.dough.trade.position;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dough.boule.BouleObject;
import com.dough.boule.Bouleable;
import com.dough.boule.ChangeEvent;
import com.dough.boule.Event;
import com.dough.boule.Key;
import com.dough.boule.Observer;
import com.dough.boule.ReadOnlyProperty;
import com.dough.boule.TearDownable;
import com.dough.trade.model.Cost;
import com.dough.trade.model.FuturesContract;
import com.dough.trade.model.Security;

import java.util.Date;
import java.util.EnumMap;
import java.util.Map;
import java.util.function.Supplier;

import tasty.common.Percent;

/**
 * Position statistics with setters. Each change notifies the observers of its {@link PositionStatistics.Property}
 * key on the owner: the statistics themselves, or the object they belong to (an account, a summary).
 */
public class MutableBouleablePositionStatistics extends BouleObject implements BouleablePositionStatistics {
    /**
     * Either this object or the external object that receives every notification and observer
     * registration; it never changes after construction.
     */
    private final Bouleable owner;
    /**
     * A key that is absent, or that holds null, reads as the getter's default.
     */
    private final Map<Property, Object> values = new EnumMap<>(Property.class);
    /**
     * The security and the totals flag are plain fields: setting them triggers no observer.
     */
    private Security security;
    private boolean totals;

    public MutableBouleablePositionStatistics() {
        // Passes null because a constructor cannot hand this to this(...); the other constructor
        // turns null into this.
        this(null);
    }

    /** Statistics whose changes are told through {@code owner}'s observers (this when null). */
    public MutableBouleablePositionStatistics(@Nullable Bouleable owner) {
        this.owner = null == owner ? this : owner;
    }

    // region values
    @SuppressWarnings("unchecked")
    private <T> T value(Property key, T defaultValue) {
        // The unchecked cast relies on each key being written only by its own typed setter. A
        // double setter boxes to Double and an int setter to Integer, so the getter unboxes the
        // same type.
        final Object value = this.values.get(key);
        return null == value ? defaultValue : (T) value;
    }

    private Cost cost(Property key) {
        return value(key, Cost.ZERO);
    }

    private double number(Property key) {
        return value(key, 0d);
    }

    protected void set(@NonNull Property key, @Nullable Object value) {
        // The old value passed is the stored one, which is null while unset, not the getter's
        // default. For example, a first setDeltaNet(0.0) compares null with 0.0.
        final ChangeEvent<Object> event = this.owner.willTrigger(key, this.values.get(key), value);
        if (null != event) {
            // Stores before triggering, so observers that read the getter during notification
            // already see the new value.
            this.values.put(key, value);
            this.owner.trigger(event);
        }
    }

    /** A read-only view of one value, observed through the owner. */
    @NonNull
    public <T> ReadOnlyProperty<T> view(@NonNull Property key, @NonNull Supplier<T> getter) {
        // Captures the owner, so getSource names the object that observers of this key must attach
        // to.
        final Bouleable source = this.owner;
        return new ReadOnlyProperty<T>() {
            @Override
            public T get() {
                // The getter is not checked against the key; callers pass the getter of the same
                // key so that the view reads the value whose changes it reports.
                return getter.get();
            }

            @NonNull
            @Override
            public Bouleable getSource() {
                return source;
            }

            @NonNull
            @Override
            public Key getKey() {
                return key;
            }
        };
    }

    /** Resets every value. */
    public void clear() {
        // Sets every key to null, so each getter returns its default; through set, only keys whose
        // willTrigger yields an event notify.
        for (Property key : Property.values()) {
            set(key, null);
        }
    }
    // endregion

    @Nullable
    @Override
    public Security getSecurity() {
        return this.security;
    }

    public void setSecurity(@Nullable Security security) {
        this.security = security;
    }

    @Nullable
    @Override
    public Security getUnderlyingSecurity() {
        // Derived on each call from the current security, so it follows setSecurity without any
        // stored copy.
        return null == this.security ? null : this.security.getUnderlyingSecurity();
    }

    @Override
    public boolean isTotals() {
        return this.totals;
    }

    public void setTotals(boolean totals) {
        this.totals = totals;
    }

    // region money
    @Override public Cost getCost() { return cost(Property.cost); }
    public void setCost(Cost value) { set(Property.cost, value); }
    @Override public Cost getCostPerQuantity() { return cost(Property.costPerQuantity); }
    public void setCostPerQuantity(Cost value) { set(Property.costPerQuantity, value); }
    @Override public Cost getCurrentValue() { return cost(Property.currentValue); }
    public void setCurrentValue(Cost value) { set(Property.currentValue, value); }
    @Override public Cost getCurrentValuePerQuantity() { return cost(Property.currentValuePerQuantity); }
    public void setCurrentValuePerQuantity(Cost value) { set(Property.currentValuePerQuantity, value); }
    @Override public Cost getGain() { return cost(Property.gain); }
    public void setGain(Cost value) { set(Property.gain, value); }
    @Override public Cost getGainPerQuantity() { return cost(Property.gainPerQuantity); }
    public void setGainPerQuantity(Cost value) { set(Property.gainPerQuantity, value); }
    @Override public Percent getGainChange() { return value(Property.gainChange, null); }
    public void setGainChange(Percent value) { set(Property.gainChange, value); }
    @Override public Cost getDayGain() { return cost(Property.dayGain); }
    public void setDayGain(Cost value) { set(Property.dayGain, value); }
    @Override public Cost getDayGainPerQuantity() { return cost(Property.dayGainPerQuantity); }
    public void setDayGainPerQuantity(Cost value) { set(Property.dayGainPerQuantity, value); }
    @Override public Percent getDayGainChange() { return value(Property.dayGainChange, null); }
    public void setDayGainChange(Percent value) { set(Property.dayGainChange, value); }
    @Override public Cost getUnrealizedDayGain() { return cost(Property.unrealizedDayGain); }
    public void setUnrealizedDayGain(Cost value) { set(Property.unrealizedDayGain, value); }
    @Override public Cost getRealizedDayGain() { return cost(Property.realizedDayGain); }
    public void setRealizedDayGain(Cost value) { set(Property.realizedDayGain, value); }
    @Override public Cost getRealizedToday() { return cost(Property.realizedToday); }
    public void setRealizedToday(Cost value) { set(Property.realizedToday, value); }
    @Override public Cost getRealizedGain() { return cost(Property.realizedGain); }
    public void setRealizedGain(Cost value) { set(Property.realizedGain, value); }
    @Override public Cost getYearGain() { return cost(Property.yearGain); }
    public void setYearGain(Cost value) { set(Property.yearGain, value); }
    @Override public Cost getUnrealizedYearGain() { return cost(Property.unrealizedYearGain); }
    public void setUnrealizedYearGain(Cost value) { set(Property.unrealizedYearGain, value); }
    @Override public Cost getYearGainWithFees() { return cost(Property.yearGainWithFees); }
    public void setYearGainWithFees(Cost value) { set(Property.yearGainWithFees, value); }
    @Override public Cost getYearlyCost() { return cost(Property.yearlyCost); }
    public void setYearlyCost(Cost value) { set(Property.yearlyCost, value); }
    @Override public Cost getCommissions() { return cost(Property.commissions); }
    public void setCommissions(Cost value) { set(Property.commissions, value); }
    @Override public Cost getFees() { return cost(Property.fees); }
    public void setFees(Cost value) { set(Property.fees, value); }
    /**
     * Defaults to null rather than Cost.ZERO, unlike the other money values, so callers must
     * null-check it.
     */
    @Override public Cost getMarginRequirement() { return value(Property.marginRequirement, null); }
    public void setMarginRequirement(Cost value) { set(Property.marginRequirement, value); }
    // endregion

    // region greeks and more
    @Override public double getDeltaNet() { return number(Property.deltaNet); }
    public void setDeltaNet(double value) { set(Property.deltaNet, value); }
    @Override public double getDeltaPerQuantity() { return number(Property.deltaPerQuantity); }
    public void setDeltaPerQuantity(double value) { set(Property.deltaPerQuantity, value); }
    @Override public double getThetaNet() { return number(Property.thetaNet); }
    public void setThetaNet(double value) { set(Property.thetaNet, value); }
    @Override public double getThetaPerQuantity() { return number(Property.thetaPerQuantity); }
    public void setThetaPerQuantity(double value) { set(Property.thetaPerQuantity, value); }
    @Override public double getGammaNet() { return number(Property.gammaNet); }
    public void setGammaNet(double value) { set(Property.gammaNet, value); }
    @Override public double getGammaPerQuantity() { return number(Property.gammaPerQuantity); }
    public void setGammaPerQuantity(double value) { set(Property.gammaPerQuantity, value); }
    @Override public double getVegaNet() { return number(Property.vegaNet); }
    public void setVegaNet(double value) { set(Property.vegaNet, value); }
    @Override public double getVegaPerQuantity() { return number(Property.vegaPerQuantity); }
    public void setVegaPerQuantity(double value) { set(Property.vegaPerQuantity, value); }
    @Override public double getExtrinsicValue() { return number(Property.extrinsicValue); }
    public void setExtrinsicValue(double value) { set(Property.extrinsicValue, value); }
    /**
     * Defaults to NaN, not 0 like the greeks above, so an unset beta cannot pass for a real zero.
     */
    @Override public double getBeta() { return value(Property.beta, Double.NaN); }
    public void setBeta(double value) { set(Property.beta, value); }
    /**
     * Has no public setter here; only the protected set can fill it, for example from a subclass.
     */
    @Override public double getBetaWeight() { return value(Property.betaWeight, Double.NaN); }
    @Override public double getBetaWeightedDeltaNet() { return number(Property.betaWeightedDeltaNet); }
    public void setBetaWeightedDeltaNet(double value) { set(Property.betaWeightedDeltaNet, value); }
    /**
     * Like beta weight, this is filled only through the protected set, and it reads null while
     * unset.
     */
    @Override public Percent getExtrinsicRateOfReturn() { return value(Property.extrinsicRateOfReturn, null); }
    @Override public Percent getPop() { return value(Property.pop, null); }
    public void setPop(Percent value) { set(Property.pop, value); }
    /**
     * -1 marks an unset day count, keeping it apart from a real 0.
     */
    @Override public int getDaysSinceCreated() { return value(Property.daysSinceCreated, -1); }
    public void setDaysSinceCreated(int value) { set(Property.daysSinceCreated, value); }
    @Override public int getDaysToExpiration() { return value(Property.daysToExpiration, -1); }
    public void setDaysToExpiration(int value) { set(Property.daysToExpiration, value); }
    @Override public Date getExpirationDate() { return value(Property.expirationDate, null); }
    public void setExpirationDate(Date value) { set(Property.expirationDate, value); }
    @Override public FuturesContract getFuturesContractDetails() { return value(Property.futuresContractDetails, null); }
    public void setFuturesContractDetails(FuturesContract value) { set(Property.futuresContractDetails, value); }
    // endregion

    // region observers: through the owner
    @Override
    public <O extends Observer<? super ChangeEvent>> O addObserver(@NonNull Key key, @NonNull O observer) {
        // With an external owner, the observer is registered on the owner under the same key.
        // Since set triggers on the owner, it fires for changes made here.
        return this.owner == this ? super.addObserver(key, observer) : this.owner.addObserver(key, observer);
    }

    @Override
    public void removeObserver(@NonNull Key key, Observer<?> observer) {
        if (this.owner == this) {
            super.removeObserver(key, observer);
        } else {
            this.owner.removeObserver(key, observer);
        }
    }

    @Override
    public <O extends Observer<? super ChangeEvent>> O addBeforeObserver(@NonNull Key key, @NonNull O observer) {
        return this.owner == this ? super.addBeforeObserver(key, observer) : this.owner.addBeforeObserver(key, observer);
    }

    @Override
    public void removeBeforeObserver(@NonNull Key key, Observer<?> observer) {
        if (this.owner == this) {
            super.removeBeforeObserver(key, observer);
        } else {
            this.owner.removeBeforeObserver(key, observer);
        }
    }

    @Override
    public TearDownable addObserverOnce(@NonNull Key key, @NonNull Observer<? super ChangeEvent> observer) {
        return this.owner == this ? super.addObserverOnce(key, observer) : this.owner.addObserverOnce(key, observer);
    }

    /**
     * set already calls the owner's willTrigger directly; this override makes outside calls on
     * this object behave the same way.
     */
    @Override
    public <T> ChangeEvent<T> willTrigger(@NonNull Key key, @Nullable T oldValue, @Nullable T newValue) {
        return this.owner == this ? super.willTrigger(key, oldValue, newValue) : this.owner.willTrigger(key, oldValue, newValue);
    }

    @Override
    public void trigger(@Nullable Event event) {
        // Compares identity with this, because an owner passed as null was replaced by this in the
        // constructor.
        if (this.owner == this) {
            super.trigger(event);
        } else {
            this.owner.trigger(event);
        }
    }
    // endregion
}
