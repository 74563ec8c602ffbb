/*
 * Supplies the two display fields read from a FiftyPercentPopManager. Each one pairs a manager
 * property key with a formatter that passes the matching getter's value through the static
 * FiftyPercentPopManager.format. getKey narrows its return type to
 * FiftyPercentPopManager.Property, and this enum carries no JsType annotation.
 */
package tasty.ui.boule;

import com.dough.fiftypercentpop.FiftyPercentPopManager;

public enum UiFiftyPercentPopField implements UiBouleField<FiftyPercentPopManager> {
    FIFTY_PERCENT_POP(FiftyPercentPopManager.Property.fiftyPercentPop,
            fiftyPercentPopManager -> FiftyPercentPopManager.format(fiftyPercentPopManager.getFiftyPercentPop())),
    CONDITIONAL_VALUE_AT_RISK(FiftyPercentPopManager.Property.conditionalValueAtRisk,
            fiftyPercentPopManager -> FiftyPercentPopManager.format(fiftyPercentPopManager.getConditionalValueAtRisk())),
    ;

    private final FiftyPercentPopManager.Property key;
    private final UiFormatter<FiftyPercentPopManager> formatter;

    UiFiftyPercentPopField(FiftyPercentPopManager.Property key, UiFormatter<FiftyPercentPopManager> formatter) {
        this.key = key;
        this.formatter = formatter;
    }

    @Override
    public FiftyPercentPopManager.Property getKey() {
        return key;
    }

    @Override
    public UiFormatter<FiftyPercentPopManager> getFormatter() {
        return formatter;
    }
}
