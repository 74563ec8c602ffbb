/*
 * Defines a leg field whose text depends on several properties: QUANTITY formats the whole leg
 * with DataFormatUtil.quantity and lists quantity, action and security as its keys.
 */
package tasty.ui.boule;

import com.dough.boule.Key;
import com.dough.trade.model.OrderEntryLeg;
import com.dough.trade.util.DataFormatUtil;

import jsinterop.annotations.JsType;

@JsType
public enum UiOrderEntryLegMulti implements UiBouleMultiField<OrderEntryLeg> {
    QUANTITY(DataFormatUtil::quantity,
        OrderEntryLeg.Property.quantity,
        OrderEntryLeg.Property.action,
        OrderEntryLeg.Property.security
    );

    private final Key[] keys;
    private final UiFormatter<OrderEntryLeg> formatter;

    /**
     * The formatter comes first because the keys are a varargs array, which is stored and returned
     * as given.
     */
    UiOrderEntryLegMulti(final UiFormatter<OrderEntryLeg> formatter, final Key... keys) {
        this.keys = keys;
        this.formatter = formatter;
    }

    @Override
    public UiFormatter<OrderEntryLeg> getFormatter() {
        return formatter;
    }

    @Override
    public Key[] getKeys() {
        return keys;
    }
}
