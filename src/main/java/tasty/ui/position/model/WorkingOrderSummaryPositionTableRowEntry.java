/*
 * Summary row for one working order, with child rows for its legs. The leg rows are built by
 * createLegEntries from the order status passed to the constructor, through the LazyInit that
 * getLegRows reads. The row reports the order's underlying security and account, always reports
 * expanded and grouped, and carries a header flag that callers set.
 */
package tasty.ui.position.model;

import com.dough.trade.model.Account;
import com.dough.trade.model.LiquidityPool;
import com.dough.trade.model.OrderStatus;
import com.dough.trade.model.OrderStatusLeg;
import com.dough.trade.model.OrderType;
import com.dough.trade.model.Security;
import com.dough.trade.model.SecurityComparators;
import com.dough.util.LazyInit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import tasty.common.util.ListUtil;
import tasty.ui.position.PositionTableRowManager;

public class WorkingOrderSummaryPositionTableRowEntry extends PositionTableRowEntry implements WorkingOrderRowEntry {
	private final OrderStatus orderStatus;
	private final LazyInit<List<WorkingOrderLegPositionTableRowEntry>> legRows;
	/**
	 * False until setHeader is called.
	 */
	private boolean header;
	
	public WorkingOrderSummaryPositionTableRowEntry(OrderStatus orderStatus) {
		// Passes a null row manager, so getRowManager returns null for rows made this way.
		this(orderStatus, null);
	}
	
	public WorkingOrderSummaryPositionTableRowEntry(OrderStatus orderStatus, PositionTableRowManager rowManager) {
		super(null, rowManager, null, null, null);
		this.orderStatus = orderStatus;
		// Captures the constructor argument, so the legs come from the status given at
		// construction.
		this.legRows = new LazyInit<>(() -> createLegEntries(orderStatus));
	}
	
	/**
	 * For a liquidity allocation, the result holds only the leg that LiquidityPool.findAllocateLeg
	 * picks, and that row keeps grouped set to true. Otherwise each leg becomes a row in sorted
	 * order, and only the last row is ungrouped. For three legs, rows 1 and 2 stay grouped and row
	 * 3 is not.
	 */
	private static List<WorkingOrderLegPositionTableRowEntry> createLegEntries(OrderStatus orderStatus) {
		if (OrderType.LIQUIDITY_ALLOCATION == orderStatus.getOrderType()) {
			final OrderStatusLeg allocateLeg = LiquidityPool.findAllocateLeg(orderStatus);
			// Wraps the singleton in an ArrayList so the result is a mutable list, like the other
			// branch.
			return new ArrayList<>(Collections.singletonList(new WorkingOrderLegPositionTableRowEntry(allocateLeg)));
		}
		
		// Sorts a copy, so the order status's own leg list is left as it was.
		final List<OrderStatusLeg> orderStatusLegs = new ArrayList<>(orderStatus.getOrderStatusLegs());
		SecurityComparators.sort(orderStatusLegs);
		
		final List<WorkingOrderLegPositionTableRowEntry> entries = new ArrayList<>(orderStatusLegs.size());
		for (final OrderStatusLeg leg : orderStatusLegs) {
			entries.add(new WorkingOrderLegPositionTableRowEntry(leg));
		}
		
		ListUtil.getLast(entries).setGrouped(false);
		return entries;
	}
	
	public List<WorkingOrderLegPositionTableRowEntry> getLegRows() {
		return legRows.get();
	}
	
	@Override
	public OrderStatus getOrderStatus() {
		return orderStatus;
	}
	
	@Override
	public Security getSecurity() {
		return getUnderlyingSecurity();
	}
	
	@Override
	public Security getUnderlyingSecurity() {
		return orderStatus.getUnderlyingSecurity();
	}
	
	@Override
	public Account getAccount() {
		return orderStatus.getAccount();
	}
	
	@Override
	public boolean isHeader() {
		return header;
	}
	
	public void setHeader(boolean header) {
		this.header = header;
	}
	
	@Override
	public boolean isExpanded() {
		return true;
	}
	
	@Override
	public boolean isGrouped() {
		return true;
	}
	
	@Override
	public void expand() {}
	
	@Override
	public void collapse() {}
	
	@Override
	public void toggle() {}
	
	@Override
	public PositionTableRowManager getRowManager() {
		// Narrows the base type to the PositionTableRowManager type that the constructor takes.
		return (PositionTableRowManager) super.getRowManager();
	}
}
