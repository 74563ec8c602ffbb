/*
 * Range filter over the last price. The default maximum of 500000.0 matters only once the maximum
 * is no longer unlimited, and changes to last re-run the filter.
 */
package com.dough.filter;

import androidx.annotation.NonNull;

import com.dough.boule.Key;
import com.dough.trade.model.Quote;

/** Keeps the quotes whose last price is in range. */
public class StockPriceFilter extends NumberRangeFilter {
    public StockPriceFilter() {
        super(500000.0);
    }

    @Override
    protected double valueOf(@NonNull Quote quote) {
        return quote.getLast();
    }

    @NonNull
    @Override
    public Key[] getItemKeys() {
        return new Key[] {Quote.Property.last};
    }
}
