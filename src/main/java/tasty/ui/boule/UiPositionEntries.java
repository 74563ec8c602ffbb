/*
 * Binds three crypto totals of PositionEntries to text: current value and day gain as two-decimal
 * currency, and day gain change as a percentage with two fraction digits. Each constant pairs the
 * property key it reports through getKey with a formatter that reads the matching getter, so a new
 * constant needs both kept in step.
 */
package tasty.ui.boule;

import com.dough.boule.Key;
import com.dough.trade.model.PositionEntries;
import com.dough.trade.util.CostFormatUtil;
import com.dough.util.NumberFormatUtil;

/**
 * Boule binding for PositionEntries
 */
public enum UiPositionEntries implements UiBouleField<PositionEntries> {
    TOTAL_CRYPTO_CURRENT_VALUE(PositionEntries.Property.totalCryptoCurrentValue, entries ->
            CostFormatUtil.Field.mark.formatCurrency2Decimal(entries.getTotalCryptoCurrentValue())),
    /**
     * Current value and day gain go through different CostFormatUtil fields, mark and gain,
     * although both print two decimals.
     */
    TOTAL_CRYPTO_DAY_GAIN_CHANGE(PositionEntries.Property.totalCryptoDayGainChange, entries ->
            NumberFormatUtil.percentWithFraction2(entries.getTotalCryptoDayGainChange())),
    TOTAL_CRYPTO_DAY_GAIN(PositionEntries.Property.totalCryptoDayGain, entries ->
            CostFormatUtil.Field.gain.formatCurrency2Decimal(entries.getTotalCryptoDayGain())),
    ;

    UiPositionEntries(Key key, UiFormatter<PositionEntries> formatter) {
        this.key = key;
        this.formatter = formatter;
    }

    private final Key key;

    @Override
    public Key getKey() {
        return key;
    }

    private final UiFormatter<PositionEntries> formatter;

    @Override
    public UiFormatter<PositionEntries> getFormatter() {
        return formatter;
    }

}
