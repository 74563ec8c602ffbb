/*
 * Maps order status records to display strings. Each constant pairs an OrderStatus property key
 * with a formatter; the key is null for ORDER_ID and UNDERLYING_SYMBOL. Price fields and their
 * effect codes come in pairs read from the submitted cost or the average fill cost. Every date
 * field passes through formatRelative and the shared RelativeDateTimeFormatter instance.
 */
package tasty.ui.boule;

import com.dough.text.OrderStatusFormatter;
import com.dough.text.TextBundle;
import com.dough.trade.model.Cost;
import com.dough.trade.model.OrderStatus;
import com.dough.trade.model.OrderType;
import com.dough.trade.util.TwSymbolUtil;
import com.dough.util.OrderEntryFormatUtil;
import com.dough.util.QuotePriceFormatter;
import com.dough.util.RelativeDateTimeFormatter;

import java.util.Date;

import jsinterop.annotations.JsType;

import tasty.ui.orderstatus.VisualOrderStatusState;

@JsType
public enum UiOrderStatus implements UiBouleField<OrderStatus> {
    /**
     * A null key means the field is not tied to any single status property.
     */
    ORDER_ID(null,
            OrderStatusFormatter::formatOrderNumberWithComplex),
    UNDERLYING_SYMBOL(null,
            status -> TwSymbolUtil.INSTANCE.translateForDisplay(status.getUnderlyingSecurity())),
    STATE_LONG(OrderStatus.Property.state,
            status -> TextBundle.ORDER_STATUS.getNested("long").getNestedText(status.getState())),
    /**
     * States that VisualOrderStatusState.getFrom cannot map yield an empty string rather than
     * null.
     */
    VISUAL_STATE(OrderStatus.Property.state,
            status -> {
                final VisualOrderStatusState visualOrderStatusState = VisualOrderStatusState.getFrom(status.getState());
                if (visualOrderStatusState == null) {
                    return "";
                }
                return visualOrderStatusState.getDisplayName();
            }),
    STATE_SHORT(OrderStatus.Property.state,
            status -> TextBundle.ORDER_STATUS.getNestedText(status.getState())),
    /**
     * When the order type is in LIMIT_ONLY and a submitted cost exists, the submitted cost's value
     * is formatted as a quote price. Any other combination, including a limit order with no
     * submitted cost, falls back to OrderStatusFormatter.formatPrice.
     */
    TRADE_PRICE(OrderStatus.Property.orderType,
            (status) -> {
                final Cost submittedCost = status.getSubmittedCost();
                if (OrderType.LIMIT_ONLY.contains(status.getOrderType()) && null != submittedCost) {
                    return QuotePriceFormatter.format(submittedCost.getValue(), status);
                }

                return OrderStatusFormatter.formatPrice(status);
            }),
    /**
     * Unlike TRADE_PRICE, this does not check the order type, so any status with a submitted cost
     * returns that cost's effect short code.
     */
    TRADE_PRICE_EFFECT(OrderStatus.Property.orderType,
            (status) -> {
                final Cost submittedCost = status.getSubmittedCost();
                if (null == submittedCost) return null;

                return submittedCost.getEffect().getShortCode();
            }),
    /**
     * The fill price and its effect are keyed on fillSize, and both return null while there is no
     * average fill cost.
     */
    FILL_PRICE(OrderStatus.Property.fillSize,
            (status) -> {
                final Cost avgFillCost = status.getAverageFillCost();
                if (null == avgFillCost) return null;

                return QuotePriceFormatter.format(avgFillCost.getValue(), status);
            }),
    FILL_PRICE_EFFECT(OrderStatus.Property.fillSize,
            (status) -> {
                final Cost avgFillCost = status.getAverageFillCost();
                if (null == avgFillCost) return null;

                return avgFillCost.getEffect().getShortCode();
            }),
    COMPLEX_ORDER_ID(OrderStatus.Property.complexOrderId, OrderStatus::getComplexOrderId),
    TIF(OrderStatus.Property.timeInForce, OrderEntryFormatUtil::formatTimeInForceSummary),
    RECEIVED_AT(OrderStatus.Property.receivedAt, status -> formatRelative(status.getReceivedAt())),
    FILLED_AT(OrderStatus.Property.fillSize, status -> formatRelative(status.getFilledAt())),
    STRATEGY(OrderStatus.Property.strategy, OrderStatus::getStrategy),
    TIMESTAMP_AT(OrderStatus.Property.timestampAt, status -> formatRelative(status.getTimestampAt())),
    /**
     * getUpdatedAt gives a number that is wrapped in new Date, which reads it as milliseconds
     * since the epoch, before relative formatting.
     */
    UPDATED_AT(OrderStatus.Property.updatedAt, status -> formatRelative(new Date(status.getUpdatedAt()))),
    ;

    private final OrderStatus.Property key;
    private final UiFormatter<OrderStatus> formatter;

    public static String formatRelative(final Date date) {
        return RelativeDateTimeFormatter.getInstance().format(date);
    }

    UiOrderStatus(final OrderStatus.Property key, final UiFormatter<OrderStatus> formatter) {
        this.key = key;
        this.formatter = formatter;
    }

    @Override
    public OrderStatus.Property getKey() {
        return key;
    }

    @Override
    public UiFormatter<OrderStatus> getFormatter() {
        return formatter;
    }
}
