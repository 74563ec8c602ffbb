/*
 * Defines a status field built from several properties: TIMESTAMP_AT_TYPE delegates to
 * UiOrderStatusTimestampType.formatTimestampType and lists canceledAt, fillSize and state as its
 * keys.
 */
package tasty.ui.boule;

import com.dough.boule.Key;
import com.dough.trade.model.OrderStatus;

import jsinterop.annotations.JsType;

@JsType
public enum UiOrderStatusMulti implements UiBouleMultiField<OrderStatus> {
    TIMESTAMP_AT_TYPE(UiOrderStatusTimestampType::formatTimestampType,
            OrderStatus.Property.canceledAt,
            OrderStatus.Property.fillSize,
            OrderStatus.Property.state),


    ;
    private final Key[] keys;
    private final UiFormatter<OrderStatus> formatter;

    /**
     * The keys arrive as a varargs array, which is stored and returned as given.
     */
    UiOrderStatusMulti(final UiFormatter<OrderStatus> formatter, final Key... keys) {
        this.formatter = formatter;
        this.keys = keys;
    }

    @Override
    public UiFormatter<OrderStatus> getFormatter() {
        return formatter;
    }

    @Override
    public Key[] getKeys() {
        return keys;
    }
}
