/*
 * Builds display texts for an order entry's prices and terms. The price helpers format a single
 * number, falling back to NumberPriceFormatter.dollar() when no formatter is given, while the
 * summaries join labels from TextBundle.ORDER_ENTRY with formatted prices through the private
 * append helper. formatCompleteSummary is built from formatTypeSummary and
 * formatTimeInForceSummary, handing the entry itself to the latter as the Order whose time in
 * force is read.
 */
package com.dough.util;

import androidx.annotation.Nullable;

import com.dough.text.TextBundle;
import com.dough.trade.model.Order;
import com.dough.trade.model.OrderEntry;
import com.dough.trade.model.OrderType;
import com.dough.trade.model.TimeInForce;

import java.util.Date;

/** Texts of an order's prices and terms: "Limit 1.25", "Stop Limit 150.00/149.50", "GTD 3/15/24". */
public final class OrderEntryFormatUtil {
    /**
     * Shown in place of a price when the order type is known and is not limit-like.
     */
    private static final String MARKET = "MKT";

    private OrderEntryFormatUtil() {
    }

    // region prices

    public static String formatPrice(@Nullable PriceFormatter formatter, double price) {
        return (null == formatter ? NumberPriceFormatter.dollar() : formatter).toString(price, null);
    }

    /** The limit price, or "MKT" for an order without one. */
    public static String formatLimitPrice(@Nullable PriceFormatter formatter, @Nullable OrderEntry orderEntry) {
        return null == orderEntry ? "" : formatLimitPrice(formatter, orderEntry.getLimitPrice(), orderEntry.getOrderType());
    }

    public static String formatLimitPrice(@Nullable PriceFormatter formatter, double price, @Nullable OrderType orderType) {
        // A null order type does not produce "MKT": the price is formatted, so a type of null with
        // price 1.25 gives "1.25" under the dollar fallback.
        return null != orderType && !OrderType.isLimitLike(orderType) ? MARKET : formatPrice(formatter, price);
    }

    /** The stop trigger, "" for an order without one. */
    public static String formatStopPrice(@Nullable PriceFormatter formatter, @Nullable OrderEntry orderEntry) {
        if (null == orderEntry || !OrderType.isStopLike(orderEntry.getOrderType())) {
            return "";
        }
        // Goes through formatPrice, so a null formatter still yields a dollar-formatted trigger
        // price.
        return formatPrice(formatter, orderEntry.getStopTriggerPrice());
    }

    // endregion

    // region summaries

    /** "Day", "GTC", "GTD 3/15/24", "EXT". */
    public static String formatTimeInForceSummary(@Nullable Order order) {
        final TimeInForce timeInForce = null == order ? null : order.getTimeInForce();
        if (null == timeInForce) {
            return "";
        }
        // The label comes from the bundle keyed by the enum value itself.
        final String text = TextBundle.ORDER_ENTRY.getNestedText(timeInForce);
        final Date date = order.getGoodTilCanceledAt();
        // The date is added only for GTD with a date present, so a GTD order without a date shows
        // just its label.
        return TimeInForce.GTD == timeInForce && null != date
                ? text + " " + DateFormatter.SHORT_MONTH_DAY_YEAR.format(date) : text;
    }

    /** The order type with its prices: "Limit 1.25", "Stop Market 150.00", "Stop Limit 150.00/149.50", "Notional Market $500.00". */
    public static String formatTypeSummary(@Nullable OrderEntry orderEntry) {
        final OrderType orderType = null == orderEntry ? null : orderEntry.getOrderType();
        if (null == orderType) {
            return "";
        }
        final StringBuilder text = new StringBuilder(TextBundle.ORDER_ENTRY.getNestedText(orderType));
        // The stop branch is tested first because a stop limit type is both stop-like and
        // limit-like; it then adds the limit after a slash, trigger first, giving "150.00/149.50".
        // Testing limit first would show only the limit price.
        if (OrderType.isStopLike(orderType)) {
            text.append(' ').append(QuotePriceFormatter.format(orderEntry.getStopTriggerPrice(), orderEntry));
            if (OrderType.isLimitLike(orderType)) {
                text.append('/').append(QuotePriceFormatter.format(orderEntry.getLimitPrice(), orderEntry));
            }
        } else if (OrderType.isLimitLike(orderType)) {
            text.append(' ').append(QuotePriceFormatter.format(orderEntry.getLimitPrice(), orderEntry));
        } else if (OrderType.NOTIONAL_MARKET == orderType) {
            // The notional amount is always formatted as dollars, whatever quote formatting the
            // entry has.
            text.append(' ').append(NumberPriceFormatter.dollar().toString(orderEntry.getNotionalValue(), null));
        }
        return text.toString();
    }

    /** The strategy and the order type: "Long Call Limit", "Notional Market $500.00". */
    public static String formatSummary(@Nullable OrderEntry orderEntry) {
        if (null == orderEntry) {
            return "";
        }
        final StringBuilder text = new StringBuilder();
        // append drops a null or empty label, so an entry without a strategy text starts directly
        // with its type and no leading space.
        append(text, TextBundle.ORDER_ENTRY.getNestedText(orderEntry.getStrategyPlay()));
        append(text, TextBundle.ORDER_ENTRY.getNestedText(orderEntry.getOrderType()));
        // Only a notional market order gets an amount here; limit and stop prices are left out,
        // unlike formatCompleteSummary.
        if (OrderType.NOTIONAL_MARKET == orderEntry.getOrderType()) {
            append(text, NumberPriceFormatter.dollar().toString(orderEntry.getNotionalValue(), null));
        }
        return text.toString();
    }

    /** Strategy, type with prices and time in force: "Long Call Limit 1.25 GTC". */
    public static String formatCompleteSummary(@Nullable OrderEntry orderEntry) {
        if (null == orderEntry) {
            return "";
        }
        final StringBuilder text = new StringBuilder();
        append(text, TextBundle.ORDER_ENTRY.getNestedText(orderEntry.getStrategyPlay()));
        append(text, formatTypeSummary(orderEntry));
        append(text, formatTimeInForceSummary(orderEntry));
        return text.toString();
    }

    /**
     * Joins non-empty parts with single spaces: "" then "Limit" gives "Limit", and then "1.25"
     * gives "Limit 1.25".
     */
    private static void append(StringBuilder text, @Nullable String part) {
        if (null == part || part.isEmpty()) {
            return;
        }
        if (text.length() > 0) {
            text.append(' ');
        }
        text.append(part);
    }

    // endregion
}
