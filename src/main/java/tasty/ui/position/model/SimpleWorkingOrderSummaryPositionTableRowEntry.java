/*
 * Summary row that stands for a set of working order statuses. Callers add and remove statuses in
 * batches, and each batch rewrites a count label kept in a property that outside code can only
 * read. It has no leg rows, always reports collapsed, and ignores expand, collapse and toggle.
 */
package tasty.ui.position.model;

import com.dough.boule.BouleReadOnlyWrapperProperty;
import com.dough.boule.Key;
import com.dough.boule.ReadOnlyProperty;
import com.dough.trade.model.OrderStatus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import tasty.common.util.StringUtil;
import tasty.ui.position.PositionTableRowManager;

public class SimpleWorkingOrderSummaryPositionTableRowEntry extends WorkingOrderSummaryPositionTableRowEntry {
	public enum Property implements Key { summaryText }
	
	/**
	 * Duplicates are kept and counted; removeAll drops every equal copy.
	 */
	private final List<OrderStatus> orderStatuses = new ArrayList<>();
	/**
	 * The constructor does not call updateSummaryText, so this holds no label until the first add
	 * or remove.
	 */
	private final BouleReadOnlyWrapperProperty<String> summaryText = new BouleReadOnlyWrapperProperty<>(this, Property.summaryText);
	
	public SimpleWorkingOrderSummaryPositionTableRowEntry(OrderStatus orderStatus, PositionTableRowManager rowManager) {
		super(orderStatus, rowManager);
	}
	
	public void addOrderStatuses(List<OrderStatus> addedOrderStatuses) {
		orderStatuses.addAll(addedOrderStatuses);
		updateSummaryText();
	}
	
	public void removeOrderStatuses(List<OrderStatus> removedOrderStatuses) {
		orderStatuses.removeAll(removedOrderStatuses);
		updateSummaryText();
	}
	
	private void updateSummaryText() {
		final int statusSize = orderStatuses.size();
		// With 3 statuses the label begins "View 3 working ", followed by the word
		// StringUtil.pluralize picks for 3.
		summaryText.set("View " + statusSize + " working " + StringUtil.pluralize(statusSize, "order", "orders"));
	}
	
	public ReadOnlyProperty<String> summaryTextProperty() {
		return summaryText.getReadOnlyProperty();
	}
	
	public String getSummaryText() {
		return summaryText.get();
	}
	
	/**
	 * Returns the live list, so changing it directly leaves the label stale until the next add or
	 * remove.
	 */
	public List<OrderStatus> getOrderStatuses() {
		return orderStatuses;
	}
	
	@Override
	public List<WorkingOrderLegPositionTableRowEntry> getLegRows() {
		return Collections.emptyList();
	}
	
	@Override
	public boolean isExpanded() {
		return false;
	}
	
	@Override
	public void expand() {}
	
	@Override
	public void collapse() {}
	
	@Override
	public void toggle() {}
}
