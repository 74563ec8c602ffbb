/*
 * Judges only underlying quotes by their implied volatility rank; other quotes, and ranks not
 * present, pass. Ranks below 0% or above 100% are decided only by their two checkboxes. Ranks from
 * 0% to 100% must lie within min and max, both ends included.
 */
package com.dough.filter;

import androidx.annotation.NonNull;

import com.dough.boule.Key;
import com.dough.trade.model.Quote;
import com.dough.trade.model.UnderlyingQuote;

import java.util.Objects;

import tasty.common.Percent;

/**
 * Keeps the quotes whose IV rank is within [min, max]; ranks below 0% or above 100% are kept only when their box is
 * ticked. Quotes without an IV rank are kept.
 */
public class IvRankFilter extends Filter<Quote> {
    private Percent min = Percent.ZERO;
    private Percent max = Percent.ONE_HUNDRED;
    private boolean lessThanZero = true;
    private boolean greaterThanHundred = true;

    @Override
    protected boolean isAcceptable(@NonNull Quote quote) {
        if (!(quote instanceof UnderlyingQuote)) {
            return true;
        }
        final Percent rank = ((UnderlyingQuote) quote).getImpliedVolatilityRank();
        if (!Percent.isPresent(rank)) {
            return true;
        }
        // The out-of-range checks run before min and max. So with min 20% and max 50%, a rank of
        // 120% is kept when greaterThanHundred is set; otherwise 30% is kept and 60% is dropped.
        if (rank.compareTo(Percent.ZERO) < 0) {
            return this.lessThanZero;
        }
        if (rank.compareTo(Percent.ONE_HUNDRED) > 0) {
            return this.greaterThanHundred;
        }
        return rank.compareTo(this.min) >= 0 && rank.compareTo(this.max) <= 0;
    }

    @NonNull
    @Override
    public Key[] getItemKeys() {
        return new Key[] {UnderlyingQuote.Property.impliedVolatilityRank};
    }

    @Override
    public void reset() {
        // Restores the same values the fields start with; each setter triggers only if its value
        // changed.
        setMin(Percent.ZERO);
        setMax(Percent.ONE_HUNDRED);
        setLessThanZero(true);
        setGreaterThanHundred(true);
    }

    // region settings
    public Percent getMin() {
        return this.min;
    }

    public void setMin(Percent min) {
        // Objects.equals also copes with a null min on either side, and an equal value triggers no
        // event.
        if (!Objects.equals(this.min, min)) {
            this.min = min;
            trigger();
        }
    }

    public Percent getMax() {
        return this.max;
    }

    public void setMax(Percent max) {
        if (!Objects.equals(this.max, max)) {
            this.max = max;
            trigger();
        }
    }

    public boolean isLessThanZero() {
        return this.lessThanZero;
    }

    public void setLessThanZero(boolean lessThanZero) {
        if (this.lessThanZero != lessThanZero) {
            this.lessThanZero = lessThanZero;
            trigger();
        }
    }

    public boolean isGreaterThanHundred() {
        return this.greaterThanHundred;
    }

    public void setGreaterThanHundred(boolean greaterThanHundred) {
        if (this.greaterThanHundred != greaterThanHundred) {
            this.greaterThanHundred = greaterThanHundred;
            trigger();
        }
    }
    // endregion
}
