/*
 * Binds the crypto day gain change of PositionEntries to a two-fraction-digit percentage plus a
 * NumericDirection derived from the same value through PercentUtil. The one stored property serves
 * as both value key and direction key, so getKey and getDirectionKey always return the same
 * object.
 */
package tasty.ui.boule;

import com.dough.boule.Key;
import com.dough.trade.model.NumericDirection;
import com.dough.trade.model.PositionEntries;
import com.dough.util.NumberFormatUtil;
import com.dough.util.PercentUtil;

import java.util.function.Function;

/**
 * Boule binding with direction for PositionEntries
 */
public enum UiPositionEntriesDirection implements
        UiBouleDirectionField<PositionEntries> {
    TOTAL_CRYPTO_DAY_GAIN_CHANGE(PositionEntries.Property.totalCryptoDayGainChange, entry ->
            PercentUtil.toNumericDirection(entry.getTotalCryptoDayGainChange()), entry ->
            NumberFormatUtil.percentWithFraction2(entry.getTotalCryptoDayGainChange())),
    ;

    /**
     * The key is typed as PositionEntries.Property rather than Key so that getKey can return the
     * narrower type.
     */
    UiPositionEntriesDirection(PositionEntries.Property key,
                               Function<PositionEntries, NumericDirection> directionGetter,
                               UiFormatter<PositionEntries> formatter) {
        this.key = key;
        this.directionGetter = directionGetter;
        this.formatter = formatter;
    }

    private final PositionEntries.Property key;

    @Override
    public PositionEntries.Property getKey() {
        return key;
    }

    private final UiFormatter<PositionEntries> formatter;

    @Override
    public UiFormatter<PositionEntries> getFormatter() {
        return formatter;
    }

    @Override
    public Key getDirectionKey() {
        return key;
    }

    /**
     * Applied to the same PositionEntries as the formatter; it picks only the direction, while the
     * text comes from formatter.
     */
    private final Function<PositionEntries, NumericDirection> directionGetter;

    @Override
    public Function<PositionEntries, NumericDirection> getDirectionGetter() {
        return directionGetter;
    }
}
