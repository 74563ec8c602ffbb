/*
 * Keeps a flat list of table rows with one row per leg of each order status, in step with the
 * order statuses the base manager adds and removes. addOrderStatuses turns each status into rows
 * that record the leg's position, and removeOrderStatuses drops every row whose parent status is
 * in the removed batch. New rows are appended, and the list only follows the current comparator
 * once sortEntries runs. setComparator stores the new order and schedules a re-sort through the
 * inherited sortDebounce instead of sorting at once.
 */
package tasty.ui.orderstatus;

import com.dough.boule.BouleArray;
import com.dough.trade.model.OrderStatus;
import com.dough.trade.model.OrderStatusLeg;
import com.dough.ui.bind.OrderStatusMarketPricingCalculator;
import com.dough.util.ArrayProxy;

import dagger.Lazy;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Provider;

import jsinterop.annotations.JsMethod;
import jsinterop.annotations.JsProperty;

import tasty.common.util.CollectionUtil;
import tasty.runloop.RunLoop;

/**
 * The data source for the order status leg table.  Each added order status has its legs
 * translated into row entries; when an order status is removed, all of its row entries
 * are removed as well.
 */
public class OrderStatusRowManager extends OrderStatusBaseManager {

    /**
     * Rows in display order. Rows added since the last sortEntries call sit at the end until the
     * next sort.
     */
    private final BouleArray<OrderStatusRow> rowEntries = new ArrayProxy<>();
    /**
     * Never null, because setComparator falls back to BY_UPDATED_AT_DESC when given null.
     */
    private Comparator<OrderStatusRow> comparator = BY_UPDATED_AT_DESC;
    private final Lazy<OrderStatusRowPaginatedColumnsManager> columnsManager;
    private final Provider<OrderStatusMarketPricingCalculator> pricingCalculatorProvider;

    @Inject
    public OrderStatusRowManager(RunLoop runLoop, OrderStatusPaginationManager paginationManager,
                                 Lazy<OrderStatusRowPaginatedColumnsManager> columnsManager,
                                 Provider<OrderStatusMarketPricingCalculator> pricingCalculatorProvider) {
        super(runLoop, paginationManager);
        this.columnsManager = columnsManager;
        this.pricingCalculatorProvider = pricingCalculatorProvider;
    }

    /**
     * Default order puts rows whose statuses sort first under
     * OrderStatusComparator.BY_UPDATED_AT_DESC first. Ties go by leg index ascending, so the rows
     * for legs 0, 1 and 2 of one status come out in that order.
     */
    static final Comparator<OrderStatusRow> BY_UPDATED_AT_DESC = (row1, row2) -> {
        final OrderStatus os1 = row1.getOrderStatus();
        final OrderStatus os2 = row2.getOrderStatus();
        int updatedAtCompare = OrderStatusComparator.BY_UPDATED_AT_DESC.compare(os1, os2);
        if (0 != updatedAtCompare) {
            // Sortable by updatedAt
            return updatedAtCompare;
        }
        // Sortable by orderLegIndex asc
        return Integer.compare(row1.getLegIndex(), row2.getLegIndex());
    };

    @Override
    protected void removeOrderStatuses(List<OrderStatus> items) {
        // A batch that CollectionUtil.isPresent rejects is ignored.
        if (!CollectionUtil.isPresent(items)) return;

        // A hash set keeps each per-row lookup constant-time. Matching relies on OrderStatus
        // equals and hashCode.
        Set<OrderStatus> removedStatuses = new HashSet<>(items);

        // Search a list of order Status Rows for those whose
        // parent order Statuses are in the removal list.
        List<OrderStatusRow> toRemove = new ArrayList<>();
        // Matches are collected first and removed afterwards, so rowEntries is not changed while
        // it is being iterated.
        for (OrderStatusRow row: rowEntries) {
            if (removedStatuses.contains(row.getOrderStatus())) {
                toRemove.add(row);
            }
        }

        rowEntries.removeAll(toRemove);
    }

    @Override
    protected void addOrderStatuses(List<OrderStatus> items) {
        if(!CollectionUtil.isPresent(items)) return;
        // Rows for the whole batch are built first and then appended in one addAll.
        List<OrderStatusRow> rowsToAdd = new ArrayList<>();
        for (OrderStatus orderStatus: items) {
            List<OrderStatusLeg> legs = orderStatus.getOrderStatusLegs();
            ListIterator<OrderStatusLeg> iter = legs.listIterator();
            while(iter.hasNext()) {
                // nextIndex is read before next, so i is the position of the leg about to be
                // returned; the first leg gets 0 and the third gets 2.
                int i = iter.nextIndex();
                OrderStatusLeg leg = iter.next();
                rowsToAdd.add(new OrderStatusRow(orderStatus, leg, i));
            }
        }
        rowEntries.addAll(rowsToAdd);
    }

    public void setComparator(Comparator<OrderStatusRow> comparator) {
        this.comparator = null==comparator? BY_UPDATED_AT_DESC : comparator;
        // Sorting is deferred through the inherited debounce, so calling this has no immediate
        // effect on rowEntries order.
        sortDebounce.schedule();
    }

    @Override
    protected void sortEntries() {
        rowEntries.sort(comparator);
    }

    @JsProperty
    public BouleArray<OrderStatusRow> getRowEntries() {
        return rowEntries;
    }

    @JsProperty
    public OrderStatusRowPaginatedColumnsManager getColumnsManager() {
        // Dagger's Lazy builds the columns manager on the first get and returns that same instance
        // afterwards.
        return columnsManager.get();
    }

    @JsMethod
    public OrderStatusMarketPricingCalculator createPricingCalculator() {
        // The provider is consulted on every call rather than being cached here.
        return pricingCalculatorProvider.get();
    }

}
