/*
 * Binds a PriceSliceGroup's underlying security to display strings: the symbol translated for
 * display, and its expiration date. Every constant reports the same key,
 * PriceSlice.Property.targetPercent, so only the formatter differs per constant;
 * IMPLIED_VOLATILITY always yields null text.
 */
package tasty.ui.boule;

import com.dough.boule.Key;
import com.dough.text.SecurityFormatter;
import com.dough.trade.util.TwSymbolUtil;

import jsinterop.annotations.JsType;

import tasty.ui.portfolioanalysis.PriceSlice;
import tasty.ui.portfolioanalysis.PriceSliceGroup;

/**
 * Boule binding for PriceSliceGroup
 */
@JsType
public enum UiPortfolioRiskAnalysis implements UiBouleField<PriceSliceGroup> {
    SYMBOL(entry -> TwSymbolUtil.INSTANCE.translateForDisplay(entry.getUnderlyingSecurity())),
    IMPLIED_VOLATILITY(entry -> null),
    EXPIRATION_DATE(entry -> SecurityFormatter.expirationDate(entry.getUnderlyingSecurity())),
    ;

    UiPortfolioRiskAnalysis(UiFormatter<PriceSliceGroup> formatter) {
        this.formatter = formatter;
    }

    private final Key key = PriceSlice.Property.targetPercent;

    @Override
    public Key getKey() {
        return key;
    }

    private final UiFormatter<PriceSliceGroup> formatter;

    @Override
    public UiFormatter<PriceSliceGroup> getFormatter() {
        return formatter;
    }
}
