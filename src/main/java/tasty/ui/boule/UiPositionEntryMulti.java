/*
 * Binds PositionEntry fields whose text depends on more than one property: each constant lists
 * every key it reports, here quantity and positionType, next to its formatter.
 * QUANTITY_WITH_DIRECTION formats through DataFormatUtil::quantity, and
 * CURVE_MODE_FLAG_DESCRIPTION uses CurveModeFlagUtil::quantity with the same two keys.
 */
package tasty.ui.boule;

import com.dough.boule.Key;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.util.DataFormatUtil;

import jsinterop.annotations.JsType;

/**
 * Boule binding for PositionEntry
 */
@JsType
public enum UiPositionEntryMulti implements UiBouleMultiField<PositionEntry> {
    QUANTITY_WITH_DIRECTION(DataFormatUtil::quantity,
            PositionEntry.Property.quantity,
            PositionEntry.Property.positionType),
    CURVE_MODE_FLAG_DESCRIPTION(CurveModeFlagUtil::quantity,
            PositionEntry.Property.quantity,
            PositionEntry.Property.positionType),
    ;

    /**
     * The varargs array is stored as given and getKeys returns that same array.
     */
    UiPositionEntryMulti(UiFormatter<PositionEntry> formatter, Key... keys) {
        this.formatter = formatter;
        this.keys = keys;
    }

    private final Key[] keys;

    @Override
    public Key[] getKeys() {
        return keys;
    }

    private final UiFormatter<PositionEntry> formatter;

    @Override
    public UiFormatter<PositionEntry> getFormatter() {
        return formatter;
    }

}
