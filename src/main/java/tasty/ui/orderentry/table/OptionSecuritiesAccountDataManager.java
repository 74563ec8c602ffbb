/*
 * Keeps per-strike and per-expiration helper objects up to date with the account's position
 * entries, the working legs of order statuses for the current underlying, and the legs of the
 * order entry being edited. Three array observers follow changes in array membership. For position
 * entries and order status legs they also attach weak observers to each element's quantity, so
 * that an in-place quantity change also triggers a recompute. Every trigger only schedules one of
 * three throttled updaters, and each updater recomputes all registered helpers from the current
 * arrays. Helpers are obtained from the create methods and must be passed back to the matching
 * teardown method, which stops notifying the manager.
 */
package tasty.ui.orderentry.table;

import com.dough.boule.BouleArray;
import com.dough.boule.ChangeEvent;
import com.dough.boule.Observer;
import com.dough.boule.WeakObserver;
import com.dough.boule.util.BouleArrayObserver;
import com.dough.trade.model.OptionExpiration;
import com.dough.trade.model.OrderEntry;
import com.dough.trade.model.OrderEntryLeg;
import com.dough.trade.model.OrderStatus;
import com.dough.trade.model.OrderStatusLeg;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.model.PositionType;
import com.dough.trade.model.Security;
import com.dough.trade.model.SecurityEntry;
import com.dough.trade.util.OptionUtil;
import com.dough.trade.util.OrderStatusUtil;
import com.dough.trade.util.UnderlyingUtil;
import com.dough.ui.model.FlattenedOrderStatusLegsAdapter;
import com.dough.ui.orderEntry.manager.OrderEntryLoadingState;
import com.dough.ui.orderEntry.manager.OrderEntryManager;

import java.util.ArrayList;
import java.util.List;

import tasty.common.Quantity;
import tasty.common.util.CollectionUtil;
import tasty.runloop.LoopRunnable;
import tasty.runloop.RunLoop;
import tasty.ui.orderstatus.UnderlyingOrderStatusesManager;

public class OptionSecuritiesAccountDataManager {

    /**
     * Flattens the order statuses set through setOrderStatuses into one observable array of their
     * legs. That array is watched by orderStatusLegsObserver from construction on.
     */
    private final FlattenedOrderStatusLegsAdapter flattenedOrderStatusLegsAdapter = new FlattenedOrderStatusLegsAdapter();
    /**
     * Watches membership of the position-entry array. Added entries get the quantity observer and
     * removed entries lose it, so only entries currently in the array report quantity changes.
     */
    private final BouleArrayObserver<PositionEntry> positionEntriesObserver = new BouleArrayObserver<>(new BouleArrayObserver.Callback<PositionEntry>() {
        @Override
        public void removedItems(List<PositionEntry> items, int startIndex, int endIndex) {
            handleRemovedPositionEntries(items);
        }
        @Override
        public void addedItems(List<PositionEntry> items, int startIndex, int endIndex) {
            handleAddedPositionEntries(items);
        }
    });
    private final BouleArrayObserver<OrderStatusLeg> orderStatusLegsObserver = new BouleArrayObserver<>(new BouleArrayObserver.Callback<OrderStatusLeg>() {
        @Override
        public void removedItems(List<OrderStatusLeg> items, int startIndex, int endIndex) {
            handleRemovedOrderStatusLegs(items);
        }
        @Override
        public void addedItems(List<OrderStatusLeg> items, int startIndex, int endIndex) {
            handleAddedOrderStatusLegs(items);
        }
    });
    /**
     * Order-entry legs get no per-leg observer. Only adding or removing a leg triggers a
     * recompute, so a quantity change on an existing leg is not picked up here.
     */
    private final BouleArrayObserver<OrderEntryLeg> orderEntryLegsObserver = new BouleArrayObserver<>(new BouleArrayObserver.Callback<OrderEntryLeg>() {
        @Override
        public void removedItems(List<OrderEntryLeg> items, int startIndex, int endIndex) {
            handleRemovedOrderEntryLegs();
        }
        @Override
        public void addedItems(List<OrderEntryLeg> items, int startIndex, int endIndex) {
            handleAddedOrderEntryLegs();
        }
    });
    /**
     * Registered helpers. Every updater iterates these lists in full, and teardown removes a
     * helper so it stops receiving values.
     */
    private final List<OptionStrikeAccountDataHelper> strikeHelpers = new ArrayList<>();
    private final List<OptionExpirationAccountDataHelper> expirationHelpers = new ArrayList<>();
    
