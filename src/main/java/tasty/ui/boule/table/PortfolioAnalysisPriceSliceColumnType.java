/*
 * Declares ten price-slice columns for the portfolio risk analysis table, five negative and five
 * positive, with no zero slice. Every constant shares a small, right-aligned layout set by field
 * initializers. Both getBouleField and getComparator return null, so these columns carry no field
 * or sort order of their own.
 */
package tasty.ui.boule.table;

import androidx.annotation.Nullable;

import java.util.Comparator;

import jsinterop.annotations.JsType;

import tasty.ui.boule.UiBouleBaseField;
import tasty.ui.portfolioanalysis.BasePortfolioRiskAnalysisRowEntry;
import tasty.ui.util.TextAlignment;
import tasty.ui.util.WidthSize;

@JsType
public enum PortfolioAnalysisPriceSliceColumnType implements BouleColumnType<BasePortfolioRiskAnalysisRowEntry> {
    NEGATIVE_5,
    NEGATIVE_4,
    NEGATIVE_3,
    NEGATIVE_2,
    NEGATIVE_1,
    POSITIVE_1,
    POSITIVE_2,
    POSITIVE_3,
    POSITIVE_4,
    POSITIVE_5;

    /**
     * Same for every constant; set by initializers because the enum has no constructor.
     */
    private final WidthSize widthSize = WidthSize.SMALL;
    private final TextAlignment textAlignment = TextAlignment.RIGHT;

    @Override
    public UiBouleBaseField<?, BasePortfolioRiskAnalysisRowEntry> getBouleField() {
        return null;
    }

    @Nullable
    @Override
    public Comparator<? super BasePortfolioRiskAnalysisRowEntry> getComparator() {
        return null;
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
