/*
 * Defines the columns a watchlist of quotes can show, pairing each with the UiBouleBaseField that
 * renders its value, a comparator over Quote, a width and an alignment. Values that belong to
 * underlying quotes are compared through UnderlyingQuote getters, and stock-only values through
 * StockQuoteComparators. Two static members follow the constants: FORBIDDEN_COLUMNS, which is
 * empty, and ALLOWED_COLUMNS, which therefore holds every constant in declaration order. The enum
 * is exposed to JavaScript through JsInterop.
 */
package tasty.ui.boule.table;

import com.dough.trade.model.Quote;
import com.dough.trade.model.QuoteComparators;
import com.dough.trade.model.StockQuoteComparators;
import com.dough.trade.model.UnderlyingQuote;
import com.dough.trade.model.UnderlyingQuoteComparators;
import com.dough.util.ImmutableSet;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Set;

import jsinterop.annotations.JsType;

import tasty.ui.boule.UiBouleBaseField;
import tasty.ui.boule.UiQuote;
import tasty.ui.boule.UiQuoteDirection;
import tasty.ui.boule.UiStockQuote;
import tasty.ui.boule.UiUnderlyingQuote;
import tasty.ui.boule.UiUnderlyingQuoteDirection;
import tasty.ui.util.TextAlignment;
import tasty.ui.util.WidthSize;

@JsType
public enum WatchlistColumnType implements BouleColumnType<Quote> {

    /**
     * Only DESCRIPTION and EXCHANGE set all four arguments, giving these text columns left
     * alignment and extra width; every other constant is right-aligned.
     */
    DESCRIPTION(UiQuote.DESCRIPTION, QuoteComparators.forComparable(Quote::getDescription), WidthSize.LARGE, TextAlignment.LEFT),
    EXCHANGE(UiQuote.EXCHANGE, QuoteComparators.forComparable(Quote::getExchange), WidthSize.MEDIUM, TextAlignment.LEFT),
    LAST(UiQuoteDirection.LAST_PRICE, QuoteComparators.LAST),
    LAST_SIZE(UiQuote.LAST_SIZE, QuoteComparators.forLong(Quote::getLastSize)),
    BID(UiQuoteDirection.BID, QuoteComparators.BID),
    BID_SIZE(UiQuote.BID_SIZE, QuoteComparators.forLong(Quote::getBidSize)),
    ASK(UiQuoteDirection.ASK, QuoteComparators.ASK),
    ASK_SIZE(UiQuote.ASK_SIZE, QuoteComparators.forLong(Quote::getAskSize)),
    MID(UiQuote.MID_PRICE, QuoteComparators.MID),
    /**
     * forUnderlyingComparable turns an UnderlyingQuote getter into a comparator that the
     * Quote-typed comparator field accepts.
     */
    IV_RANK(UiUnderlyingQuote.IV_RANK, QuoteComparators.forUnderlyingComparable(UnderlyingQuote::getImpliedVolatilityRank)),
    IV_PERCENTILE(UiUnderlyingQuote.IV_PERCENTILE, QuoteComparators.forUnderlyingComparable(UnderlyingQuote::getImpliedVolatilityPercentile)),
    IV_INDEX(UiUnderlyingQuote.IV_INDEX, QuoteComparators.forUnderlyingComparable(UnderlyingQuote::getImpliedVolatilityIndex)),
    IV_INDEX_5_DAY_CHANGE(UiUnderlyingQuoteDirection.IV_INDEX_5_DAY_CHANGE, UnderlyingQuoteComparators.IV_INDEX_5_DAY_CHANGE),
    IV_30_DAY(UiUnderlyingQuote.IV_30_DAY, QuoteComparators.forUnderlyingComparable(UnderlyingQuote::getImpliedVolatility30Day)),
    HV_30_DAY(UiUnderlyingQuote.HV_30_DAY, QuoteComparators.forUnderlyingComparable(UnderlyingQuote::getHistoricalVolatility30Day)),
    HV_60_DAY(UiUnderlyingQuote.HV_60_DAY, QuoteComparators.forUnderlyingComparable(UnderlyingQuote::getHistoricalVolatility60Day)),
    HV_90_DAY(UiUnderlyingQuote.HV_90_DAY, QuoteComparators.forUnderlyingComparable(UnderlyingQuote::getHistoricalVolatility90Day)),
    IV_HV_30_DAY_DIFF(UiUnderlyingQuote.IV_HV_30_DAY_DIFF, QuoteComparators.forUnderlyingComparable(UnderlyingQuote::getIvHv30DayDifference)),
    VOLUME(UiQuote.VOLUME, QuoteComparators.forLong(Quote::getVolume)),
    NET_CHANGE(UiQuoteDirection.NET_CHANGE, QuoteComparators.forDouble(Quote::getChange)),
    NET_CHANGE_PERCENT(UiQuoteDirection.NET_CHANGE_PERCENT, QuoteComparators.forComparable(Quote::getChangePercent)),
    BETA(UiUnderlyingQuote.BETA, QuoteComparators.forUnderlyingComparable(UnderlyingQuote::getBeta)),
    DIVIDEND_YIELD(UiUnderlyingQuote.DIVIDEND_YIELD, QuoteComparators.forUnderlyingComparable(UnderlyingQuote::getDividendYield)),
    LIQUIDITY_RATING(UiUnderlyingQuote.LIQUIDITY_RATING, QuoteComparators.forUnderlyingComparable(UnderlyingQuote::getLiquidityRating)),
    CORR_SPY_3_MONTH(UiStockQuote.CORR_SPY_3_MONTH, StockQuoteComparators.CORR_SPY_3_MONTH),
    DAY_HIGH(UiQuote.DAY_HIGH, QuoteComparators.DAY_HIGH),
    DAY_LOW(UiQuote.DAY_LOW, QuoteComparators.DAY_LOW),
    OPEN(UiQuote.OPEN, QuoteComparators.OPEN),
    /**
     * Has neither a field nor a comparator, so getBouleField and getComparator return null for
     * this constant and callers must handle both.
     */
    UNDERLYING_INDICATORS(null, null),
    /**
     * The date columns take medium width but keep the default right alignment.
     */
    EARNINGS_DATE(UiStockQuote.EARNINGS_DATE, StockQuoteComparators.EARNINGS_DATE, WidthSize.MEDIUM),
    DIVIDEND_DATE(UiStockQuote.DIVIDEND_DATE, StockQuoteComparators.DIVIDEND_DATE, WidthSize.MEDIUM),
    MARKET_CAP(UiStockQuote.MARKET_CAP, StockQuoteComparators.MARKET_CAP),
    SECTOR(UiUnderlyingQuote.SECTOR, QuoteComparators.forUnderlyingComparable(UnderlyingQuote::getSector)),
    INDUSTRY(UiUnderlyingQuote.INDUSTRY, QuoteComparators.forUnderlyingComparable(UnderlyingQuote::getIndustry)),
    /**
     * FORBIDDEN_COLUMNS is declared before ALLOWED_COLUMNS because the ALLOWED_COLUMNS filter
     * reads it during class initialization. Adding a constant to the forbidden set drops it from
     * ALLOWED_COLUMNS, while values() still lists it.
     */
    ;

