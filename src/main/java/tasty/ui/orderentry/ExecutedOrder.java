/*
 * Immutable JS-visible record of one filled order, built only through a static factory from an
 * OrderStatus.
 */
package tasty.ui.orderentry;

import com.dough.trade.model.OrderStatus;

import jsinterop.annotations.JsType;

@JsType
public class ExecutedOrder {
    /**
     * Side becomes "buy" or "sell" from isBuy, price is the order's limit price, quantity is the
     * total filled amount as a double, and timestamp is the getTime value of the fill time.
     */
    public static ExecutedOrder createDxExecutedOrderFromOrderStatus(OrderStatus orderStatus) {
        return new ExecutedOrder(
                orderStatus.getOrderNumber(),
                orderStatus.isBuy() ? "buy" : "sell",
                orderStatus.getLimitPrice(),
                orderStatus.getTotalFillQuantity().toDouble(),
                orderStatus.getFilledAt().getTime());
    }

    public final String id;
    public final String side;
    public final double price;
    public final double quantity;
    public final double timestamp;

    /**
     * Private, so createDxExecutedOrderFromOrderStatus is the only way to make an instance.
     */
    private ExecutedOrder(
        String id,
        String side,
        double price,
        double quantity,
        double timestamp
    ) {
        this.id = id;
        this.side = side;
        this.price = price;
        this.quantity = quantity;
        this.timestamp = timestamp;
    }
}
