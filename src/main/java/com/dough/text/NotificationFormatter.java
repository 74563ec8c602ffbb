/*
 * Builds the plain text of an order notification from an OrderStatus. Each leg gets one line with
 * its action code from the SECURITY_PILL bundle, its quantity and its display symbol, and a price
 * suffix follows the last leg.
 */
package com.dough.text;

import androidx.annotation.Nullable;

import com.dough.trade.model.Cost;
import com.dough.trade.model.OrderStatus;
import com.dough.trade.model.OrderStatusLeg;
import com.dough.trade.util.TwSymbolUtil;
import com.dough.util.QuotePriceFormatter;

/** Texts of notifications. */
public final class NotificationFormatter {
    private NotificationFormatter() {
    }

    /**
     * An order's legs, one a line ("BTO 1 AAPL 1/19/24 150 C"), then its price: the average fill once it has
     * fills ("@ 2.35 Debit"), else its order price ("@ 2.40").
     */
    public static String detailed(@Nullable OrderStatus orderStatus) {
        if (null == orderStatus) {
            return "";
        }
        final StringBuilder text = new StringBuilder();
        for (OrderStatusLeg leg : orderStatus.getOrderStatusLegs()) {
            // A newline goes only between legs, so the text neither starts nor ends with one.
            if (text.length() > 0) {
                text.append('\n');
            }
            text.append(TextBundle.SECURITY_PILL.getNestedText(leg.getAction())).append(' ')
                    .append(leg.getQuantity().toHumanString()).append(' ')
                    .append(TwSymbolUtil.INSTANCE.translateForDisplay(leg.getSecurity()));
        }
        // The average fill cost is used only when the order has fills. Otherwise the price comes
        // from OrderStatusFormatter, which returns "" when there is no order type, and in that
        // case no " @ " suffix is added.
        final Cost fill = orderStatus.hasFills() ? orderStatus.getAverageFillCost() : null;
        final String price = null != fill
                ? QuotePriceFormatter.format(fill.getValue(), orderStatus) + " " + TextBundle.ORDER_ENTRY.getNestedText(fill.getEffect())
                : OrderStatusFormatter.formatPrice(orderStatus);
        if (!price.isEmpty()) {
            text.append(" @ ").append(price);
        }
        return text.toString();
    }
}