    /** These column types are just not allowed */
    public static final Set<WatchlistColumnType> FORBIDDEN_COLUMNS = ImmutableSet.of(new WatchlistColumnType[0]);

    /** All column types that are not in {@link #FORBIDDEN_COLUMNS} */
    public static final WatchlistColumnType[] ALLOWED_COLUMNS = Arrays.stream(values())
            .filter(column -> !FORBIDDEN_COLUMNS.contains(column))
            .toArray(WatchlistColumnType[]::new)
            ;

    private final UiBouleBaseField<?, Quote> bouleField;
    private final Comparator<? super Quote> comparator;
    private final WidthSize widthSize;
    private final TextAlignment textAlignment;

    /**
     * Shortest form: it picks small width, and the next constructor adds right alignment.
     */
    WatchlistColumnType(UiBouleBaseField<?, Quote> bouleField, Comparator<? super Quote> comparator) {
        this(bouleField, comparator, WidthSize.SMALL);
    }

    WatchlistColumnType(UiBouleBaseField<?, Quote> bouleField, Comparator<? super Quote> comparator, WidthSize widthSize) {
        this(bouleField, comparator, widthSize, TextAlignment.RIGHT);
    }

    /**
     * Every other constructor ends here; nothing checks the arguments, so a null field or
     * comparator is stored as given.
     */
    WatchlistColumnType(UiBouleBaseField<?, Quote> bouleField, Comparator<? super Quote> comparator, WidthSize widthSize, TextAlignment textAlignment) {
        this.bouleField = bouleField;
        this.comparator = comparator;
        this.widthSize = widthSize;
        this.textAlignment = textAlignment;
    }

    @Override
    public UiBouleBaseField<?, Quote> getBouleField() {
        return bouleField;
    }

    @Override
    public Comparator<? super Quote> getComparator() {
        // May be null, as it is for UNDERLYING_INDICATORS.
        return comparator;
    }

    @Override
    public WidthSize getWidthSize() {
        return widthSize;
    }

    @Override
    public TextAlignment getTextAlignment() {
        return textAlignment;
    }
}
