/*
 * Maps order-level fields to display strings. Each constant pairs an OrderEntry property key with
 * a formatter lambda that reads the order and returns text, and getKey and getFormatter expose the
 * pair for the UiBouleField contract.
 */
package tasty.ui.boule;

import com.dough.boule.Key;
import com.dough.text.TextBundle;
import com.dough.trade.model.OrderEntry;
import com.dough.util.NumberPriceFormatter;
import com.dough.util.QuotePriceFormatter;

import jsinterop.annotations.JsType;

@JsType
public enum UiOrderEntry implements UiBouleField<OrderEntry> {
    /**
     * Prices go through QuotePriceFormatter with the order itself passed as the second argument
     * alongside the price.
     */
    LIMIT_PRICE(OrderEntry.Property.limitPrice,
            order -> QuotePriceFormatter.format(order.getLimitPrice(), order)),
    STOP_TRIGGER_PRICE(OrderEntry.Property.stopTriggerPrice,
            order -> QuotePriceFormatter.format(order.getStopTriggerPrice(), order)),
    NOTIONAL_VALUE(OrderEntry.Property.notionalValue,
            order -> NumberPriceFormatter.dollar().toString(order.getNotionalValue(), order.getUnderlyingSecurity())),

    /**
     * Enum values become text by looking them up as nested entries in the order-entry text bundle.
     */
    TIME_IN_FORCE(OrderEntry.Property.timeInForce,
            order -> TextBundle.ORDER_ENTRY.getNestedText(order.getTimeInForce())),
    ORDER_TYPE(OrderEntry.Property.orderType,
            order -> TextBundle.ORDER_ENTRY.getNestedText(order.getOrderType())),

    ;

    private final Key key;
    private final UiFormatter<OrderEntry> formatter;

    UiOrderEntry(final Key key, final UiFormatter<OrderEntry> formatter) {
        this.key = key;
        this.formatter = formatter;
    }

    @Override
    public Key getKey() {
        return key;
    }

    @Override
    public UiFormatter<OrderEntry> getFormatter() {
        return formatter;
    }
}
