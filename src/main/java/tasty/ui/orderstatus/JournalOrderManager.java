/*
 * Keeps a list of order statuses for journal views and links them to journal orders. The base
 * manager's add, remove and sort hooks all act on one BouleArray exposed to JavaScript, and the
 * sort puts the most recent update first. The filled and canceled lookups go through the
 * pagination manager's status filter, and each method sets that filter up before reading it.
 * Journal orders are matched to order statuses by comparing the order number with the journal
 * order's id.
 */
package tasty.ui.orderstatus;

import com.dough.boule.BouleArray;
import com.dough.trade.model.Order;
import com.dough.trade.model.OrderStatus;
import com.dough.tw.journal.TwJournalOrder;
import com.dough.util.ArrayProxy;

import dagger.Reusable;

import java.util.Comparator;
import java.util.EnumSet;
import java.util.List;

import javax.inject.Inject;

import jsinterop.annotations.JsMethod;
import jsinterop.annotations.JsProperty;

import tasty.common.util.CollectionUtil;
import tasty.runloop.RunLoop;

@Reusable
public class JournalOrderManager extends OrderStatusBaseManager {

    private final BouleArray<OrderStatus> orderStatuses = new ArrayProxy<>();

    /**
     * Used by sortEntries; it starts as the journal comparator below.
     */
    private Comparator<OrderStatus> comparator = BY_UPDATED_AT_DESC;

    @Inject
    public JournalOrderManager(RunLoop runLoop, OrderStatusPaginationManager paginationManager) {
        super(runLoop, paginationManager);
    }

    /**
     * With equal update times and 1 and 3 entry legs, Integer.compare(1, 3) gives -1, so the
     * one-leg order sorts ahead.
     */
    final static Comparator<OrderStatus> BY_UPDATED_AT_DESC = (os1, os2) -> {
        int updatedAtCompare = OrderStatusComparator.BY_UPDATED_AT_DESC.compare(os1, os2);
        if (0 != updatedAtCompare)
            return updatedAtCompare;

        // on a tie, orders with fewer entry legs come first
        return Integer.compare(os1.getEntryLegs().size(), os2.getEntryLegs().size());
    };

    @Override
    protected void removeOrderStatuses(List<OrderStatus> items) {
        // Returns early when CollectionUtil.isPresent rejects the list, so removeAll is never
        // called with it.
        if (!CollectionUtil.isPresent(items)) return;
        this.orderStatuses.removeAll(items);
    }

    @Override
    protected void addOrderStatuses(List<OrderStatus> items) {
        if (!CollectionUtil.isPresent(items)) return;
        this.orderStatuses.addAll(items);
    }

    @Override
    protected void sortEntries() {
        this.orderStatuses.sort(this.comparator);
    }

    @JsProperty
    public BouleArray<OrderStatus> getOrderStatuses() {
        return this.orderStatuses;
    }

    @JsMethod
    public BouleArray<OrderStatus> getFilledOrders() {
        // Sets the visual states, then calls checkAll, and reads the filtered list only after both
        // calls; the states set here remain on that filter object for its next reader.
        OrderStatusStateFilter statusStateFilter = this.paginationManager.getStatusFilter();
        // check only filled
        statusStateFilter.setVisualStates(EnumSet.of(VisualOrderStatusState.FILLED));
        statusStateFilter.checkAll();
        return statusStateFilter.getFilteredOrderStatuses();
    }

    @JsMethod
    public BouleArray<OrderStatus> getCancelledOrders() {
        OrderStatusStateFilter statusStateFilter = this.paginationManager.getStatusFilter();
        // check only canceled
        statusStateFilter.setVisualStates(EnumSet.of(VisualOrderStatusState.CANCELED));
        statusStateFilter.checkAll();
        return statusStateFilter.getFilteredOrderStatuses();
    }

    @JsMethod
    public OrderStatus getOrderStatusForJournalOrder(TwJournalOrder journalOrder) {
        // A null journal order yields null without touching the filter.
        if (null == journalOrder) return null;

        OrderStatusStateFilter statusStateFilter = this.paginationManager.getStatusFilter();
        // check only filled and canceled
        statusStateFilter.setVisualStates(EnumSet.of(VisualOrderStatusState.CANCELED, VisualOrderStatusState.FILLED));
        statusStateFilter.checkAll();

        // Returns the first filtered status whose order number equals the journal order's id, or
        // null when none matches.
        return statusStateFilter
                .getFilteredOrderStatuses()
                .stream()
                .filter(orderStatus -> orderStatus.getOrderNumber().equals(journalOrder.getId()))
                .findFirst()
                .orElse(null);
    }

    @JsMethod
    public boolean isOrderSelected(OrderStatus orderStatus, Order selected) {
        // Compares by order number rather than by identity, so a different instance of the same
        // order still counts as selected; any other kind of Order gives false.
        if (selected instanceof OrderStatus) {
            return orderStatus.getOrderNumber().equals(((OrderStatus) selected).getOrderNumber());
        }
        else if (selected instanceof TwJournalOrder) {
            return orderStatus.getOrderNumber().equals(((TwJournalOrder) selected).getId());
        }
        return false;
    }
}
