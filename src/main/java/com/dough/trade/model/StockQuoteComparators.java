/*
 * Builds column comparators for stock-only fields by mapping quotes that are not StockQuote to an
 * unknown value (NaN or null). The QuoteComparators factories then sort those quotes last.
 */
package com.dough.trade.model;

import com.dough.trade.model.stock.Earnings;

import java.util.Comparator;
import java.util.function.Function;

/** Orders of quotes by fields of stock quotes; other quotes and unknown values last. */
public final class StockQuoteComparators {
    public static final Comparator<Quote> CORR_SPY_3_MONTH = QuoteComparators.forDouble(
            quote -> quote instanceof StockQuote ? ((StockQuote) quote).getCorrSpy3Month() : Double.NaN);
    public static final Comparator<Quote> MARKET_CAP = forStock(
            quote -> quote.getMarketCap() > 0 ? quote.getMarketCap() : null);
    public static final Comparator<Quote> DIVIDEND_DATE = forStock(StockQuote::getDividendDate);
    /**
     * A stock with no earnings report sorts together with non-stock quotes.
     */
    public static final Comparator<Quote> EARNINGS_DATE = forStock(quote -> {
        final Earnings earnings = quote.getEarnings();
        return null == earnings ? null : earnings.getExpectedReportDate();
    });

    private StockQuoteComparators() {
    }

    private static <C extends Comparable<? super C>> Comparator<Quote> forStock(Function<StockQuote, ? extends C> getter) {
        return QuoteComparators.forComparable(quote -> quote instanceof StockQuote ? getter.apply((StockQuote) quote) : null);
    }
}
