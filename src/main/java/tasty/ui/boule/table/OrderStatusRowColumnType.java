/*
 * Defines the columns of an order status row, each pairing an OrderStatus field with a width and
 * an alignment. Six constants take their fields from UiOrderStatus, and TIME_TYPE takes one from
 * UiOrderStatusMulti. The enum only stores these values, and no column has a comparator.
 */
package tasty.ui.boule.table;

import com.dough.trade.model.OrderStatus;

import java.util.Comparator;

import jsinterop.annotations.JsType;

import tasty.ui.boule.UiBouleBaseField;
import tasty.ui.boule.UiOrderStatus;
import tasty.ui.boule.UiOrderStatusMulti;
import tasty.ui.util.TextAlignment;
import tasty.ui.util.WidthSize;

@JsType
public enum OrderStatusRowColumnType implements BouleColumnType<OrderStatus> {
    /**
     * DESCRIPTION renders UiOrderStatus.UNDERLYING_SYMBOL and is the only LARGE width in this
     * enum.
     */
    DESCRIPTION(
            UiOrderStatus.UNDERLYING_SYMBOL,
            WidthSize.LARGE,
            TextAlignment.LEFT
    ),
    ORDER_ID(
            UiOrderStatus.ORDER_ID,
            WidthSize.SMALL,
            TextAlignment.RIGHT
    ),
    PRICE(
            UiOrderStatus.TRADE_PRICE,
            WidthSize.SMALL,
            TextAlignment.RIGHT
    ),
    FILL_PRICE(
            UiOrderStatus.FILL_PRICE,
            WidthSize.MEDIUM,
            TextAlignment.RIGHT
    ),
    TIF(
            UiOrderStatus.TIF,
            WidthSize.SMALL,
            TextAlignment.RIGHT
    ),
    TIME(
            UiOrderStatus.TIMESTAMP_AT,
            WidthSize.SMALL,
            TextAlignment.RIGHT
    ),
    /**
     * The only SMALL column aligned left. The text bundle gives it empty titles, as it does
     * FILL_PRICE.
     */
    TIME_TYPE(
            UiOrderStatusMulti.TIMESTAMP_AT_TYPE,
            WidthSize.SMALL,
            TextAlignment.LEFT
    );

    private final UiBouleBaseField<?, OrderStatus> bouleField;
    private final WidthSize widthSize;
    private final TextAlignment textAlignment;

    OrderStatusRowColumnType(
            UiBouleBaseField<?, OrderStatus> bouleField,
            WidthSize widthSize,
            TextAlignment textAlignment
    ) {
        this.bouleField = bouleField;
        this.widthSize = widthSize;
        this.textAlignment = textAlignment;
    }

    @Override
    public UiBouleBaseField<?, OrderStatus> getBouleField() {
        return bouleField;
    }

    /**
     * Returns null for all seven constants, so callers get no comparator for any order status
     * column.
     */
    @Override
    public Comparator<? super OrderStatus> getComparator() {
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
