/*
 * Formats option quote statistics and greeks for display and exposes them to JavaScript through
 * JsType. Each constant pairs an OptionStatistics or OptionQuote property key with a formatter
 * from NumberFormatUtil, DataFormatUtil or QuotePriceFormatter. Every constant here passes a
 * non-null key.
 */
package tasty.ui.boule;

import com.dough.boule.Key;
import com.dough.trade.model.OptionQuote;
import com.dough.trade.model.option.OptionStatistics;
import com.dough.trade.util.DataFormatUtil;
import com.dough.util.NumberFormatUtil;
import com.dough.util.QuotePriceFormatter;

import jsinterop.annotations.JsType;

@JsType
public enum UiOptionQuote implements UiBouleField<OptionQuote> {
    PROB_ITM(OptionStatistics.Property.probabilityOfInTheMoney,
            quote -> NumberFormatUtil.percent(quote.getProbabilityOfInTheMoney())),
    PROB_OTM(OptionStatistics.Property.probabilityOfOutTheMoney,
            quote -> NumberFormatUtil.percent(quote.getProbabilityOfOutTheMoney())),
    PROB_TOUCH(OptionStatistics.Property.probabilityOfTouching,
            quote -> NumberFormatUtil.percent(quote.getProbabilityOfTouching())),
    EXTRINSIC(OptionStatistics.Property.extrinsic,
            quote -> DataFormatUtil.ext(quote.getExtrinsic())),
    /**
     * The theoretical price is formatted together with the quote's security, so
     * QuotePriceFormatter gets the instrument as context.
     */
    THEO_PRICE(OptionStatistics.Property.theoreticalPrice,
            quote -> QuotePriceFormatter.format(quote.getTheoreticalPrice(), quote.getSecurity())),
    IMPLIED_VOLATILITY(OptionQuote.Property.impliedVolatility,
            quote -> DataFormatUtil.optionImpliedVolatility(quote.getImpliedVolatility())),
    DELTA(OptionQuote.Property.delta,
            quote -> DataFormatUtil.delta(quote.getDelta(), false)),
    /**
     * Theta alone is scaled by the contract multiplier before formatting. For example, -0.05 with
     * a multiplier of 100 is passed as -5.0. Delta, gamma and vega are formatted unscaled.
     */
    THETA(OptionQuote.Property.theta,
            quote -> DataFormatUtil.theta(quote.getTheta() * quote.getMultiplier(), false)),
    GAMMA(OptionQuote.Property.gamma,
            quote -> DataFormatUtil.gamma(quote.getGamma(), false)),
    VEGA(OptionQuote.Property.vega,
            quote -> DataFormatUtil.vega(quote.getVega(), false)),
    /**
     * Open interest is cast to long before magnitude formatting, which drops any fraction.
     */
    OPEN_INTEREST(OptionQuote.Property.openInterest,
            quote -> NumberFormatUtil.magnitude((long) quote.getOpenInterest())),
    RATE_OF_RETURN(OptionQuote.Property.rateOfReturn,
            quote -> NumberFormatUtil.percentWithFraction2(quote.getRateOfReturn())),

    /**
     * INTRINSIC uses the same ext formatter as EXTRINSIC.
     */
    INTRINSIC(OptionStatistics.Property.intrinsic,
            quote -> DataFormatUtil.ext(quote.getIntrinsic())),
    ;

    private final Key key;
    private final UiFormatter<OptionQuote> formatter;

    UiOptionQuote(Key key, UiFormatter<OptionQuote> formatter) {
        this.key = key;
        this.formatter = formatter;
    }

    @Override
    public Key getKey() {
        return key;
    }

    @Override
    public UiFormatter<OptionQuote> getFormatter() {
        return formatter;
    }
}
