/*
 * Maps each quote display field to the Quote property it reads and a formatter that renders it.
 * Prices are formatted by QuotePriceFormatter, using the quote's security. Sizes are formatted by
 * DataFormatUtil, NumberFormatUtil or formatSizeTruncated, and UiQuoteMulti also reuses
 * formatSizeTruncated. SYMBOL carries a null key, because its text comes from the security's
 * display translation rather than from a listed property.
 */
package tasty.ui.boule;

import com.dough.trade.model.NumericDirection;
import com.dough.trade.model.Quote;
import com.dough.trade.util.DataFormatUtil;
import com.dough.trade.util.TwSymbolUtil;
import com.dough.util.NumberFormatUtil;
import com.dough.util.QuotePriceFormatter;

import jsinterop.annotations.JsType;

import tasty.common.util.Tuple;

@JsType
public enum UiQuote implements UiBouleField<Quote> {
	/**
	 * Null key: this field names no Quote property.
	 */
	SYMBOL(null, quote -> TwSymbolUtil.INSTANCE.translateForDisplay(quote.getSecurity())),
	ASK_SIZE(Quote.Property.askSize, quote -> DataFormatUtil.bidAskSize(quote.getAskSize())),
	ASK_SIZE_TRUNCATED(Quote.Property.askSize, quote -> formatSizeTruncated(quote.getAskSize())),
	BID_SIZE(Quote.Property.bidSize, quote -> DataFormatUtil.bidAskSize(quote.getBidSize())),
	BID_SIZE_TRUNCATED(Quote.Property.bidSize, quote -> formatSizeTruncated(quote.getBidSize())),
	LAST_SIZE(Quote.Property.lastSize, quote -> NumberFormatUtil.magnitude(quote.getLastSize())),
	LAST_SIZE_TRUNCATED(Quote.Property.lastSize, quote -> formatSizeTruncated(quote.getLastSize())),
	LAST_PRICE(Quote.Property.last, quote -> QuotePriceFormatter.format(quote.getLast(), quote.getSecurity())),
	NET_CHANGE(Quote.Property.change, quote -> QuotePriceFormatter.format(quote.getChange(), quote.getSecurity())),
	/**
	 * The absolute change is formatted, so the sign comes only from the direction. UP gives "+$",
	 * DOWN gives "-$", and anything else gives a bare "$". For example, a change of -1.25 with
	 * direction DOWN shows "-$" followed by the formatted 1.25.
	 */
	NET_CHANGE_WITH_DIRECTION(Quote.Property.change, quote -> {
		String change = QuotePriceFormatter.format(Math.abs(quote.getChange()), quote.getSecurity());
		String prefix = "$";
		if(quote.getChangeDirection() == NumericDirection.UP) {
			prefix = "+$";
		} else if(quote.getChangeDirection() == NumericDirection.DOWN) {
			prefix = "-$";
		}
		return prefix + change;
	}),
	NET_CHANGE_PERCENT(Quote.Property.changePercent, quote -> DataFormatUtil.netChangePercent(quote.getChangePercent())),
	MID_PRICE(Quote.Property.midPrice, quote -> QuotePriceFormatter.format(quote.getMidPrice(), quote.getSecurity())),
	VOLUME(Quote.Property.volume, quote -> {
		long volume = quote.getVolume();
		// A negative volume is shown as "--". Zero and above go through magnitude.
		return volume < 0 ? "--" : NumberFormatUtil.magnitude(volume);
	}),
	DESCRIPTION(Quote.Property.description, Quote::getDescription),
	EXCHANGE(Quote.Property.exchange,Quote::getExchange),
	DAY_HIGH(Quote.Property.high, quote -> QuotePriceFormatter.format(quote.getHigh(), quote.getSecurity())),
	DAY_LOW(Quote.Property.low, quote -> QuotePriceFormatter.format(quote.getLow(), quote.getSecurity())),
	OPEN(Quote.Property.open, quote -> QuotePriceFormatter.format(quote.getOpen(), quote.getSecurity())),
	CLOSE(Quote.Property.close, quote -> QuotePriceFormatter.format(quote.getClose(), quote.getSecurity())),
	;
	
	private final Quote.Property key;
	private final UiFormatter<Quote> formatter;
	
	UiQuote(Quote.Property key, UiFormatter<Quote> formatter) {
		this.key = key;
		this.formatter = formatter;
	}
	
	@Override
	public Quote.Property getKey() {
		return this.key;
	}

	@Override
	public UiFormatter<Quote> getFormatter() {
		return formatter;
	}
	
	/**
	 * Splits the value into a numeric part and a unit part with magnitudePartsTruncated, then
	 * joins them with no space between.
	 */
	public static String formatSizeTruncated(long value) {
		Tuple<String, String> parts = NumberFormatUtil.magnitudePartsTruncated(value);
		String numeric = parts.getFirst();
		String unit = parts.getSecond();
		if(unit.isEmpty()) {
			// no unit to append
			return numeric;
		} else {
			return numeric + unit;
		}
	}
}
