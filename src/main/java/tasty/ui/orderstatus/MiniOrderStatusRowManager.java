/*
 * Keeps the flat observable list of MiniOrderStatusRow objects for the compact order-status view,
 * driven by the add, remove and sort hooks of OrderStatusBaseManager. Each added order becomes a
 * header row, a price row and one row per leg, in that order. Removing an order tears down and
 * drops every row that belongs to it. The security filter and the preference binding are passed
 * through to the pagination manager.
 */
package tasty.ui.orderstatus;

import com.dough.boule.BouleArray;
import com.dough.boule.TearDownable;
import com.dough.trade.model.OrderStatus;
import com.dough.trade.model.OrderStatusLeg;
import com.dough.trade.model.Security;
import com.dough.util.ArrayProxy;

import dagger.Reusable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;

import javax.inject.Inject;

import jsinterop.annotations.JsProperty;

import tasty.common.util.CollectionUtil;
import tasty.runloop.RunLoop;
import tasty.ui.preferences.MiniOrderStatusPreferences;

@Reusable
public class MiniOrderStatusRowManager extends OrderStatusBaseManager {

    private final BouleArray<MiniOrderStatusRow> rowEntries = new ArrayProxy<>();

    @Inject
    public MiniOrderStatusRowManager(RunLoop runLoop, OrderStatusPaginationManager paginationManager) {
        super(runLoop, paginationManager);
    }
    
    @Override
    protected void removeOrderStatuses(List<OrderStatus> items) {
        // When isPresent rejects the list, nothing is added or torn down.
        if (!CollectionUtil.isPresent(items)) return;
        
        // A HashSet makes each row lookup constant time, and matching depends on how OrderStatus
        // defines equals and hashCode.
        Set<OrderStatus> removedStatuses = new HashSet<>(items);
        // Rows are collected and removed after the loop so that rowEntries is not changed while it
        // is being iterated. Each row is torn down first so its state observer is detached.
        List<MiniOrderStatusRow> toRemove = new ArrayList<>();
        for (MiniOrderStatusRow row : rowEntries) {
            if (removedStatuses.contains(row.getOrderStatus())) {
                toRemove.add(row);
                row.tearDown();
            }
        }
        
        rowEntries.removeAll(toRemove);
    }
    
    @Override
    protected void addOrderStatuses(List<OrderStatus> items) {
        if (!CollectionUtil.isPresent(items)) return;
        
        List<MiniOrderStatusRow> rowsToAdd = new ArrayList<>();
        for (OrderStatus orderStatus : items) {
            List<OrderStatusLeg> legs = orderStatus.getOrderStatusLegs();
            // An order with two legs yields four rows: header (-2), price (-1), leg 0 and leg 1.
            rowsToAdd.add(MiniOrderStatusRow.createHeaderRow(orderStatus));
            rowsToAdd.add(MiniOrderStatusRow.createPriceRow(orderStatus));

            ListIterator<OrderStatusLeg> iter = legs.listIterator();
            while (iter.hasNext()) {
                // nextIndex is read before next so that i is the zero-based index of the leg about
                // to be returned.
                int i = iter.nextIndex();
                OrderStatusLeg leg = iter.next();
                rowsToAdd.add(MiniOrderStatusRow.create(orderStatus, leg, i));
            }
        }
        // All rows for all orders go in with one addAll call instead of one call per row.
        rowEntries.addAll(rowsToAdd);
    }
    
    @Override
    protected void sortEntries() {
        // Sorts with the BY_UPDATED_AT_DESC comparator defined in OrderStatusRowManager.
        rowEntries.sort(OrderStatusRowManager.BY_UPDATED_AT_DESC);
    }
    
    @JsProperty
    public BouleArray<MiniOrderStatusRow> getRowEntries() {
        return rowEntries;
    }
    
    /**
     * Narrows the orders that are loaded by setting the security on the pagination manager's input
     * filter.
     */
    public void setSecurity(Security security) {
        paginationManager.getInputFilter().setSecurity(security);
    }

    /**
     * The returned TearDownable comes from the pagination manager and ends the preference binding.
     */
    public TearDownable loadAndBindToPreference(MiniOrderStatusPreferences preferences) {
        return paginationManager.loadAndBindToPreference(preferences);
    }
}
