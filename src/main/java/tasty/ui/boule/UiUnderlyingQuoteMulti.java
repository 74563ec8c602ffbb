/*
 * Defines display fields for quotes that each depend on several quote properties at once. Each
 * constant pairs a formatter written against UnderlyingQuote, which UiUnderlyingQuote.wrap adapts
 * into a formatter over Quote, with the keys that getKeys reports for that field. @JsType exposes
 * the enum to JavaScript.
 */
package tasty.ui.boule;

import com.dough.boule.Key;
import com.dough.trade.model.Quote;
import com.dough.trade.model.UnderlyingQuote;
import com.dough.trade.util.DataFormatUtil;

import jsinterop.annotations.JsType;

@JsType
public enum UiUnderlyingQuoteMulti implements UiBouleMultiField<Quote> {
    TRADING_HALTED_DETAILS(DataFormatUtil::tradingHaltedDetails,
            UnderlyingQuote.Property.tradingHalted,
            UnderlyingQuote.Property.tradingHaltedReason,
            UnderlyingQuote.Property.tradingHaltedStartAt,
            UnderlyingQuote.Property.tradingHaltedEndAt
    ),
    /**
     * Joins the two formatted sizes with "x", bid first: a bid of 100 and an ask of 300 give
     * bidAskSize(100) + "x" + bidAskSize(300).
     */
    SIZE(quote -> DataFormatUtil.bidAskSize(quote.getBidSize()) + "x" + DataFormatUtil.bidAskSize(quote.getAskSize()),
            Quote.Property.askSize, Quote.Property.bidSize);

    private final Key[] keys;
    private final UiFormatter<Quote> formatter;

    UiUnderlyingQuoteMulti(UiFormatter<UnderlyingQuote> formatter, Key... keys) {
        this.formatter = UiUnderlyingQuote.wrap(formatter);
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
}
