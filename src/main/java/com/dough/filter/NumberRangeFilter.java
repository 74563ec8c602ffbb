/*
 * Base for filters over one numeric value per quote. It keeps values of at least the minimum, and
 * also at most the maximum unless the maximum is unlimited. A NaN value always passes. The minimum
 * starts at 0.0, and the maximum at the subclass's default.
 */
package com.dough.filter;

import androidx.annotation.NonNull;

import com.dough.trade.model.Quote;

/** Keeps the quotes whose value is within [minimum, maximum], or at least the minimum when the maximum is unlimited. */
abstract class NumberRangeFilter extends Filter<Quote> {
    private final double defaultMaximum;
    private double minimum;
    private double maximum;
    /**
     * Starts true, so only the minimum applies until a user sets a limit.
     */
    private boolean unlimitedMax = true;

    NumberRangeFilter(double defaultMaximum) {
        this.defaultMaximum = defaultMaximum;
        this.maximum = defaultMaximum;
    }

    /** The quote's value, NaN when unknown (an unknown value is kept). */
    protected abstract double valueOf(@NonNull Quote quote);

    @Override
    protected boolean isAcceptable(@NonNull Quote quote) {
        final double value = valueOf(quote);
        // For example, with minimum 10 and maximum 50, the value 60 passes only while unlimitedMax
        // is true, and 5 never passes.
        return Double.isNaN(value) || (value >= this.minimum && (this.unlimitedMax || value <= this.maximum));
    }

    /**
     * Restores the starting settings; the maximum returns to the default given to the constructor.
     */
    @Override
    public void reset() {
        setMinimum(0.0);
        setMaximum(this.defaultMaximum);
        setUnlimitedMax(true);
    }

    public double getMinimum() {
        return this.minimum;
    }

    public void setMinimum(double minimum) {
        if (this.minimum != minimum) {
            this.minimum = minimum;
            trigger();
        }
    }

    public double getMaximum() {
        return this.maximum;
    }

    public void setMaximum(double maximum) {
        if (this.maximum != maximum) {
            this.maximum = maximum;
            trigger();
        }
    }

    public boolean isUnlimitedMax() {
        return this.unlimitedMax;
    }

    public void setUnlimitedMax(boolean unlimitedMax) {
        if (this.unlimitedMax != unlimitedMax) {
            this.unlimitedMax = unlimitedMax;
            trigger();
        }
    }
}
