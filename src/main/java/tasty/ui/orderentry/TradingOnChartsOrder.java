/*
 * Describes one working order in the form the chart script reads, through public fields and two
 * JsType methods. The static factory pulls the order number, account, side, expected quantity,
 * order type, limit cost and stop price from an OrderStatus. The constructor then turns the
 * quantity into a double and the order type into the chart's string. It computes the price text
 * last, from the finished object.
 */
package tasty.ui.orderentry;

import com.dough.trade.model.OrderStatus;
import com.dough.trade.model.OrderType;
import com.dough.trade.model.Security;

import jsinterop.annotations.JsMethod;
import jsinterop.annotations.JsType;

import tasty.common.Quantity;
import tasty.ui.util.TradingOnChartsTranslateUtil;

@JsType
public class TradingOnChartsOrder {

    public final String id;
    public final String accountId;
    public final String side;
    public final double quantity;
    public final Security security;
    /**
     * Unlike the other fields, the two prices are not final, though nothing in this class changes
     * them after construction.
     */
    public double limitPrice;
    public double stopTriggerPrice;
    public final boolean canCreateOCO;
    public final String orderType;
    public final OrderType originalOrderType;
    public final String orderPriceText;

    /**
     * A missing limit cost becomes 0, the value hasLimitPrice treats as no price. Orders built
     * here always get canCreateOCO false.
     */
    public static TradingOnChartsOrder createDxWorkingOrderFromOrderStatus(OrderStatus orderStatus) {
        return createDxWorkingOrder(
                orderStatus.getOrderNumber(),
                orderStatus.getAccount().getAccountId(),
                orderStatus.isBuy() ? "buy" : "sell",
                orderStatus.getTotalExpectedFillQuantity(),
                orderStatus.getOrderType(),
                null == orderStatus.getLimitCost() ? 0 : orderStatus.getLimitCost().getValue(),
                orderStatus.getStopTriggerPrice(),
                orderStatus.getSecurity(),
                false
        );
    }

    public static TradingOnChartsOrder createDxWorkingOrder(
            String id,
            String accountId,
            String side,
            Quantity quantity,
            OrderType orderType,
            double limitPrice,
            double stopTriggerPrice,
            Security security,
            boolean canCreateOCO
    ) {
        return new TradingOnChartsOrder(
                id,
                accountId,
                side,
                quantity,
                orderType,
                limitPrice,
                stopTriggerPrice,
                security,
                canCreateOCO
        );
    }

    private TradingOnChartsOrder(
            String id,
            String accountId,
            String side,
            Quantity quantity,
            OrderType orderType,
            double limitPrice,
            double stopTriggerPrice,
            Security security,
            boolean canCreateOCO
    ) {
        this.id = id;
        this.accountId = accountId;
        this.side = side;
        this.quantity = quantity.toDouble();
        this.orderType = TradingOnChartsTranslateUtil.toDxOrderTypeString(orderType);
        this.canCreateOCO = canCreateOCO;
        this.stopTriggerPrice = stopTriggerPrice;
        this.limitPrice = limitPrice;
        this.originalOrderType = orderType;
        this.security = security;
        // Passes this to the translator, so it must come after every field it might read is
        // assigned.
        this.orderPriceText = TradingOnChartsTranslateUtil.toOrderPrice(this);
    }

    @JsMethod
    public boolean hasLimitPrice() {
        // 0.0 means no price, so a real price of exactly zero reads as absent.
        return limitPrice != 0.0;
    }

    @JsMethod
    public boolean hasStopTriggerPrice() {
        return stopTriggerPrice != 0.0;
    }
}
