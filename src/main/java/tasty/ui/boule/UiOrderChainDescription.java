/*
 * Exposes an order chain's description as a single field visible to JavaScript. DESCRIPTION pairs
 * the description property of HasDescription with getDescription, so the text is shown as
 * returned, without formatting.
 */
package tasty.ui.boule;

import com.dough.boule.Key;
import com.dough.tw.orderchain.HasDescription;

import jsinterop.annotations.JsType;

@JsType
public enum UiOrderChainDescription implements UiBouleField<HasDescription> {
    DESCRIPTION(HasDescription.Property.description,
            HasDescription::getDescription),
    ;

    private final Key key;
    private final UiFormatter<HasDescription> formatter;

    UiOrderChainDescription(Key key, UiFormatter<HasDescription> formatter) {
        this.key = key;
        this.formatter = formatter;
    }

    @Override
    public Key getKey() {
        return key;
    }

    @Override
    public UiFormatter<HasDescription> getFormatter() {
        return formatter;
    }
}
