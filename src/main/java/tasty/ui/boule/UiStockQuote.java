/*
 * Maps single StockQuote fields to display text, and each constant pairs a property key with a
 * formatter over Quote. Both constructors pass their formatter through wrap. A Quote that is not a
 * StockQuote therefore formats to null, while the lambdas can call StockQuote getters directly.
 * The earnings fields check visibility against the current time on every call.
 */
package tasty.ui.boule;

import com.dough.boule.Key;
import com.dough.trade.model.Lendability;
import com.dough.trade.model.Quote;
import com.dough.trade.model.Security;
import com.dough.trade.model.StockQuote;
import com.dough.trade.model.stock.Earnings;
import com.dough.trade.model.stock.MarketTiming;
import com.dough.trade.util.DataFormatUtil;
import com.dough.util.DateFormatter;
import com.dough.util.NumberFormatUtil;
import com.dough.util.QuotePriceFormatter;

import java.util.Date;
import java.util.function.ToDoubleFunction;

import jsinterop.annotations.JsType;

import tasty.common.Percent;
import tasty.common.util.NumberUtil;

/**
 * Fields on StockQuote
 */
@JsType
public enum UiStockQuote implements UiBouleField<Quote> {
	PE_RATIO(StockQuote.Property.peRatio, (UiFormatter<StockQuote>) stockQuote ->  formatWithoutZeroOrSentinel(stockQuote.getSecurity(), stockQuote.getPeRatio())),
	DIVIDEND_AMOUNT((ToDoubleFunction<StockQuote>) StockQuote::getDividendAmount, StockQuote.Property.dividendAmount), 
	DIVIDEND_DATE(StockQuote.Property.dividendDate, (UiFormatter<StockQuote>) target -> {
		final Date divDate = target.getDividendDate();
		if (divDate == null) {
			return null;
		}
		return DateFormatter.SHORT_MONTH_DAY.format(divDate);
	}),
	
	CORR_SPY_3_MONTH(StockQuote.Property.corrSpy3Month, (UiFormatter<StockQuote>) quote -> DataFormatUtil.correlation(quote.getCorrSpy3Month())),
	EARNINGS_DATE(Earnings.Property.expectedReportDate, formatEarningsDate(DateFormatter.ABBREV_MONTH_DAY::format)),
	EARNINGS_DATE_NUMERIC(Earnings.Property.expectedReportDate, (formatEarningsDate(DateFormatter.SHORT_MONTH_DAY::format))),
	EARNINGS_TIME_OF_DAY(Earnings.Property.timeOfDay, (UiFormatter<StockQuote>) target -> {
		final Earnings earnings = target.getEarnings();
		// new Date() is evaluated on each call, so whether the timing shows depends on the clock
		// when the cell is formatted. A MarketTiming value with no case below also yields null.
		if (null == earnings || !earnings.areVisibleAndRelevant(new Date())) {
			return null;
		}
		final MarketTiming timeOfDay = earnings.getTimeOfDay();
		if (null == timeOfDay) {
			return null;
		}
		switch (timeOfDay) {
			case BEFORE:
				return "Before opening";
			case AFTER:
				return "After close";
			case DURING:
				return "During market hours";
			default:
				return null;
		}
	}),
	LENDABILITY(StockQuote.Property.lendability, (UiFormatter<StockQuote>) target -> {
		if (target == null) {
			return null;
		}
		final Lendability lendability = target.getLendability();
		// Tracing the cases: a missing lendability or EASY_TO_BORROW gives null. LOCATE_REQUIRED
		// with a non-null but invalid borrow rate also gives null. LOCATE_REQUIRED with a null
		// rate, or any other lendability, gives HARD_TO_BORROW.
		if (null == lendability || lendability == Lendability.EASY_TO_BORROW) {
			return null;
		}
		
		final Percent borrowRate = target.getBorrowRate();
		if (lendability == Lendability.LOCATE_REQUIRED && borrowRate != null && !borrowRate.isValid()) {
			return null;
		}

		return UiStockQuote.HARD_TO_BORROW;
	}),

	MARKET_CAP(StockQuote.Property.marketCap, (UiFormatter<StockQuote>) stockQuote -> {
		final long marketCap = stockQuote.getMarketCap();
		// Zero and negative market caps both show "--", so a value of 0 never reaches
		// NumberFormatUtil.magnitude.
		if (marketCap < 1) {
			return "--";
		}
		
		return NumberFormatUtil.magnitude(marketCap);
	}),

	DAYS_TO_DIVIDENDS(StockQuote.Property.dividendDate, (UiFormatter<StockQuote>) DataFormatUtil::daysToDividends),

	DAYS_TO_EARNINGS(StockQuote.Property.earnings, (UiFormatter<StockQuote>) DataFormatUtil::daysToEarnings),

	EARNINGS_PER_SHARE(StockQuote.Property.earningsPerShare, (UiFormatter<StockQuote>) stockQuote -> formatWithoutZeroOrSentinel(stockQuote.getSecurity(), stockQuote.getEarningsPerShare())),

	;

	private static final double SENTINEL = -99999.99;
	public static final String HARD_TO_BORROW = "Hard to Borrow";
	
	/**
	 * Returns "--" when the value is zero by NumberUtil.isZero or exactly equals SENTINEL. Any
	 * other value is priced using the security's formatting.
	 */
	static private String formatWithoutZeroOrSentinel(final Security security, final double value) {
		if (NumberUtil.isZero(value) || value == SENTINEL) {
			return "--";
		}
		return QuotePriceFormatter.format(value, security);
	}
	
	private final Key key;
	private final UiFormatter<Quote> formatter;

	UiStockQuote(final ToDoubleFunction<StockQuote> toDoubleFunction, final Key key) {
		this.key = key;
		this.formatter = wrap((quote) -> QuotePriceFormatter.format(toDoubleFunction.applyAsDouble(quote), quote.getSecurity()));
	}
	
	UiStockQuote(final Key key, final UiFormatter<StockQuote> formatter) {
		this.key = key;
		this.formatter = wrap(formatter);
	}
	
	/**
	 * Adapts a StockQuote formatter to the Quote type this enum is declared over. Other Quote
	 * subtypes, and null, fail the instanceof check and return null. UiStockQuoteMulti reuses this
	 * method.
	 */
	static UiFormatter<Quote> wrap(final UiFormatter<StockQuote> formatter) {
		return quote -> {
			if (quote instanceof StockQuote) {
				return formatter.format((StockQuote)quote);
			}
			return null;
		};
	}

	/**
	 * Shared by EARNINGS_DATE and EARNINGS_DATE_NUMERIC, which differ only in the date pattern
	 * passed in. The report date is shown only when earnings exist and areVisibleAndRelevant at
	 * the current time.
	 */
	private static UiFormatter<StockQuote> formatEarningsDate(final UiFormatter<Date> formatter) {
		return quote -> {
			final Earnings earnings = quote.getEarnings();
			if (earnings == null) {
				return null;
			}
			if (!earnings.areVisibleAndRelevant(new Date())) {
				return null;
			}
			return formatter.format(earnings.getExpectedReportDate());
		};
	}
	
	@Override
	public Key getKey() {
		return key;
	}
	
	public UiFormatter<Quote> getFormatter() {
		return formatter;
	}
}
