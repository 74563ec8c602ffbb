package com.dough.trade.model.stock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dough.boule.Key;
import com.dough.util.DateHelper;

import java.util.Date;
import java.util.Objects;

/**
 * A company's next earnings report, as a stock quote holds it; the quote notifies its {@link Property} keys
 * when a new report changes them.
 */
public final class Earnings {
    public enum Property implements Key {
        expectedReportDate, timeOfDay,
    }

    private final boolean visible;
    @Nullable
    private final Date expectedReportDate;
    @Nullable
    private final MarketTiming timeOfDay;

    /**
     * @param visible whether the report date may be shown (an estimate may not)
     */
    public Earnings(boolean visible, @Nullable Date expectedReportDate, @Nullable MarketTiming timeOfDay) {
        this.visible = visible;
        this.expectedReportDate = expectedReportDate;
        this.timeOfDay = timeOfDay;
    }

    /** Visible, with a report date not before the day of {@code now}. */
    public boolean areVisibleAndRelevant(@NonNull Date now) {
        return this.visible && null != this.expectedReportDate
                && !this.expectedReportDate.before(DateHelper.withDate(now).setToStartOfDay().toDate());
    }

    @Nullable
    public Date getExpectedReportDate() {
        return this.expectedReportDate;
    }

    @Nullable
    public MarketTiming getTimeOfDay() {
        return this.timeOfDay;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Earnings)) {
            return false;
        }
        final Earnings other = (Earnings) o;
        return this.visible == other.visible && Objects.equals(this.expectedReportDate, other.expectedReportDate)
                && this.timeOfDay == other.timeOfDay;
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.visible, this.expectedReportDate, this.timeOfDay);
    }
}
