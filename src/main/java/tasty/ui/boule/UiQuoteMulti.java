/*
 * Defines quote fields whose text combines several properties, so each field lists every key it
 * reads rather than a single one. The price-and-size fields share formatSizeWithExchange, which
 * builds "$price x size" and appends the exchange code when one is present. Sizes reuse
 * UiQuote.formatSizeTruncated. The bid/ask field joins two exchange-tagged prices with " / ".
 */
package tasty.ui.boule;

import com.dough.boule.Key;
import com.dough.trade.model.Quote;
import com.dough.util.QuotePriceFormatter;

import jsinterop.annotations.JsType;

import tasty.common.util.StringUtil;

@JsType
public enum UiQuoteMulti implements UiBouleMultiField<Quote> {
	LAST_WITH_EXCHANGE(quote -> QuotePriceFormatter.format(quote.getLast(), quote.getSecurity(), quote.getLastExchangeCode()), Quote.Property.last, Quote.Property.lastExchangeCode),
	/**
	 * Lists the last price, size and exchange code as keys because lastSizeWithExchange reads all
	 * three.
	 */
	LAST_SIZE_WITH_EXCHANGE(UiQuoteMulti::lastSizeWithExchange, Quote.Property.last, Quote.Property.lastSize, Quote.Property.lastExchangeCode),
	BID_ASK_WITH_EXCHANGE(UiQuoteMulti::formatBidAskDetails, Quote.Property.bid, Quote.Property.ask, Quote.Property.bidExchangeCode, Quote.Property.askExchangeCode),
	BID_SIZE_WITH_EXCHANGE(UiQuoteMulti::bidSizeWithExchange, Quote.Property.bid, Quote.Property.bidSize, Quote.Property.bidExchangeCode),
	/**
	 * Puts the bid size first and the ask size second, joined by a lowercase "x" with no spaces.
	 */
	BID_ASK_SIZE_TRUNCATED(quote -> UiQuote.formatSizeTruncated(quote.getBidSize()) + "x" + UiQuote.formatSizeTruncated(quote.getAskSize()), Quote.Property.bidSize, Quote.Property.askSize),
	ASK_SIZE_WITH_EXCHANGE(UiQuoteMulti::askSizeWithExchange, Quote.Property.ask, Quote.Property.askSize, Quote.Property.askExchangeCode),
	;

	private final Key[] keys;
	private final UiFormatter<Quote> formatter;

	UiQuoteMulti(UiFormatter<Quote> formatter, Key... keys) {
		this.formatter = formatter;
		this.keys = keys;
	}
	
	@Override
	public Key[] getKeys() {
		return keys;
	}

	@Override
	public UiFormatter<Quote> getFormatter() {
		return formatter;
	}
	
	//*****************************************
	// Private
	//*****************************************
    private static String formatBidAskDetails(Quote quote) {
    	// Each side uses the three-argument formatter with its own exchange code, with the bid
    	// first.
    	String bidWithExchange = QuotePriceFormatter.format(quote.getBid(), quote.getSecurity(), quote.getBidExchangeCode());
    	String askWithExchange = QuotePriceFormatter.format(quote.getAsk(), quote.getSecurity(), quote.getAskExchangeCode());
    	return bidWithExchange + " / " + askWithExchange;
    }
	
    /**
     * Prepends a dollar sign to the price it is given. For example, price "1.50", size "10" and
     * code "Q" give "$1.50 x 10 Q". When StringUtil.isPresent rejects the code, the result is just
     * "$1.50 x 10".
     */
    private static String formatSizeWithExchange(String price, String size, String exchangeCode) {
    	String priceWithSize = "$" + price + " x " + size;
		if(StringUtil.isPresent(exchangeCode)) {
			return priceWithSize + " " + exchangeCode;
		} else {
			return priceWithSize;
		}
    }
    
    /**
     * Formats the last price without an exchange code, so the code is appended only once, by
     * formatSizeWithExchange.
     */
    private static String lastSizeWithExchange(Quote quote) {
    	String last = QuotePriceFormatter.format(quote.getLast(), quote.getSecurity());
    	String size = UiQuote.formatSizeTruncated(quote.getLastSize());
    	String exchangeCode = quote.getLastExchangeCode();
    	return formatSizeWithExchange(last, size, exchangeCode);
    }

    /**
     * Follows the same pattern as lastSizeWithExchange, using the bid price, bid size and bid
     * exchange code.
     */
    private static String bidSizeWithExchange(Quote quote) {
    	String bid = QuotePriceFormatter.format(quote.getBid(), quote.getSecurity());
    	String size = UiQuote.formatSizeTruncated(quote.getBidSize());
    	String exchangeCode = quote.getBidExchangeCode();
    	return formatSizeWithExchange(bid, size, exchangeCode);
    }

    /**
     * Follows the same pattern for the ask side, using the ask price, ask size and ask exchange
     * code.
     */
    private static String askSizeWithExchange(Quote quote) {
    	String ask = QuotePriceFormatter.format(quote.getAsk(), quote.getSecurity());
    	String size = UiQuote.formatSizeTruncated(quote.getAskSize());
    	String exchangeCode = quote.getAskExchangeCode();
    	return formatSizeWithExchange(ask, size, exchangeCode);
    }

}
