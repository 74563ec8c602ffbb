/*
 * Adds a numeric direction to two leg fields. Each constant pairs the action key with a direction
 * getter and reuses the same-named UiOrderEntryLeg constant's format for its text, so the text
 * matches the plain leg field. getDirectionKey returns the same key as getKey, which ties the
 * direction to the action property as well.
 */
package tasty.ui.boule;

import com.dough.boule.Key;
import com.dough.trade.model.ActionSecurityEntry;
import com.dough.trade.model.NumericDirection;
import com.dough.trade.model.OrderEntryLeg;

import java.util.function.Function;

import jsinterop.annotations.JsType;

@JsType
public enum UiOrderEntryLegDirection implements UiBouleDirectionField<OrderEntryLeg> {
    ACTION(OrderEntryLeg.Property.action,
            leg -> getNumericDirection(leg),
            leg -> UiOrderEntryLeg.ACTION.format(leg)),
    COST_EFFECT_SHORT(OrderEntryLeg.Property.action,
            leg -> getNumericDirection(leg),
            leg -> UiOrderEntryLeg.COST_EFFECT_SHORT.format(leg)),

    ;

    private final Key key;
    private final Function<OrderEntryLeg, NumericDirection> directionGetter;
    private final UiFormatter<OrderEntryLeg> formatter;

    /**
     * Short actions map to DOWN and every other action maps to UP. It accepts any
     * ActionSecurityEntry, not only order-entry legs.
     */
    public static NumericDirection getNumericDirection(final ActionSecurityEntry leg) {
        return leg.getAction().isShort() ? NumericDirection.DOWN : NumericDirection.UP;
    }

    UiOrderEntryLegDirection(final Key key,
                             final Function<OrderEntryLeg, NumericDirection> directionGetter,
                             final UiFormatter<OrderEntryLeg> formatter) {
        this.key = key;
        this.directionGetter = directionGetter;
        this.formatter = formatter;
    }

    @Override
    public Key getKey() {
        return key;
    }

    @Override
    public UiFormatter<OrderEntryLeg> getFormatter() {
        return formatter;
    }

    @Override
    public Key getDirectionKey() {
        return key;
    }

    @Override
    public Function<OrderEntryLeg, NumericDirection> getDirectionGetter() {
        return directionGetter;
    }
}
