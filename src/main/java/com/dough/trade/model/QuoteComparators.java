/*
 * Builds comparators that sort quotes by one field for table columns, each wrapped so a null quote
 * sorts after every real one. Object fields go through forComparable, which also puts null values
 * last, and double fields go through forDouble and compareDoubles, which put NaN last. The volume
 * uses forLong, where every long is a known value. forUnderlyingComparable reuses forComparable by
 * mapping quotes that are not UnderlyingQuote to null.
 */
package com.dough.trade.model;

import java.util.Comparator;
import java.util.function.Function;
import java.util.function.ToDoubleFunction;
import java.util.function.ToLongFunction;

import tasty.common.Percent;

/** Orders of quotes by one field, for table columns: unknown values (null, NaN) and null quotes last. */
public final class QuoteComparators {
    public static final Comparator<Quote> SECURITY = forComparable(Quote::getSecurity);
    public static final Comparator<Quote> BID = forDouble(Quote::getBid);
    public static final Comparator<Quote> ASK = forDouble(Quote::getAsk);
    public static final Comparator<Quote> LAST = forDouble(Quote::getLast);
    public static final Comparator<Quote> MID = forDouble(Quote::getMidPrice);
    public static final Comparator<Quote> CHANGE = forDouble(Quote::getChange);
    /**
     * A percent that isn't present maps to NaN, so forDouble sorts it with the unknown prices
     * after the numbers.
     */
    public static final Comparator<Quote> CHANGE_PERCENT_DECIMAL = forDouble(
            quote -> Percent.isPresent(quote.getChangePercent()) ? quote.getChangePercent().getDecimal() : Double.NaN);
    public static final Comparator<Quote> DAY_HIGH = forDouble(Quote::getHigh);
    public static final Comparator<Quote> DAY_LOW = forDouble(Quote::getLow);
    public static final Comparator<Quote> OPEN = forDouble(Quote::getOpen);
    public static final Comparator<Quote> VOLUME = forLong(Quote::getVolume);

    private QuoteComparators() {
    }

    public static <C extends Comparable<? super C>> Comparator<Quote> forComparable(Function<? super Quote, ? extends C> getter) {
        // The outer nullsLast handles a null quote, and the inner one handles a null value the
        // getter returns for a real quote.
        return Comparator.nullsLast(Comparator.comparing(getter, Comparator.nullsLast(Comparator.naturalOrder())));
    }

    /** NaN sorts after every number. */
    public static Comparator<Quote> forDouble(ToDoubleFunction<? super Quote> getter) {
        return Comparator.nullsLast((left, right) -> compareDoubles(getter.applyAsDouble(left), getter.applyAsDouble(right)));
    }

    public static Comparator<Quote> forLong(ToLongFunction<? super Quote> getter) {
        return Comparator.nullsLast(Comparator.comparingLong(getter));
    }

    /** By a field of underlying quotes; other quotes sort with the unknown values. */
    public static <C extends Comparable<? super C>> Comparator<Quote> forUnderlyingComparable(
            Function<? super UnderlyingQuote, ? extends C> getter) {
        return forComparable(quote -> quote instanceof UnderlyingQuote ? getter.apply((UnderlyingQuote) quote) : null);
    }

    /**
     * Two NaNs compare as 0. A NaN on the left gives 1 and a NaN on the right gives -1: (NaN, 5.0)
     * gives 1, so NaN follows 5.0. Otherwise Double.compare decides, which also orders -0.0 before
     * 0.0.
     */
    static int compareDoubles(double left, double right) {
        final boolean leftNaN = Double.isNaN(left);
        if (leftNaN || Double.isNaN(right)) {
            return leftNaN == Double.isNaN(right) ? 0 : leftNaN ? 1 : -1;
        }
        return Double.compare(left, right);
    }
}
