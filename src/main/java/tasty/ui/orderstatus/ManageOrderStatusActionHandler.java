/*
 * Callbacks exposed to JavaScript through JsType for order status menu actions: replace, similar
 * and opposite orders, viewing or cancelling a complex order, and futures roll replacement. Most
 * return a RequestState, while the confirm and can-view checks return a boolean.
 */
package tasty.ui.orderstatus;

import com.dough.trade.model.ComplexOrderStatus;
import com.dough.trade.model.OrderStatus;
import com.dough.util.RequestState;

import jsinterop.annotations.JsType;

@JsType
public interface ManageOrderStatusActionHandler {
    RequestState replaceOrder(OrderStatus orderStatus);

    RequestState similarOrder(OrderStatus orderStatus);

    RequestState oppositeOrder(OrderStatus orderStatus);

    boolean confirmCancelComplexOrder(ComplexOrderStatus complexOrderStatus, String legDescription);

    boolean canViewComplexOrder();

    RequestState viewComplexOrder(ComplexOrderStatus complexOrderStatus);

    RequestState showReplaceFuturesRoll(OrderStatus orderStatus);
}
