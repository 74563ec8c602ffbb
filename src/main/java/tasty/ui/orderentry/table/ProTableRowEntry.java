/*
 * Base for table rows tied to one option expiration range. The expiration and its date are read
 * through that range on each call rather than stored.
 */
package tasty.ui.orderentry.table;

import com.dough.boule.BouleObject;
import com.dough.trade.model.OptionExpiration;

import java.util.Date;

import jsinterop.annotations.JsProperty;

public class ProTableRowEntry extends BouleObject {

    private final OptionExpirationRange expirationRange;

    public ProTableRowEntry(OptionExpirationRange expirationRange) {
        this.expirationRange = expirationRange;
    }

    @JsProperty
    public Date getExpirationDate() {
        return getExpiration().getDate();
    }

    @JsProperty
    public OptionExpiration getExpiration() { return expirationRange.getOptionExpiration(); }

    @JsProperty
    public OptionExpirationRange getExpirationRange() {
        return expirationRange;
    }
}
