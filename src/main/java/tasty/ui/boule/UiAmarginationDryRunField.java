/*
 * Exposes the buying-power effect of a margination dry run as a single field, keyed by the
 * manager's own Property type and formatted as a buying-power total.
 */
package tasty.ui.boule;

import com.dough.trade.util.CostFormatUtil;
import com.dough.tw.amargination.TwAmarginationDryRunManager;

public enum UiAmarginationDryRunField implements UiBouleField<TwAmarginationDryRunManager> {
    BUYING_POWER_EFFECT(
            TwAmarginationDryRunManager.Property.buyingPowerEffect,
            tw -> CostFormatUtil.Field.buyingPower.formatTotal(tw.getBuyingPowerEffect())
    ),
    ;

    /**
     * Typed as the manager's Property, and getKey returns this narrower type through a covariant
     * override of the Key-returning method.
     */
    private final TwAmarginationDryRunManager.Property key;
    private final UiFormatter<TwAmarginationDryRunManager> formatter;

    UiAmarginationDryRunField(final TwAmarginationDryRunManager.Property key, final UiFormatter<TwAmarginationDryRunManager> formatter) {
        this.key = key;
        this.formatter = formatter;
    }

    @Override
    public TwAmarginationDryRunManager.Property getKey() {
        return key;
    }

    @Override
    public UiFormatter<TwAmarginationDryRunManager> getFormatter() {
        return formatter;
    }
}
