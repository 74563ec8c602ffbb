/*
 * Defines the order chain statistics columns, each wrapping one field taken from
 * UiOrderChainStatisticsDirection or UiOrderChainStatisticsMulti. All nine share one constructor
 * that fixes a small width and right alignment. None supplies a comparator, so the getters only
 * hand back the field and those two fixed values.
 */
package tasty.ui.boule.table;

import androidx.annotation.Nullable;

import com.dough.tw.orderchain.OrderChainStatistics;

import java.util.Comparator;

import jsinterop.annotations.JsType;

import tasty.ui.boule.UiBouleBaseField;
import tasty.ui.boule.UiOrderChainStatisticsDirection;
import tasty.ui.boule.UiOrderChainStatisticsMulti;
import tasty.ui.util.TextAlignment;
import tasty.ui.util.WidthSize;

import static tasty.ui.util.TextAlignment.RIGHT;
import static tasty.ui.util.WidthSize.SMALL;

@JsType
public enum FixedOrderChainsColumnType implements BouleColumnType<OrderChainStatistics>
{
    TOTAL_GAIN(UiOrderChainStatisticsDirection.TOTAL_GAIN),
    TOTAL_COST_PER_UNIT(UiOrderChainStatisticsDirection.TOTAL_COST_PER_UNIT),
    CURRENT_VALUE_PER_UNIT(UiOrderChainStatisticsDirection.CURRENT_VALUE_PER_UNIT),
    TOTAL_COST(UiOrderChainStatisticsDirection.TOTAL_COST),
    CURRENT_VALUE(UiOrderChainStatisticsDirection.CURRENT_VALUE),
    REALIZED_GAIN(UiOrderChainStatisticsDirection.REALIZED_GAIN),
    TOTAL_COMMISSION(UiOrderChainStatisticsDirection.TOTAL_COMMISSIONS),
    TOTAL_FEES(UiOrderChainStatisticsDirection.TOTAL_FEES),
    /**
     * Unlike the other columns, DURATION takes its field from UiOrderChainStatisticsMulti instead
     * of UiOrderChainStatisticsDirection.
     */
    DURATION(UiOrderChainStatisticsMulti.DURATION),
    ;
    
    private final UiBouleBaseField<?, OrderChainStatistics> bouleField;
    private final WidthSize widthSize;
    private final TextAlignment textAlignment;
    
    FixedOrderChainsColumnType(UiBouleBaseField<?, OrderChainStatistics> bouleField)
    {
        this.bouleField = bouleField;
        this.widthSize = SMALL;
        this.textAlignment = RIGHT;
    }
    
    @Override
    public UiBouleBaseField<?, OrderChainStatistics> getBouleField()
    {
        return bouleField;
    }
    
    @Override
    @Nullable
    public Comparator<? super OrderChainStatistics> getComparator()
    {
        // Returns null for every column, and the annotation tells callers to expect it.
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
