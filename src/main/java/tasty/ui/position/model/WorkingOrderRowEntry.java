/*
 * Lets summary and leg rows alike report their order status.
 */
package tasty.ui.position.model;

import com.dough.trade.model.OrderStatus;

import jsinterop.annotations.JsProperty;

public interface WorkingOrderRowEntry {
	@JsProperty
	public OrderStatus getOrderStatus();
}
