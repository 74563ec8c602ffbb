/*
 * Extends UnderlyingQuote with stock-only fields, each held in a Boule property keyed by a
 * Property constant so observers hear of every change. Unknown doubles default to NaN and the
 * market cap to 0, which StockQuoteComparators treats as unknown when sorting. Dividend amount and
 * date are set together, as are lendability and borrow rate. setEarnings also fires events for the
 * fields inside Earnings, so observers of those keys update when only the report object is
 * swapped. The borrow rate is a plain field, so it raises no event of its own.
 */
package com.dough.trade.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dough.boule.BouleDoubleProperty;
import com.dough.boule.BouleNonNullProperty;
import com.dough.boule.BouleProperty;
import com.dough.boule.Key;
import com.dough.trade.model.stock.Earnings;

import java.util.Date;
import java.util.Objects;

import tasty.common.Percent;

/** The quote of a stock: dividends, earnings, valuation and how it can be borrowed. */
public class StockQuote extends UnderlyingQuote {
    public enum Property implements Key {
        peRatio, earningsPerShare, marketCap, corrSpy3Month, dividendAmount, dividendDate, earnings, lendability,
    }

    private final BouleDoubleProperty peRatio = new BouleDoubleProperty(this, Property.peRatio, Double.NaN);
    private final BouleDoubleProperty earningsPerShare = new BouleDoubleProperty(this, Property.earningsPerShare, Double.NaN);
    /**
     * Defaults to 0L, the value read as unknown here and by StockQuoteComparators.MARKET_CAP.
     */
    private final BouleProperty<Long> marketCap = new BouleNonNullProperty<>(this, Property.marketCap, 0L);
    private final BouleDoubleProperty corrSpy3Month = new BouleDoubleProperty(this, Property.corrSpy3Month, Double.NaN);
    private final BouleDoubleProperty dividendAmount = new BouleDoubleProperty(this, Property.dividendAmount, Double.NaN);
    private final BouleProperty<Date> dividendDate = new BouleProperty<>(this, Property.dividendDate);
    private final BouleProperty<Earnings> earnings = new BouleProperty<>(this, Property.earnings);
    private final BouleProperty<Lendability> lendability = new BouleProperty<>(this, Property.lendability);
    /**
     * Kept outside the property system; it changes only through setLendability.
     */
    @Nullable
    private Percent borrowRate;

    public StockQuote(@NonNull Security security) {
        super(security);
    }

    // region valuation
    public double getPeRatio() {
        return this.peRatio.get();
    }

    public void setPeRatio(double peRatio) {
        this.peRatio.set(peRatio);
    }

    public double getEarningsPerShare() {
        return this.earningsPerShare.get();
    }

    public void setEarningsPerShare(double earningsPerShare) {
        this.earningsPerShare.set(earningsPerShare);
    }

    /** 0 while unknown. */
    public long getMarketCap() {
        return this.marketCap.get();
    }

    public void setMarketCap(long marketCap) {
        this.marketCap.set(marketCap);
    }

    /** The correlation with SPY over three months, -1 to 1. */
    public double getCorrSpy3Month() {
        return this.corrSpy3Month.get();
    }

    public void setCorrSpy3Month(double corrSpy3Month) {
        this.corrSpy3Month.set(corrSpy3Month);
    }
    // endregion

    // region dividends and earnings
    /** The next (or last) dividend per share. */
    public double getDividendAmount() {
        return this.dividendAmount.get();
    }

    @Nullable
    public Date getDividendDate() {
        return this.dividendDate.get();
    }

    public void setDividend(double dividendAmount, @Nullable Date dividendDate) {
        this.dividendAmount.set(dividendAmount);
        this.dividendDate.set(dividendDate);
    }

    @Nullable
    public Earnings getEarnings() {
        return this.earnings.get();
    }

    /** Sets the next report; the keys of {@link Earnings.Property} whose values changed are notified too. */
    public void setEarnings(@Nullable Earnings earnings) {
        // The old value is read before the set, so the nested comparisons below can still compare
        // against it.
        final Earnings old = getEarnings();
        this.earnings.set(earnings);
        final Date oldDate = null == old ? null : old.getExpectedReportDate();
        final Date newDate = null == earnings ? null : earnings.getExpectedReportDate();
        // Dates are compared by value, so replacing Earnings with a report of an equal date fires
        // no date event. Going from null to a report with a date fires one whose old value is
        // null.
        if (!Objects.equals(oldDate, newDate)) {
            trigger(willTrigger(Earnings.Property.expectedReportDate, oldDate, newDate));
        }
        final Object oldTiming = null == old ? null : old.getTimeOfDay();
        final Object newTiming = null == earnings ? null : earnings.getTimeOfDay();
        // The time of day is compared by reference, not with equals; a change from or to null
        // counts as a change.
        if (oldTiming != newTiming) {
            trigger(willTrigger(Earnings.Property.timeOfDay, oldTiming, newTiming));
        }
    }
    // endregion

    // region borrowing
    @Nullable
    public Lendability getLendability() {
        return this.lendability.get();
    }

    /** The yearly rate to borrow the stock; invalid when the borrow desk gave none. */
    @Nullable
    public Percent getBorrowRate() {
        return this.borrowRate;
    }

    public void setLendability(@Nullable Lendability lendability, @Nullable Percent borrowRate) {
        // The rate is stored before the lendability is set, so an observer woken by the
        // lendability change already reads the new rate.
        this.borrowRate = borrowRate;
        this.lendability.set(lendability);
    }
    // endregion
}
