/*
 * Static text helpers for compact security and order display, reached through a single-constant
 * enum. quantity joins a formatted quantity with text looked up by simplified asset type. working
 * builds a working-order line from that quantity, the order price and the filled amount.
 * compactText maps a security to a short asset code.
 */
package tasty.ui.boule;

import com.dough.text.OrderStatusFormatter;
import com.dough.text.TextBundle;
import com.dough.trade.model.OrderStatusLeg;
import com.dough.trade.model.PositionType;
import com.dough.trade.model.SecurityEntry;
import com.dough.trade.util.DataFormatUtil;

import jsinterop.annotations.JsMethod;

import tasty.common.Quantity;

public enum CurveModeFlagUtil
{
    $;

    public static String quantity(SecurityEntry entry) {
        return DataFormatUtil.quantity(entry) + TextBundle.ORDER_ENTRY.getNestedText(entry.getSecurity().getSimplifiedAssetType());
    }
    private static String filled(OrderStatusLeg leg) {
        Quantity filledQuantity = leg.getFilledQuantity();
        if (filledQuantity.isZero()) {
            return "";
        }
        // A nonzero fill becomes a space, the fill formatted as a long position, then F; a zero
        // fill returns an empty string, so working() then ends right after the price.
        return " " + DataFormatUtil.quantity(filledQuantity, PositionType.LONG, leg.getSecurity()) + "F";
    }
    public static String working(OrderStatusLeg leg) {
        return "W: " + quantity(leg) + " @ " + OrderStatusFormatter.formatPrice(leg.getOrderStatus()) + filled(leg);
    }

    @JsMethod
    public static String compactText(SecurityEntry securityEntry) {
        if (null == securityEntry) {
            return null;
        }
        // Stock gives S, option gives the call/put short code, futures gives /, and futures option
        // gives / plus that code; any other asset type falls through to null, as does a null
        // entry.
        switch (securityEntry.getAssetType()) {
            case STOCK:
                return "S";
            case OPTION:
                return securityEntry.getCallOrPut().getShortCode();
            case FUTURES:
                return "/";
            case FUTURES_OPTION:
                return "/" + securityEntry.getCallOrPut().getShortCode();
        }
        return null;
    }
}
