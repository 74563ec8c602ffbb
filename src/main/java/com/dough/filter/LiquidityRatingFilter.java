/*
 * Keeps an underlying quote when its liquidity rating, from 1 to 4, is ticked. Ratings outside
 * that range and quotes that are not underlying quotes always pass. Every rating starts ticked.
 */
package com.dough.filter;

import androidx.annotation.NonNull;

import com.dough.boule.Key;
import com.dough.trade.model.Quote;
import com.dough.trade.model.UnderlyingQuote;

import java.util.Arrays;

/** Keeps the quotes whose liquidity rating (1 to 4) is ticked; other ratings and other quotes are kept. */
public class LiquidityRatingFilter extends Filter<Quote> {
    private static final int MAX_RATING = 4;

    /**
     * Sized MAX_RATING + 1 so a rating indexes the array directly; slot 0 is never read, since
     * isRating guards every access.
     */
    private final boolean[] included = new boolean[MAX_RATING + 1];

    public LiquidityRatingFilter() {
        Arrays.fill(this.included, true);
    }

    @Override
    protected boolean isAcceptable(@NonNull Quote quote) {
        if (!(quote instanceof UnderlyingQuote)) {
            return true;
        }
        final int rating = ((UnderlyingQuote) quote).getLiquidityRating();
        // A rating outside 1..4, such as 0, passes whatever is ticked.
        return !isRating(rating) || this.included[rating];
    }

    @NonNull
    @Override
    public Key[] getItemKeys() {
        return new Key[] {UnderlyingQuote.Property.liquidityRating};
    }

    @Override
    public void reset() {
        for (int rating = 1; rating <= MAX_RATING; rating++) {
            set(rating, true);
        }
    }

    public boolean get(int rating) {
        return isRating(rating) && this.included[rating];
    }

    public void set(int rating, boolean include) {
        // An out-of-range rating is ignored and triggers nothing.
        if (isRating(rating) && this.included[rating] != include) {
            this.included[rating] = include;
            trigger();
        }
    }

    private static boolean isRating(int rating) {
        return rating >= 1 && rating <= MAX_RATING;
    }
}
