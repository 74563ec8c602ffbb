/*
 * Maps order status legs to display strings, one constant per field. The security-derived fields
 * carry a null key, while quantity, action and the remainingQuantity-keyed fields name a leg
 * property.
 */
package tasty.ui.boule;

import com.dough.boule.Key;
import com.dough.text.SecurityFormatter;
import com.dough.text.TextBundle;
import com.dough.trade.model.OrderStatusLeg;
import com.dough.trade.util.DataFormatUtil;
import com.dough.trade.util.TwSymbolUtil;

import jsinterop.annotations.JsType;

@JsType
public enum UiOrderStatusLeg implements UiBouleField<OrderStatusLeg> {
    /**
     * The method reference hands the whole leg to DataFormatUtil.quantity.
     */
    QUANTITY(OrderStatusLeg.Property.quantity, DataFormatUtil::quantity),
    ACTION(OrderStatusLeg.Property.action, leg -> TextBundle.SECURITY_PILL.getNestedText(leg.getAction())),
    SECURITY(null, leg -> TwSymbolUtil.INSTANCE.translateForDisplay(leg.getSecurity())),
    EXPIRATION_DATE(null, leg -> SecurityFormatter.expirationDate(leg.getSecurity())),
    DAYS_TO_EXPIRATION(null, leg -> SecurityFormatter.daysToExpiration(leg.getSecurity())),
    STRIKE_PRICE(null, leg -> SecurityFormatter.strikePrice(leg.getSecurity())),
    OPTION_TYPE(null, leg -> SecurityFormatter.callOrPutLong(leg.getSecurity())),
    OPTION_TYPE_SHORT(null, leg -> SecurityFormatter.callOrPutShort(leg.getSecurity())),
    CURVE_MODE_FLAG_DESCRIPTION(OrderStatusLeg.Property.remainingQuantity, CurveModeFlagUtil::working),
    /**
     * Keyed on remainingQuantity but formats the filled quantity, using the leg's own position
     * type and security.
     */
    FILLED_QUANTITY(OrderStatusLeg.Property.remainingQuantity,
            leg -> DataFormatUtil.quantity(leg.getFilledQuantity(), leg.getPositionType(), leg.getSecurity())),
    /**
     * Reads the underlying through the leg's security and translates that for display, not the
     * leg's own security.
     */
    UNDERLYING_SYMBOL(null, leg -> TwSymbolUtil.INSTANCE.translateForDisplay(leg.getSecurity().getUnderlyingSecurity())),
    ;

    private final Key key;
    private final UiFormatter<OrderStatusLeg> formatter;

    UiOrderStatusLeg(final Key key, final UiFormatter<OrderStatusLeg> formatter) {
        this.key = key;
        this.formatter = formatter;
    }

    @Override
    public Key getKey() {
        return key;
    }

    @Override
    public UiFormatter<OrderStatusLeg> getFormatter() {
        return formatter;
    }
}
