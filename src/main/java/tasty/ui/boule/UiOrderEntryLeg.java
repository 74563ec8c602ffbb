/*
 * Maps single order legs to display strings, one constant per field, each pairing an OrderEntryLeg
 * property key with a formatter. Several constants share the security or action key because they
 * derive different text from the same property. Only CONTRACT_DESCRIPTION, EXPIRATION_DESCRIPTION,
 * SIMPLIFIED_ASSET_TYPE and COALESCED_ACTION check for null and return null; the rest read the
 * leg's fields directly.
 */
package tasty.ui.boule;

import com.dough.boule.Key;
import com.dough.text.SecurityFormatter;
import com.dough.text.TextBundle;
import com.dough.trade.model.Action;
import com.dough.trade.model.OrderEntryLeg;
import com.dough.trade.model.PositionType;
import com.dough.trade.model.Security;
import com.dough.trade.util.DataFormatUtil;
import com.dough.trade.util.TwSymbolUtil;
import com.dough.util.DateFormatter;

import jsinterop.annotations.JsType;

@JsType
public enum UiOrderEntryLeg implements UiBouleField<OrderEntryLeg> {
    /**
     * Always passes PositionType.LONG, so the quantity is formatted as long whether the leg's
     * action buys or sells.
     */
    QUANTITY_LONG_ALWAYS(OrderEntryLeg.Property.quantity,
            leg -> DataFormatUtil.quantity(leg.getQuantity(), PositionType.LONG, leg.getSecurity())),
    ACTION(OrderEntryLeg.Property.action,
            leg -> TextBundle.SECURITY_PILL.getNestedText(leg.getAction())),
    /**
     * Label for the buy button: it shows the leg's own action when that action is long and
     * otherwise falls back to BUY, so a sell leg still gets a buy label.
     */
    ACTION_STOCK_BUY_BUTTON(OrderEntryLeg.Property.action,
            leg -> TextBundle.ORDER_ENTRY.getNested("stock").getNestedText(leg.getAction().isLong() ? leg.getAction() : Action.BUY)),
    /**
     * Sell-side counterpart: the leg's own action is used only when it is short and the security
     * is not a crypto asset. For example, a short action on a crypto security yields the SELL
     * label.
     */
    ACTION_STOCK_SELL_BUTTON(OrderEntryLeg.Property.action,
            leg -> TextBundle.ORDER_ENTRY.getNested("stock").getNestedText(leg.getAction().isShort() && !leg.getSecurity().getAssetType().isCrypto() ? leg.getAction() : Action.SELL)),
    SECURITY(OrderEntryLeg.Property.security,
            leg -> TwSymbolUtil.INSTANCE.translateForDisplay(leg.getSecurity())),
    COST_EFFECT_SHORT(OrderEntryLeg.Property.action,
            leg -> leg.getAction().getCostEffect().getShortCode()),
    EXPIRATION_DATE(OrderEntryLeg.Property.security,
            leg -> SecurityFormatter.expirationDate(leg.getSecurity())),
    DAYS_TO_EXPIRATION(OrderEntryLeg.Property.security,
            leg -> SecurityFormatter.daysToExpiration(leg.getSecurity())),
    STRIKE_PRICE(OrderEntryLeg.Property.security,
            leg -> SecurityFormatter.strikePrice(leg.getSecurity())),
    OPTION_TYPE(OrderEntryLeg.Property.security,
            leg -> SecurityFormatter.callOrPutLong(leg.getSecurity())),
    OPTION_TYPE_SHORT(OrderEntryLeg.Property.security,
            leg -> SecurityFormatter.callOrPutShort(leg.getSecurity())),
    UNIT_DESCRIPTION(OrderEntryLeg.Property.security,
            leg -> SecurityFormatter.unitDescription(leg.getSecurity())),
    /**
     * Joins the strike text and the long call/put text with a space, and returns null when the leg
     * has no security.
     */
    CONTRACT_DESCRIPTION(OrderEntryLeg.Property.security,
            leg -> {
                final Security security = leg.getSecurity();
                if (null == security) {
                    return null;
                }
                return SecurityFormatter.strikePrice(security) + " " + SecurityFormatter.callOrPutLong(security);
            }),
    /**
     * Shows the short month-day expiration followed by the days to expiration in parentheses, and
     * returns null without a security.
     */
    EXPIRATION_DESCRIPTION(OrderEntryLeg.Property.security,
            leg -> {
                Security security = leg.getSecurity();
                if (null == security) {
                    return null;
                }
                return DateFormatter.SHORT_MONTH_DAY.format(security.getExpirationDate()) + " ("
                        + SecurityFormatter.daysToExpiration(security) + ")";
            }),
    SIMPLIFIED_ASSET_TYPE(OrderEntryLeg.Property.security,
            leg -> {
                if (null == leg) return null;
                final Security security = leg.getSecurity();
                if (null == security) return null;

                return TextBundle.ORDER_ENTRY.getNestedText(security.getSimplifiedAssetType());
            }),
    /**
     * Collapses any long action to BUY and every other action to SELL before looking up the label.
     * A null action yields null.
     */
    COALESCED_ACTION(OrderEntryLeg.Property.action,
            leg -> {
                if (leg.getAction() == null) {
                    return null;
                }
                final Action action = leg.getAction().isLong() ? Action.BUY : Action.SELL;
                return TextBundle.SECURITY_PILL.getNestedText(action);
            }),

    ;

    private final Key key;
    private final UiFormatter<OrderEntryLeg> formatter;

    UiOrderEntryLeg(final Key key, final UiFormatter<OrderEntryLeg> formatter) {
        this.key = key;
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
}