    /**
     * Throttled runnables created in the constructor. Handlers only call schedule(), so a burst of
     * change events leads to a throttled recompute rather than one recompute per event.
     */
    private final LoopRunnable workingLegsUpdater;
    private final LoopRunnable positionEntriesUpdater;
    private final LoopRunnable orderEntryLegsUpdater;

    /**
     * Registered directly on each helper, not through a WeakObserver, and removed again in the
     * teardown methods.
     */
    private final Observer<ChangeEvent> helperSecurityObserver = event -> updateStrikeHelpers();
    private final Observer<ChangeEvent> helperExpirationObserver = event -> updateExpirationHelpers();

    private final Observer<ChangeEvent> positionEntryQuantityObserver = event -> handlePositionEntryQuantityChange();
    /**
     * The lambda stays referenced by a field for the manager's lifetime, while only the
     * WeakObserver wrapper is registered on the model objects.
     */
    private final WeakObserver<ChangeEvent> weakPositionEntryQuantityObserver = new WeakObserver<>(positionEntryQuantityObserver);

    private final Observer<ChangeEvent> workingLegRemainingQuantityObserver = event -> handleWorkingLegQuantityChange();
    private final WeakObserver<ChangeEvent> weakWorkingLegRemainingQuantityObserver = new WeakObserver<>(workingLegRemainingQuantityObserver);

    /**
     * Assigned in the constructor because the lambda reads from the orderEntryManager parameter.
     */
    private final Observer<ChangeEvent> orderEntryObserver;
    private final WeakObserver<ChangeEvent> weakOrderEntryObserver;

    private final Observer<ChangeEvent> underlyingSecurityObserver = event -> updateExpirationHelpers();
    private final WeakObserver<ChangeEvent> weakUnderlyingSecurityObserver = new WeakObserver<>(underlyingSecurityObserver);

    private final OrderEntryManager orderEntryManager;
    private final OrderEntryLoadingState orderEntryLoadingState;
    private final UnderlyingOrderStatusesManager orderStatusesManager;
    
    /**
     * Registers on the order-entry manager's orderEntry property and on the loading state's
     * underlying security. The order entry is applied only when that property changes, not at
     * construction.
     */
    public OptionSecuritiesAccountDataManager(RunLoop runLoop, OrderEntryManager orderEntryManager, OrderEntryLoadingState orderEntryLoadingState, UnderlyingOrderStatusesManager orderStatusesManager) {
        this.orderEntryManager = orderEntryManager;
        orderEntryObserver = event -> setOrderEntry(orderEntryManager.getOrderEntry());
        weakOrderEntryObserver = new WeakObserver<>(orderEntryObserver);
        orderEntryManager.addObserver(OrderEntryManager.Property.orderEntry, weakOrderEntryObserver);
        this.orderEntryLoadingState = orderEntryLoadingState;
        orderEntryLoadingState.addObserver(OrderEntryLoadingState.Property.underlyingSecurity, weakUnderlyingSecurityObserver);
        this.orderStatusesManager = orderStatusesManager;

        workingLegsUpdater = runLoop.throttle(33L, this::updateWorkingLegs);
        positionEntriesUpdater = runLoop.throttle(33L, this::updatePositionEntries);
        orderEntryLegsUpdater = runLoop.throttle(33L, this::updateOrderEntryLegs);
        
        // The adapter owns the flattened legs array, so this source is set once. Later
        // setOrderStatuses calls change the adapter's input instead of this observer's source.
        orderStatusLegsObserver.setSource(flattenedOrderStatusLegsAdapter.getOrderStatusLegs());
    }
    
