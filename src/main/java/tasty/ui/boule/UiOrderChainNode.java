/*
 * Provides one display field for an order chain node: the time it occurred, keyed by the
 * occurredAt property and rendered by the shared RelativeDateTimeFormatter instance.
 */
package tasty.ui.boule;

import com.dough.boule.Key;
import com.dough.tw.orderchain.OrderChainNode;
import com.dough.util.RelativeDateTimeFormatter;

import jsinterop.annotations.JsProperty;

public enum UiOrderChainNode implements UiBouleField<OrderChainNode> {
    /**
     * Only this constant is annotated with JsProperty; the enum itself has no JsType.
     */
    @JsProperty
    OCCURRED_AT(OrderChainNode.Property.occurredAt,
            node -> RelativeDateTimeFormatter.getInstance().format(node.getOccurredAt())),
    ;

    private final Key key;
    private final UiFormatter<OrderChainNode> formatter;

    UiOrderChainNode(Key key, UiFormatter<OrderChainNode> formatter) {
        this.key = key;
        this.formatter = formatter;
    }

    @Override
    public Key getKey() {
        return key;
    }

    @Override
    public UiFormatter<OrderChainNode> getFormatter() {
        return formatter;
    }
}
