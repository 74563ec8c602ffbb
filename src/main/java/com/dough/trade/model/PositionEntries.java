/*
 * A keyed list of positions by security, backed by ArrayProxyMap, that also holds three observable
 * totals over its crypto positions. The totals do not follow the list by themselves: they change
 * only when updateCryptoTotals runs, which walks every entry and sets each total. Observers of the
 * totals are kept in a separate BouleObject, to which every Bouleable method passes on, apart from
 * the observers of the list itself.
 */
package com.dough.trade.model;

import androidx.annotation.Nullable;

import com.dough.boule.BouleObject;
import com.dough.boule.BouleProperty;
import com.dough.boule.Bouleable;
import com.dough.boule.ChangeEvent;
import com.dough.boule.Event;
import com.dough.boule.Key;
import com.dough.boule.Observer;
import com.dough.boule.TearDownable;
import com.dough.util.ArrayProxyMap;

import tasty.common.Percent;

/** Positions by security, with the totals of their crypto positions. */
public class PositionEntries extends ArrayProxyMap<Security, PositionEntry> implements Bouleable {
    public enum Property implements Key {
        totalCryptoCurrentValue,
        totalCryptoDayGain,
        totalCryptoDayGainChange
    }

    /**
     * Backs every Bouleable method below; the total properties are built with this object as
     * owner, so their observers live here.
     */
    private final BouleObject observable = new BouleObject();
    private final BouleProperty<Cost> totalCryptoCurrentValue =
            new BouleProperty<>(this, Property.totalCryptoCurrentValue, Cost.ZERO);
    private final BouleProperty<Cost> totalCryptoDayGain = new BouleProperty<>(this, Property.totalCryptoDayGain, Cost.ZERO);
    /**
     * Has no default, so it reads null until the first update, and again whenever the start-of-day
     * value is zero.
     */
    private final BouleProperty<Percent> totalCryptoDayGainChange = new BouleProperty<>(this, Property.totalCryptoDayGainChange);

    public PositionEntries() {
        // Entries are keyed by their security, so findByKey looks a position up by security.
        super(PositionEntry.class, PositionEntry.KEY_ACCESSOR, noCreator());
    }

    // region crypto totals
    public Cost getTotalCryptoCurrentValue() {
        return this.totalCryptoCurrentValue.get();
    }

    public Cost getTotalCryptoDayGain() {
        return this.totalCryptoDayGain.get();
    }

    @Nullable
    public Percent getTotalCryptoDayGainChange() {
        return this.totalCryptoDayGainChange.get();
    }

    /** Sums the value and the day gain of the open crypto positions. */
    public void updateCryptoTotals() {
        final CostBuilder value = new CostBuilder();
        final CostBuilder dayGain = new CostBuilder();
        for (PositionEntry entry : this) {
            // Only open crypto entries count; a crypto entry left with zero quantity is skipped.
            if (entry.isValid() && entry.getAssetType().isCrypto()) {
                value.adjust(entry.getCurrentValue());
                dayGain.adjust(entry.getDayGain());
            }
        }
        final Cost total = value.toCost();
        final Cost gain = dayGain.toCost();
        // Today's value less today's gain is the value at the start of the day. Example: a value
        // of 1100 and a gain of 100 give a base of 1000 and a change of 10%; a zero base gives
        // null rather than a division by zero.
        final Cost previous = total.subtract(gain);
        this.totalCryptoCurrentValue.set(total);
        this.totalCryptoDayGain.set(gain);
        this.totalCryptoDayGainChange.set(previous.isZero() ? null : Percent.fromDecimal(gain.getSignedValue() / previous.getValue()));
    }
    // endregion

    // region Bouleable
    @Override
    public <O extends Observer<? super ChangeEvent>> O addObserver(Key key, O observer) {
        return this.observable.addObserver(key, observer);
    }

    @Override
    public void removeObserver(Key key, Observer<?> observer) {
        this.observable.removeObserver(key, observer);
    }

    @Override
    public <O extends Observer<? super ChangeEvent>> O addBeforeObserver(Key key, O observer) {
        return this.observable.addBeforeObserver(key, observer);
    }

    @Override
    public void removeBeforeObserver(Key key, Observer<?> observer) {
        this.observable.removeBeforeObserver(key, observer);
    }

    @Override
    public TearDownable addObserverOnce(Key key, Observer<? super ChangeEvent> observer) {
        return this.observable.addObserverOnce(key, observer);
    }

    @Override
    public <T> ChangeEvent<T> willTrigger(Key key, @Nullable T oldValue, @Nullable T newValue) {
        return this.observable.willTrigger(key, oldValue, newValue);
    }

    @Override
    public void trigger(@Nullable Event event) {
        this.observable.trigger(event);
    }
    // endregion
}