    /**
     * No recompute is scheduled here. The helper receives values once its security is set, because
     * that change fires helperSecurityObserver.
     */
    public OptionStrikeAccountDataHelper createStrikeHelper() {
        OptionStrikeAccountDataHelper helper = new OptionStrikeAccountDataHelper(this);
        strikeHelpers.add(helper);
        helper.addObserver(OptionStrikeAccountDataHelper.Property.security, helperSecurityObserver);
        return helper;
    }
    public OptionExpirationAccountDataHelper createExpirationHelper() {
        OptionExpirationAccountDataHelper helper = new OptionExpirationAccountDataHelper(this);
        expirationHelpers.add(helper);
        helper.addObserver(OptionExpirationAccountDataHelper.Property.optionExpiration, helperExpirationObserver);
        return helper;
    }
    
    /**
     * Removes the observer only if the helper was still registered, so tearing down an unknown or
     * already removed helper has no effect.
     */
    public void teardownStrikeHelper(OptionStrikeAccountDataHelper helper) {
        boolean removed = strikeHelpers.remove(helper);
        if (removed) {
            helper.removeObserver(OptionStrikeAccountDataHelper.Property.security, helperSecurityObserver);
        }
    }
    public void teardownExpirationHelper(OptionExpirationAccountDataHelper helper) {
        boolean removed = expirationHelpers.remove(helper);
        if (removed) {
            helper.removeObserver(OptionExpirationAccountDataHelper.Property.optionExpiration, helperExpirationObserver);
        }
    }
    
    private void handlePositionEntryQuantityChange() {
        positionEntriesUpdater.schedule();
    }
    
    private void handleWorkingLegQuantityChange() {
        workingLegsUpdater.schedule();
    }
    
    /**
     * A strike helper holds only position and working-leg data, so order-entry legs need no
     * recompute on a security change.
     */
    private void updateStrikeHelpers() {
        positionEntriesUpdater.schedule();
        workingLegsUpdater.schedule();
    }
    
    /**
     * Expiration helpers use all three flags. This also runs when the loading state's underlying
     * security changes, because every expiration match compares against that underlying.
     */
    private void updateExpirationHelpers() {
        positionEntriesUpdater.schedule();
        workingLegsUpdater.schedule();
        orderEntryLegsUpdater.schedule();
    }
    
