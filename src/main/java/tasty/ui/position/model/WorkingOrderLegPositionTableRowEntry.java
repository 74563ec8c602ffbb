/*
 * Row for one leg of a working order. Its order status, account and security are all read from the
 * wrapped leg, and the security reported is the underlying of the leg's security. The row is never
 * a header, always reports expanded, and ignores expand, collapse and toggle.
 */
package tasty.ui.position.model;

import com.dough.trade.model.Account;
import com.dough.trade.model.OrderStatus;
import com.dough.trade.model.OrderStatusLeg;
import com.dough.trade.model.Security;

import jsinterop.annotations.JsProperty;

public class WorkingOrderLegPositionTableRowEntry extends PositionTableRowEntry implements WorkingOrderRowEntry {
	private final OrderStatusLeg orderStatusLeg;
	/**
	 * Starts true; the summary row's leg builder clears it only on the last leg of a sorted list.
	 */
	private boolean grouped = true;
	
	public WorkingOrderLegPositionTableRowEntry(OrderStatusLeg orderStatusLeg) {
		// Every base-class argument is null, so this row reads what it reports from
		// orderStatusLeg.
		super(null, null, null, null, null);
		this.orderStatusLeg = orderStatusLeg;
	}
	
	@Override
	public boolean isGrouped() {
		return grouped;
	}
	
	public void setGrouped(boolean grouped) {
		this.grouped = grouped;
	}
	
	@JsProperty
	public OrderStatusLeg getOrderStatusLeg() {
		return orderStatusLeg;
	}
	
	@Override
	public OrderStatus getOrderStatus() {
		return orderStatusLeg.getOrderStatus();
	}
	
	@Override
	public Security getSecurity() {
		// Returns the same value as getUnderlyingSecurity, not the leg's own security.
		return getUnderlyingSecurity();
	}
	
	@Override
	public Security getUnderlyingSecurity() {
		return orderStatusLeg.getSecurity().getUnderlyingSecurity();
	}
	
	@Override
	public Account getAccount() {
		return orderStatusLeg.getAccount();
	}
	
	@Override
	public boolean isHeader() {
		return false;
	}
	
	@Override
	public boolean isExpanded() {
		return true;
	}
	
	@Override
	public void expand() {}
	
	@Override
	public void collapse() {}
	
	@Override
	public void toggle() {}
}
