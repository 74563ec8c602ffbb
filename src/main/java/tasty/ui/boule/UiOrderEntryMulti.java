/*
 * Defines order-level fields built from more than one property. Each constant pairs a formatter
 * with the list of OrderEntry property keys it is tied to, and getKeys returns that list. Most
 * formatters delegate to OrderEntryFormatUtil or OrderEntryUtil, while LIMIT_PRICE uses the local
 * formatLimitPrice.
 */
package tasty.ui.boule;

import com.dough.boule.Key;
import com.dough.orderEntry.util.OrderEntryUtil;
import com.dough.trade.model.OrderEntry;
import com.dough.trade.model.OrderType;
import com.dough.util.NumberFormatUtil;
import com.dough.util.OrderEntryFormatUtil;
import com.dough.util.QuotePriceFormatter;

import jsinterop.annotations.JsType;

@JsType
public enum UiOrderEntryMulti implements UiBouleMultiField<OrderEntry> {
    /**
     * The keys cover both properties that formatLimitPrice reads: order type and limit price.
     */
    LIMIT_PRICE(UiOrderEntryMulti::formatLimitPrice,
            OrderEntry.Property.orderType,
            OrderEntry.Property.limitPrice
    ),
    /**
     * Takes the numeric value of the order's total cost and renders it as currency.
     */
    EST_TRADE_COST(
            order -> NumberFormatUtil.currency(OrderEntryUtil.getTotalCost(order).getValue()),
            OrderEntry.Property.orderType,
            OrderEntry.Property.limitPrice,
            OrderEntry.Property.notionalValue
    ),
    COMPLETE_SUMMARY(OrderEntryFormatUtil::formatCompleteSummary,
            OrderEntry.Property.orderType,
            OrderEntry.Property.limitPrice,
            OrderEntry.Property.stopTriggerPrice,
            OrderEntry.Property.strategyPlay,
            OrderEntry.Property.notionalValue,
            OrderEntry.Property.timeInForce,
            OrderEntry.Property.goodTilCanceledAt
    ),
    SUMMARY(OrderEntryFormatUtil::formatSummary,
            OrderEntry.Property.orderType,
            OrderEntry.Property.notionalValue,
            OrderEntry.Property.strategyPlay
    ),
    TYPE_SUMMARY(OrderEntryFormatUtil::formatTypeSummary,
            OrderEntry.Property.orderType,
            OrderEntry.Property.limitPrice,
            OrderEntry.Property.stopTriggerPrice,
            OrderEntry.Property.notionalValue
    ),
    TIME_IN_FORCE_SUMMARY(
            order -> OrderEntryFormatUtil.formatTimeInForceSummary(order),
            OrderEntry.Property.timeInForce,
            OrderEntry.Property.goodTilCanceledAt
    ),
    ;
    private final Key[] keys;
    private final UiFormatter<OrderEntry> formatter;

    /**
     * A null order gives an empty string, and an order type that fails isLimitLike gives "MKT"
     * instead of a price, even if a limit price is set. Otherwise the limit price is formatted
     * with the order passed as context.
     */
    private static final String formatLimitPrice(final OrderEntry order) {
        if (null == order) return "";
        if (!OrderType.isLimitLike(order.getOrderType())) {
            return "MKT";
        }
        return QuotePriceFormatter.format(order.getLimitPrice(), order);
    }

    UiOrderEntryMulti(final UiFormatter<OrderEntry> formatter, final Key... keys) {
        this.keys = keys;
        this.formatter = formatter;
    }

    @Override
    public UiFormatter<OrderEntry> getFormatter() {
        return formatter;
    }

    @Override
    public Key[] getKeys() {
        return keys;
    }
}
