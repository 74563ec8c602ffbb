/*
 * While "show only earnings" is off it passes everything. While it is on, it counts whole days
 * from today's midnight to the report date's midnight and checks that count against the lower and
 * upper bounds. A quote that is not a stock quote, or has no expected report date, is dropped. The
 * field defaults match what reset restores.
 */
package com.dough.filter;

import androidx.annotation.NonNull;

import com.dough.boule.Key;
import com.dough.trade.model.Quote;
import com.dough.trade.model.StockQuote;
import com.dough.trade.model.stock.Earnings;
import com.dough.util.DateHelper;

import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * With "show only earnings", keeps only the stock quotes whose next earnings are between the lower and the upper
 * number of days from today: bounds included when inclusive, excluded otherwise.
 */
public class EarningsRangeFilter extends Filter<Quote> {
    private boolean showOnlyEarnings;
    private boolean inclusive = true;
    private int lowerDays;
    private int upperDays = 120;

    @Override
    protected boolean isAcceptable(@NonNull Quote quote) {
        if (!this.showOnlyEarnings) {
            return true;
        }
        // A quote that is not a stock quote counts like a quote with no earnings.
        final Earnings earnings = quote instanceof StockQuote ? ((StockQuote) quote).getEarnings() : null;
        final Date reportDate = null == earnings ? null : earnings.getExpectedReportDate();
        if (null == reportDate) {
            return false;
        }
        // Both times are truncated to the start of their day, so hours within a day never change
        // the count.
        final long today = DateHelper.now().setToStartOfDay().getTimeInMillis();
        final long reportDay = DateHelper.withDate(reportDate).setToStartOfDay().getTimeInMillis();
        // rounded: a day across a daylight saving change is not 24 hours long
        final long days = Math.round((reportDay - today) / (double) TimeUnit.DAYS.toMillis(1));
        // With bounds 0 and 120, a report due today counts as 0 days: it is kept when inclusive
        // and dropped when exclusive. A report already past gives a negative count and is dropped
        // whenever the lower bound is 0.
        return this.inclusive
                ? days >= this.lowerDays && days <= this.upperDays
                : days > this.lowerDays && days < this.upperDays;
    }

    @NonNull
    @Override
    public Key[] getItemKeys() {
        return new Key[] {StockQuote.Property.earnings};
    }

    @Override
    public void reset() {
        // Each setter fires its own event when its value changes, so one reset can trigger up to
        // four events.
        setShowOnlyEarnings(false);
        setInclusive(true);
        setLowerDays(0);
        setUpperDays(120);
    }

    // region settings
    public boolean isShowOnlyEarnings() {
        return this.showOnlyEarnings;
    }

    public void setShowOnlyEarnings(boolean showOnlyEarnings) {
        if (this.showOnlyEarnings != showOnlyEarnings) {
            this.showOnlyEarnings = showOnlyEarnings;
            trigger();
        }
    }

    public boolean isInclusive() {
        return this.inclusive;
    }

    public void setInclusive(boolean inclusive) {
        if (this.inclusive != inclusive) {
            this.inclusive = inclusive;
            trigger();
        }
    }

    public int getLowerDays() {
        return this.lowerDays;
    }

    public void setLowerDays(int lowerDays) {
        if (this.lowerDays != lowerDays) {
            this.lowerDays = lowerDays;
            trigger();
        }
    }

    public int getUpperDays() {
        return this.upperDays;
    }

    public void setUpperDays(int upperDays) {
        if (this.upperDays != upperDays) {
            this.upperDays = upperDays;
            trigger();
        }
    }
    // endregion
}