    /**
     * For strike helpers the first position entry whose security equals the helper's security
     * supplies the quantity and type; with no match the helper gets ZERO and NO_POSITION.
     * Expiration helpers only learn whether any positive position matches their expiration and the
     * underlying.
     */
    private void updatePositionEntries() {
        for (OptionStrikeAccountDataHelper helper : strikeHelpers) {
            Security security = helper.getSecurity();
            SecurityEntry securityEntry = findSecurityEntry(getPositionEntries(), security);
            Quantity quantity = securityEntry == null ? Quantity.ZERO : securityEntry.getQuantity();
            PositionType positionType = securityEntry == null ? PositionType.NO_POSITION : securityEntry.getPositionType();
            // The type is set before the quantity because the quantity setter fires change events
            // and the type setter does not. Code that reacts to the quantity change then already
            // reads the new type.
            helper.setPositionType(positionType);
            helper.setPositionEntryQuantity(quantity);
        }
        for (OptionExpirationAccountDataHelper helper : expirationHelpers) {
            OptionExpiration optionExpiration = helper.getOptionExpiration();
            boolean hasPositionEntry = hasMatchingSecurityEntry(getPositionEntries(), optionExpiration);
            helper.setHasPositionEntry(hasPositionEntry);
        }
    }
    /**
     * Strike helpers get the summed remaining quantity of working legs on their security.
     * Expiration helpers get whether any working leg shares their expiration and the underlying.
     */
    private void updateWorkingLegs() {
        for (OptionStrikeAccountDataHelper helper : strikeHelpers) {
            Security security = helper.getSecurity();
            Quantity quantity = findRemainingWorkingQuantity(getOrderStatusLegs(), security);
            helper.setWorkingLegRemainingQuantity(quantity);
        }
        for (OptionExpirationAccountDataHelper helper : expirationHelpers) {
            OptionExpiration optionExpiration = helper.getOptionExpiration();
            boolean hasWorkingLeg = hasMatchingWorkingOrderStatusLeg(getOrderStatusLegs(), optionExpiration);
            helper.setHasWorkingLeg(hasWorkingLeg);
        }
    }
    /**
     * Only expiration helpers are updated; a leg counts only if its quantity is above zero.
     */
    private void updateOrderEntryLegs() {
        for (OptionExpirationAccountDataHelper helper : expirationHelpers) {
            OptionExpiration optionExpiration = helper.getOptionExpiration();
            boolean hasOrderEntryLeg = hasMatchingSecurityEntry(getOrderEntryLegs(), optionExpiration);
            helper.setHasOrderEntryLeg(hasOrderEntryLeg);
        }
    }

    /**
     * Returns false when the expiration, the legs or the loading state's underlying security is
     * null. Otherwise it returns true at the first leg with the same expiration and underlying
     * whose order status is working.
     */
    private boolean hasMatchingWorkingOrderStatusLeg(List<OrderStatusLeg> legs, OptionExpiration optionExpiration) {
        if (null == optionExpiration) {
            return false;
        }
        if (null == legs) {
            return false;
        }
        Security underlyingSecurity = orderEntryLoadingState.getUnderlyingSecurity();
        if (null == underlyingSecurity) {
            return false;
        }
        for (OrderStatusLeg leg : legs) {
            if (OptionUtil.sameExpiration(leg, optionExpiration) && UnderlyingUtil.isSameUnderlying(leg, underlyingSecurity) && OrderStatusUtil.isWorking(leg.getOrderStatus())) {
                return true;
            }
        }
        return false;
    }
    /**
     * Used for both position entries and order-entry legs. Null inputs give false, and an entry
     * with zero quantity never matches even if its expiration and underlying match.
     */
    private <T extends SecurityEntry> boolean hasMatchingSecurityEntry(List<T> securityEntries, OptionExpiration optionExpiration) {
        if (null == optionExpiration) {
            return false;
        }
        if (null == securityEntries) {
            return false;
        }
        Security underlyingSecurity = orderEntryLoadingState.getUnderlyingSecurity();
        if (null == underlyingSecurity) {
            return false;
        }
        for (SecurityEntry securityEntry : securityEntries) {
            if (OptionUtil.sameExpiration(securityEntry, optionExpiration) && UnderlyingUtil.isSameUnderlying(securityEntry, underlyingSecurity) && securityEntry.getQuantity().isGreaterThanZero()) {
                return true;
            }
        }
        return false;
    }
    /**
     * With duplicates the first equal security wins. A null or empty list, or a null security,
     * gives null, which callers map to ZERO and NO_POSITION.
     */
    private <T extends SecurityEntry> SecurityEntry findSecurityEntry(List<T> entries, Security security) {
        if (!CollectionUtil.isPresent(entries) || null == security) {
            return null;
        }
        for (SecurityEntry entry : entries) {
            if (security.equals(entry.getSecurity())) {
                return entry;
            }
        }
        return null;
    }
    /**
     * Sums the remaining quantities of working legs on exactly this security. Example: working
     * legs with 3 and 2 remaining plus a non-working leg with 4 give 5. A null security gives
     * ZERO.
     */
    private Quantity findRemainingWorkingQuantity(List<OrderStatusLeg> entries, Security security) {
        if (null == security) {
            return Quantity.ZERO;
        }
        Quantity quantity = Quantity.ZERO;
        for (OrderStatusLeg entry : entries) {
            if (!OrderStatusUtil.isWorking(entry.getOrderStatus())) {
                continue;
            }
            if (!security.equals(entry.getSecurity())) {
                continue;
            }
            quantity = quantity.add(entry.getRemainingQuantity());
        }
        return quantity;
    }

