/*
 * Extends the expiration-range row with a strike, a link back to its expiration entry, and two
 * observable in-the-money flags, one for calls and one for puts. Both flags start false. Package
 * code updates them through the package-private setters, while JavaScript and outside callers read
 * the values or observe read-only property views.
 */
package tasty.ui.orderentry.table;

import com.dough.boule.BouleBooleanProperty;
import com.dough.boule.BouleBooleanReadOnlyProperty;
import com.dough.boule.Key;
import com.dough.trade.model.OptionStrike;
import com.dough.trade.model.OptionType;
import com.google.j2objc.annotations.Weak;

import java.util.Objects;

import jsinterop.annotations.JsProperty;

public class ProTableStrikeEntry extends ProTableRowEntry {

    public enum Property implements Key {
        callInTheMoney,
        putInTheMoney
    }

    private final BouleBooleanProperty callInTheMoney = new BouleBooleanProperty(this, Property.callInTheMoney, false);
    private final BouleBooleanProperty putInTheMoney = new BouleBooleanProperty(this, Property.putInTheMoney, false);

    private final OptionStrike optionStrike;
    /**
     * Marked weak for j2objc, so the strike row does not hold a strong back-reference to its
     * expiration entry.
     */
    @Weak
    private final ProTableExpirationEntry expirationEntry;

    public ProTableStrikeEntry(
            OptionExpirationRange expirationRange,
            OptionStrike optionStrike,
            ProTableExpirationEntry expirationEntry
    ) {
        super(expirationRange);

        // Both the strike and the expiration entry are required; a null for either throws
        // NullPointerException here. The expiration range passed to the superclass is not checked.
        this.optionStrike = Objects.requireNonNull(optionStrike);
        this.expirationEntry = Objects.requireNonNull(expirationEntry);
    }

    @JsProperty
    public OptionStrike getOptionStrike() {
        return optionStrike;
    }

    @JsProperty
    public ProTableExpirationEntry getExpirationEntry() {
        return expirationEntry;
    }

    @JsProperty
    public boolean isCallInTheMoney() {
        return callInTheMoney.getValue();
    }

    @JsProperty(name = "callInTheMoneyProperty")
    public BouleBooleanReadOnlyProperty callInTheMoneyProperty() {
        return callInTheMoney.getReadOnlyProperty();
    }

    void setCallInTheMoney(boolean callInTheMoney) {
        this.callInTheMoney.setValue(callInTheMoney);
    }

    @JsProperty
    public boolean isPutInTheMoney() {
        return putInTheMoney.getValue();
    }

    @JsProperty(name = "putInTheMoneyProperty")
    public BouleBooleanReadOnlyProperty putInTheMoneyProperty() {
        return putInTheMoney.getReadOnlyProperty();
    }

    void setPutInTheMoney(boolean putInTheMoney) {
        this.putInTheMoney.setValue(putInTheMoney);
    }

    /**
     * Maps an option type to the matching read-only flag, so callers can observe either side
     * through one code path. Any type other than CALL or PUT throws IllegalStateException.
     */
    public BouleBooleanReadOnlyProperty optionTypeInTheMoneyProperty(OptionType optionType) {
        switch (optionType) {
            case CALL:
                return callInTheMoneyProperty();

            case PUT:
                return putInTheMoneyProperty();

            default:
                throw new IllegalStateException();
        }
    }
}
