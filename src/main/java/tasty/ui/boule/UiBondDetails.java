/*
 * Supplies display formatters for bond symbol, maturity date and issuer. No field has a change
 * key, so subscribing through the base field returns a no-op, and the text changes only when an
 * update is run directly.
 */
package tasty.ui.boule;

import com.dough.boule.Key;
import com.dough.model.BondDetails;
import com.dough.util.DateFormatter;

import jsinterop.annotations.JsType;

@JsType
public enum UiBondDetails implements UiBouleField<BondDetails> {
    SYMBOL(BondDetails::getSymbol ),
    MATURITY_DATE(entry -> DateFormatter.SHORT_MONTH_DAY_YEAR.format(entry.getMaturityDate())),
    ISSUER(BondDetails::getIssuer),
    ;

    private final UiFormatter<BondDetails> formatter;

    UiBondDetails(UiFormatter<BondDetails> formatter) {
        this.formatter = formatter;
    }

    @Override
    public Key getKey() {
        return null;
    }

    @Override
    public UiFormatter<BondDetails> getFormatter() {
        return this.formatter;
    }
}
