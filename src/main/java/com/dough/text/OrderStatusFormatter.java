/*
 * Formats order numbers and order prices for display. The OrderStatus overload of formatPrice
 * takes the order type, the underlying security and the three prices out of the order. It passes
 * them to the typed overload, which picks the text by order type. formatOrderNumberWithComplex
 * builds on formatOrderNumber and adds the complex order id.
 */
package com.dough.text;

import androidx.annotation.Nullable;

import com.dough.trade.model.OrderStatus;
import com.dough.trade.model.OrderType;
import com.dough.trade.model.Security;
import com.dough.util.NumberPriceFormatter;
import com.dough.util.QuotePriceFormatter;

/** Texts of live and past orders: numbers and prices. */
public final class OrderStatusFormatter {
    private OrderStatusFormatter() {
    }

    /** "#12345". */
    public static String formatOrderNumber(@Nullable OrderStatus orderStatus) {
        // Either a null order or a null order number gives "", so a bare "#" is never shown.
        return null == orderStatus || null == orderStatus.getOrderNumber() ? "" : "#" + orderStatus.getOrderNumber();
    }

    /** "#12345", with its complex order when it is part of one: "#12345 (678)". */
    public static String formatOrderNumberWithComplex(@Nullable OrderStatus orderStatus) {
        final String number = formatOrderNumber(orderStatus);
        // The id is added only when the order is part of a complex order and has an id. Otherwise
        // the plain number, which may be "", is returned.
        if (null == orderStatus || !orderStatus.isPartOfComplexOrder() || null == orderStatus.getComplexOrderId()) {
            return number;
        }
        return number + " (" + orderStatus.getComplexOrderId() + ")";
    }

    public static String formatPrice(@Nullable OrderStatus orderStatus) {
        if (null == orderStatus) {
            return "";
        }
        return formatPrice(orderStatus.getOrderType(), orderStatus.getUnderlyingSecurity(), orderStatus.getLimitPrice(),
                orderStatus.getStopTriggerPrice(), orderStatus.getNotionalValue());
    }

    /** By order type: "1.25", "MKT", "STP 150.00", "STP 150.00 LMT 149.50", a notional order's amount "$500.00". */
    public static String formatPrice(@Nullable OrderType orderType, @Nullable Security security, double limitPrice,
                                     double stopTriggerPrice, double notionalValue) {
        if (null == orderType) {
            return "";
        }
        switch (orderType) {
            case STOP_MARKET:
                return "STP " + QuotePriceFormatter.format(stopTriggerPrice, security);
            case STOP_LIMIT:
                return "STP " + QuotePriceFormatter.format(stopTriggerPrice, security)
                        + " LMT " + QuotePriceFormatter.format(limitPrice, security);
            case NOTIONAL_MARKET:
                // A notional market order shows its dollar amount when that amount is finite. A
                // NaN or infinite notional value falls back to "MKT".
                return Double.isFinite(notionalValue) ? NumberPriceFormatter.dollar().toString(notionalValue, security) : "MKT";
            case MARKET:
                return "MKT";
            default:
                // Any other order type, a limit order for example, shows just the limit price.
                return QuotePriceFormatter.format(limitPrice, security);
        }
    }
}