    /**
     * Attaching before scheduling ensures the recompute sees the new entries, and later quantity
     * changes on them schedule further recomputes.
     */
    private void handleAddedPositionEntries(List<PositionEntry> entries) {
        for (PositionEntry entry : entries) {
            entry.addObserver(PositionEntry.Property.quantity, weakPositionEntryQuantityObserver);
        }
        positionEntriesUpdater.schedule();
    }
    private void handleRemovedPositionEntries(List<PositionEntry> entries) {
        for (PositionEntry entry : entries) {
            entry.removeObserver(PositionEntry.Property.quantity, weakPositionEntryQuantityObserver);
        }
        positionEntriesUpdater.schedule();
    }
    
    /**
     * Order status legs follow the same pattern on remainingQuantity and feed the working-leg
     * updater.
     */
    private void handleAddedOrderStatusLegs(List<OrderStatusLeg> entries) {
        for (OrderStatusLeg entry : entries) {
            entry.addObserver(OrderStatusLeg.Property.remainingQuantity, weakWorkingLegRemainingQuantityObserver);
        }
        workingLegsUpdater.schedule();
    }
    private void handleRemovedOrderStatusLegs(List<OrderStatusLeg> entries) {
        for (OrderStatusLeg entry : entries) {
            entry.removeObserver(OrderStatusLeg.Property.remainingQuantity, weakWorkingLegRemainingQuantityObserver);
        }
        workingLegsUpdater.schedule();
    }
    
    private void handleAddedOrderEntryLegs() {
        orderEntryLegsUpdater.schedule();
    }
    private void handleRemovedOrderEntryLegs() {
        orderEntryLegsUpdater.schedule();
    }
    
    public BouleArray<PositionEntry> getPositionEntries() {
        return positionEntriesObserver.getSource();
    }
    public void setPositionEntries(BouleArray<PositionEntry> source) {
        positionEntriesObserver.setSource(source, true);
    }
    public void setOrderStatuses(BouleArray<OrderStatus> source) {
        flattenedOrderStatusLegsAdapter.setSource(source);
    }
    public BouleArray<OrderStatus> getOrderStatuses() {
        return flattenedOrderStatusLegsAdapter.getSource();
    }
    public BouleArray<OrderStatusLeg> getOrderStatusLegs() {
        return flattenedOrderStatusLegsAdapter.getOrderStatusLegs();
    }
    public BouleArray<OrderEntryLeg> getOrderEntryLegs() {
        return orderEntryLegsObserver.getSource();
    }
    /**
     * A null order entry detaches the leg source, so the leg list reads as null and every
     * expiration helper gets false. A recompute is scheduled in both cases.
     */
    public void setOrderEntry(OrderEntry orderEntry) {
        if (null == orderEntry) {
            orderEntryLegsObserver.setSource(null);
        } else {
            orderEntryLegsObserver.setSource(orderEntry.getLegs());
        }
        orderEntryLegsUpdater.schedule();
    }
    
    /**
     * Switches to the order statuses the order-status manager holds for the expiration's
     * underlying. If that underlying is null the previous order statuses stay in place.
     */
    public void setOptionExpiration(OptionExpiration optionExpiration) {
        Security security = optionExpiration.getUnderlyingSecurity();
        if (security != null) {
            BouleArray<OrderStatus> relatedOrderStatuses = orderStatusesManager.get(security);
            setOrderStatuses(relatedOrderStatuses);
        }
    }

}
