/*
 * Defines the portfolio risk analysis columns, symbol and implied volatility. Each constant's
 * field is declared against PriceSliceGroup and wrapped so that it reads from each row's price
 * slice group. Width and alignment are stored as given, and no comparator is offered.
 */
package tasty.ui.boule.table;

import androidx.annotation.Nullable;

import java.util.Comparator;

import jsinterop.annotations.JsType;

import tasty.ui.boule.UiBouleBaseField;
import tasty.ui.boule.UiBouleDelegateField;
import tasty.ui.boule.UiBouleField;
import tasty.ui.boule.UiPortfolioRiskAnalysis;
import tasty.ui.portfolioanalysis.BasePortfolioRiskAnalysisRowEntry;
import tasty.ui.portfolioanalysis.PriceSliceGroup;
import tasty.ui.util.TextAlignment;
import tasty.ui.util.WidthSize;

import static tasty.ui.util.TextAlignment.LEFT;
import static tasty.ui.util.TextAlignment.RIGHT;
import static tasty.ui.util.WidthSize.LARGE;
import static tasty.ui.util.WidthSize.MEDIUM;

@JsType
public enum FixedPortfolioRiskAnalysisColumnType implements BouleColumnType<BasePortfolioRiskAnalysisRowEntry>
{
    /**
     * The symbol column is large and left aligned; implied volatility is medium and right aligned.
     */
    SYMBOL(UiPortfolioRiskAnalysis.SYMBOL,                   LARGE,  LEFT),
    IMPLIED_VOLATILITY(UiPortfolioRiskAnalysis.IMPLIED_VOLATILITY,   MEDIUM,  RIGHT),
    ;
    
    private final UiBouleBaseField<?, BasePortfolioRiskAnalysisRowEntry> bouleField;
    private final WidthSize widthSize;
    private final TextAlignment textAlignment;
    
    private FixedPortfolioRiskAnalysisColumnType(UiBouleField<PriceSliceGroup> bouleField, WidthSize widthSize, TextAlignment textAlignment)
    {
        // UiBouleDelegateField pairs the group-level field with getPriceSliceGroup, turning it
        // into a field over the row type.
        this.bouleField = new UiBouleDelegateField<>(bouleField, BasePortfolioRiskAnalysisRowEntry::getPriceSliceGroup);
        this.widthSize = widthSize;
        this.textAlignment = textAlignment;
    }
    
    @Override
    public UiBouleBaseField<?, BasePortfolioRiskAnalysisRowEntry> getBouleField()
    {
        return bouleField;
    }
    
    @Override @Nullable
    public Comparator<? super BasePortfolioRiskAnalysisRowEntry> getComparator()
    {
        // Null for both columns.
        return null;
    }
    
    @Override
    public WidthSize getWidthSize()
    {
        return widthSize;
    }

    @Override
    public TextAlignment getTextAlignment()
    {
        return textAlignment;
    }
}
