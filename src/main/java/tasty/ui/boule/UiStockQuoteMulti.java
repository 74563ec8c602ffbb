/*
 * Builds composite stock-quote strings from several StockQuote fields. Each constant pairs a
 * StockQuote formatter with the keys it reads. The constructor reuses UiStockQuote.wrap, so a
 * quote that is not a StockQuote produces null.
 */
package tasty.ui.boule;

import com.dough.boule.Key;
import com.dough.trade.model.Quote;
import com.dough.trade.model.StockQuote;
import com.dough.trade.model.UnderlyingQuote;
import com.dough.trade.model.stock.Earnings;
import com.dough.trade.util.DataFormatUtil;
import com.dough.trade.util.StockUtil;
import com.dough.util.DateFormatter;
import com.dough.util.DateHelper;
import com.dough.util.QuotePriceFormatter;

import java.util.Date;

import jsinterop.annotations.JsType;

import tasty.common.util.NumberUtil;

/**
 * Combination of StockQuote fields.
 */
@JsType
public enum UiStockQuoteMulti implements UiBouleMultiField<Quote> {
	DIVIDEND_DETAILS(UiStockQuoteMulti::formatDividendDetails, UnderlyingQuote.Property.dividendYield, StockQuote.Property.dividendDate, StockQuote.Property.dividendAmount),
	DIVIDEND_AMOUNT_AND_DATE(UiStockQuoteMulti::formatDividendAmountAndDate, StockQuote.Property.dividendDate, StockQuote.Property.dividendAmount),
	INDICATORS(UiStockQuoteMulti::formatIndicators, StockQuote.Property.dividendDate, Earnings.Property.expectedReportDate),
	;
	
	/**
	 * Returns "D E" when both dividends and earnings are upcoming, and "D" or "E" when only one
	 * is. It returns "" when neither is upcoming or the quote is null.
	 */
	public final static String formatIndicators(final StockQuote quote) {
		if (null == quote) {
			return "";
		}
		if (StockUtil.hasUpcomingDividends(quote) && StockUtil.hasUpcomingEarnings(quote)) {
  		return "D E";
  	}
  	if (StockUtil.hasUpcomingDividends(quote)) {
  	  return "D";
  	}
  	if (StockUtil.hasUpcomingEarnings(quote)) {
  	  return "E";
  	}
  	return "";
	}
	
	/**
	 * Always starts with the dividend amount, even when it is zero. It then appends the short
	 * month-day date in parentheses when a date is set.
	 */
	public static String formatDividendAmountAndDate(final StockQuote quote) {
		StringBuilder builder = new StringBuilder(4); 
		
		builder.append(QuotePriceFormatter.format(quote.getDividendAmount(), quote.getSecurity()));
		
		final Date dividendDate = quote.getDividendDate();
		if (null != dividendDate) {
			builder.append(" (");
			builder.append(DateFormatter.SHORT_MONTH_DAY.format(quote.getDividendDate()));
    	builder.append(")");
		}

		return builder.toString();
	}

	/**
	 * A zero amount returns "" at once. Otherwise the output is the price, then " (date)" if a
	 * date exists and its year is not 1970, then a space and the dividend yield if the yield is
	 * present and valid. An amount with neither extra prints just the price.
	 */
	public static String formatDividendDetails(final StockQuote quote) {
  	final double value = quote.getDividendAmount();
  	if (NumberUtil.isZero(value)) {
  		return "";
  	}
  	
  	StringBuilder builder = new StringBuilder();

  	builder.append(QuotePriceFormatter.format(value, quote.getSecurity()));
  	
  	final Date dividendDate = quote.getDividendDate();
  	if (null != dividendDate && DateHelper.withDate(dividendDate).getYear() != 1970) {
  		builder.append(" (");
			builder.append(DateFormatter.SHORT_MONTH_DAY_YEAR.format(dividendDate));
    	builder.append(")");
  	}
  	
  	if (null != quote.getDividendYield() && quote.getDividendYield().isValid()) {
  		builder.append(" ");
    	builder.append(DataFormatUtil.dividendYield(quote.getDividendYield()));
  	}
  	
  	return builder.toString();
  }
	
	/**
	 * Keys of every property the combined text is built from, kept in the order given to the
	 * constructor.
	 */
	private final Key[] keys;
	private final UiFormatter<Quote> formatter;
	
	UiStockQuoteMulti(final UiFormatter<StockQuote> formatter, Key... keys) {
		this.formatter = UiStockQuote.wrap(formatter);
		this.keys = keys;
	}

	@Override
	public Key[] getKeys() {
		return keys;
	}
	
	public UiFormatter<Quote> getFormatter() {
		return formatter;
	}
}
