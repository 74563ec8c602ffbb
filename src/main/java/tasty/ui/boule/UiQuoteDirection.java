/*
 * Defines quote fields that carry a direction along with their text. Each one pairs a value key
 * and formatter with a direction key and a getter that returns a NumericDirection. Plain numeric
 * fields use the first constructor, which wraps a double getter in a QuotePriceFormatter call
 * using the quote's security. The other fields supply their formatter directly. Exchange code
 * fields reuse the direction key and getter of their matching price.
 */
package tasty.ui.boule;

import com.dough.boule.Key;
import com.dough.trade.model.NumericDirection;
import com.dough.trade.model.Quote;
import com.dough.trade.util.DataFormatUtil;
import com.dough.util.QuotePriceFormatter;

import java.util.function.Function;
import java.util.function.ToDoubleFunction;

import jsinterop.annotations.JsType;

@JsType
public enum UiQuoteDirection implements UiBouleDirectionField<Quote> {
	ASK(Quote.Property.ask, Quote.Property.askDirection, Quote::getAsk, Quote::getAskDirection),
	ASK_EXCHANGE_CODE(Quote.Property.askExchangeCode, Quote::getAskExchangeCode, Quote.Property.askDirection, Quote::getAskDirection),
	ASK_WITH_EXCHANGE(Quote.Property.ask, quote -> QuotePriceFormatter.format(quote.getAsk(), quote.getSecurity(), quote.getAskExchangeCode()), Quote.Property.askDirection, Quote::getAskDirection),
	BID(Quote.Property.bid, Quote.Property.bidDirection, Quote::getBid, Quote::getBidDirection),
	BID_EXCHANGE_CODE(Quote.Property.bidExchangeCode, Quote::getBidExchangeCode, Quote.Property.bidDirection, Quote::getBidDirection),
	BID_WITH_EXCHANGE(Quote.Property.bid, quote -> QuotePriceFormatter.format(quote.getBid(), quote.getSecurity(), quote.getBidExchangeCode()), Quote.Property.bidDirection, Quote::getBidDirection),
	NET_CHANGE_PERCENT(Quote.Property.changePercent, quote -> DataFormatUtil.netChangePercent(quote.getChangePercent()), Quote.Property.changeDirection, Quote::getChangeDirection),
	NET_CHANGE(Quote.Property.change, Quote.Property.changeDirection, Quote::getChange, Quote::getChangeDirection),
	LAST_PRICE(Quote.Property.last, Quote.Property.lastDirection, Quote::getLast, Quote::getLastDirection),
	/**
	 * Keyed on lastDirection like LAST_PRICE, but the getter always returns SAME, so this field
	 * never signals a rise or a fall.
	 */
	LAST_PRICE_CURRENCY_NO_DIRECTION(Quote.Property.last, quote -> QuotePriceFormatter.formatPriceCurrency(quote.getLast(), quote.getSecurity()), Quote.Property.lastDirection, quote -> NumericDirection.SAME),
	LAST_EXCHANGE_CODE(Quote.Property.lastExchangeCode, Quote::getLastExchangeCode, Quote.Property.lastDirection, Quote::getLastDirection),
	LAST_PRICE_WITH_EXCHANGE(Quote.Property.last, quote -> QuotePriceFormatter.format(quote.getLast(), quote.getSecurity(), quote.getLastExchangeCode()), Quote.Property.lastDirection, Quote::getLastDirection),
	;

	private final Quote.Property key;
	private final Quote.Property directionKey;
	private final UiFormatter<Quote> formatter;
	private final Function<Quote, NumericDirection> directionGetter;
	
	/**
	 * Numeric-field constructor. Its argument order differs from the other constructor: the
	 * direction key comes second here and third there, so swapping constructors means reordering
	 * the arguments.
	 */
	UiQuoteDirection(Quote.Property key, Quote.Property directionKey, ToDoubleFunction<Quote> doubleGetter, Function<Quote, NumericDirection> directionGetter) {
		this(key, quote -> QuotePriceFormatter.format(doubleGetter.applyAsDouble(quote), quote.getSecurity()), directionKey, directionGetter);
	}
	
	/**
	 * Constructor that the numeric one delegates to after building its formatter.
	 */
	UiQuoteDirection(Quote.Property key, UiFormatter<Quote> formatter, Quote.Property directionKey, Function<Quote, NumericDirection> directionGetter) {
		this.key = key;
		this.directionKey = directionKey;
		this.formatter = formatter;
		this.directionGetter = directionGetter;
	}
	
	@Override
	public Key getDirectionKey() {
		return directionKey;
	}

	@Override
	public Function<Quote, NumericDirection> getDirectionGetter() {
		return directionGetter;
	}
	
	@Override
	public Key getKey() {
		return key;
	}

	@Override
	public UiFormatter<Quote> getFormatter() {
		return formatter;
	}
}
