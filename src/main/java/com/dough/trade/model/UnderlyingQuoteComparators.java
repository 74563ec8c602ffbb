package com.dough.trade.model;

import java.util.Comparator;

/** Orders of quotes by fields of underlying quotes. */
public final class UnderlyingQuoteComparators {
    public static final Comparator<Quote> IV_INDEX_5_DAY_CHANGE =
            QuoteComparators.forUnderlyingComparable(UnderlyingQuote::getImpliedVolatilityIndex5DayChange);

    private UnderlyingQuoteComparators() {
    }
}
