package com.dough.filter;

import androidx.annotation.NonNull;

import com.dough.boule.Key;
import com.dough.trade.model.Quote;

/** Keeps the quotes whose day volume is in range (a negative volume is unknown). */
public class StockVolumeFilter extends NumberRangeFilter {
    public StockVolumeFilter() {
        super(1000000000.0);
    }

    @Override
    protected double valueOf(@NonNull Quote quote) {
        final long volume = quote.getVolume();
        return volume < 0 ? Double.NaN : volume;
    }

    @NonNull
    @Override
    public Key[] getItemKeys() {
        return new Key[] {Quote.Property.volume};
    }
}
