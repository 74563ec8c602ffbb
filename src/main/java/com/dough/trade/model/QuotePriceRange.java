package com.dough.trade.model;

import androidx.annotation.Nullable;

import com.dough.util.NumberFormatUtil;

import java.util.Objects;

/** A range of prices of an underlying, e.g. its expected move by an expiration. */
public final class QuotePriceRange {
    private final double low;
    private final double high;

    public QuotePriceRange(double low, double high) {
        this.low = low;
        this.high = high;
    }

    public double getLow() {
        return this.low;
    }

    public double getHigh() {
        return this.high;
    }

    /** "±" and half the width, e.g. "±4.25" for 95.75 to 104.25; null without a range. */
    @Nullable
    public static String formatPlusOrMinusWidth(@Nullable QuotePriceRange range) {
        if (null == range || !Double.isFinite(range.high - range.low)) {
            return null;
        }
        return "±" + NumberFormatUtil.formatDecimal2((range.high - range.low) / 2d);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof QuotePriceRange)) {
            return false;
        }
        final QuotePriceRange other = (QuotePriceRange) o;
        return Double.compare(this.low, other.low) == 0 && Double.compare(this.high, other.high) == 0;
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.low, this.high);
    }
}
