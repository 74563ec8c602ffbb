/*
 * Defines the order status row's two columns, status and underlying symbol, both medium in width
 * and left aligned. Each constant stores its field, width and alignment for the getters, and
 * neither column provides a comparator.
 */
package tasty.ui.boule.table;

import com.dough.trade.model.OrderStatus;

import java.util.Comparator;

import jsinterop.annotations.JsType;

import tasty.ui.boule.UiBouleBaseField;
import tasty.ui.boule.UiOrderStatus;
import tasty.ui.util.TextAlignment;
import tasty.ui.util.WidthSize;

import static tasty.ui.util.TextAlignment.LEFT;
import static tasty.ui.util.WidthSize.MEDIUM;

@JsType
public enum FixedOrderStatusRowColumnType implements BouleColumnType<OrderStatus>
{
    /**
     * Reads the long form of the order state.
     */
    STATUS(UiOrderStatus.STATE_LONG, MEDIUM, LEFT),
    SYMBOL(UiOrderStatus.UNDERLYING_SYMBOL, MEDIUM, LEFT)
    ;
    
    private final UiBouleBaseField<?, OrderStatus> bouleField;
    private final WidthSize widthSize;
    private final TextAlignment textAlignment;
    
    FixedOrderStatusRowColumnType(UiBouleBaseField<?, OrderStatus> bouleField, WidthSize widthSize, TextAlignment textAlignment)
    {
        this.bouleField = bouleField;
        this.widthSize = widthSize;
        this.textAlignment = textAlignment;
    }
    
    @Override
    public UiBouleBaseField<?, OrderStatus> getBouleField()
    {
        return bouleField;
    }
    
    @Override
    public Comparator<? super OrderStatus> getComparator()
    {
        // Always null, so neither column carries its own ordering.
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
