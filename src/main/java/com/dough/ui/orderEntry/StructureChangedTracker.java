/*
 * Follows whichever order entry OrderEntryManager currently holds. When that entry is replaced,
 * the leg array and leg property observers move from the old entry's legs to the new one's. Leg
 * additions and removals, and edits of a leg's security, action or quantity, all go through
 * changed. changed records whether expirations or strikes may have moved and schedules the
 * run-loop notifier. When the notifier runs, trigger builds one StructureChangedEvent from the
 * change types gathered so far and clears them.
 */
package com.dough.ui.orderEntry;

import androidx.annotation.Nullable;

import com.dough.boule.ArrayEvent;
import com.dough.boule.ChangeEvent;
import com.dough.boule.Observer;
import com.dough.orderEntry.util.OrderEntryUtil;
import com.dough.trade.model.OrderEntry;
import com.dough.trade.model.OrderEntryLeg;
import com.dough.trade.model.Security;
import com.dough.ui.manager.BaseChangedEventer;
import com.dough.ui.orderEntry.manager.OrderEntryManager;

import dagger.Reusable;

import java.util.EnumSet;
import java.util.Objects;
import java.util.Set;

import javax.inject.Inject;

import tasty.runloop.RunLoop;
import tasty.runloop.ScheduleOnce;

/**
 * Watches the structure of the current order entry (the order itself, its legs, their securities, actions and
 * quantities) and tells its observers once per run loop turn that it changed.
 */
@Reusable
public class StructureChangedTracker extends BaseChangedEventer<StructureChangedEvent> {
    private final OrderEntryManager orderEntryManager;
    private final ScheduleOnce notifier;
    /**
     * Gathers change types between notifications; createEvent passes them to the event and then
     * clears them, so each event carries only what happened since the previous one.
     */
    private final Set<StructureChangedEvent.ChangeType> pendingChanges = EnumSet.noneOf(StructureChangedEvent.ChangeType.class);
    private final Observer<ChangeEvent> legObserver = this::legChanged;
    private final Observer<ArrayEvent<OrderEntryLeg>> legsObserver = this::legsChanged;
    @Nullable
    private OrderEntry watched;

    @Inject
    public StructureChangedTracker(RunLoop runLoop, OrderEntryManager orderEntryManager) {
        this.orderEntryManager = orderEntryManager;
        this.notifier = runLoop.scheduleOnce(this::trigger);
        orderEntryManager.addObserver(OrderEntryManager.Property.orderEntry, event -> watch(orderEntryManager.getOrderEntry()));
        watch(orderEntryManager.getOrderEntry());
    }

    @Nullable
    public OrderEntry getOrderEntry() {
        return this.orderEntryManager.getOrderEntry();
    }

    public boolean isOrderEntryEmpty() {
        return OrderEntryUtil.isEmpty(getOrderEntry());
    }

    @Override
    protected StructureChangedEvent createEvent() {
        // StructureChangedEvent copies the set into its own EnumSet, so clearing pendingChanges
        // right afterwards does not empty the event.
        final StructureChangedEvent event = new StructureChangedEvent(this, getOrderEntry(), this.pendingChanges);
        this.pendingChanges.clear();
        return event;
    }

    // region watching
    private void watch(@Nullable OrderEntry orderEntry) {
        // The old entry's legs are unwatched before the reference moves; otherwise they would keep
        // reporting into this tracker.
        if (null != this.watched) {
            this.watched.getLegs().removeArrayObserver(this.legsObserver);
            this.watched.getLegs().forEach(this::unwatchLeg);
        }
        this.watched = orderEntry;
        if (null != orderEntry) {
            orderEntry.getLegs().addArrayObserver(this.legsObserver);
            orderEntry.getLegs().forEach(this::watchLeg);
        }
        // A new entry counts as a change of both expirations and strikes, even when it is null or
        // the same entry as before.
        changed(true, true);
    }

    private void watchLeg(OrderEntryLeg leg) {
        leg.addObserver(OrderEntryLeg.Property.security, this.legObserver);
        leg.addObserver(OrderEntryLeg.Property.action, this.legObserver);
        leg.addObserver(OrderEntryLeg.Property.quantity, this.legObserver);
    }

    private void unwatchLeg(OrderEntryLeg leg) {
        leg.removeObserver(OrderEntryLeg.Property.security, this.legObserver);
        leg.removeObserver(OrderEntryLeg.Property.action, this.legObserver);
        leg.removeObserver(OrderEntryLeg.Property.quantity, this.legObserver);
    }

    private void legsChanged(ArrayEvent<OrderEntryLeg> event) {
        boolean options = false;
        for (OrderEntryLeg leg : event.toRemovedIterable()) {
            unwatchLeg(leg);
            options |= leg.isOptionLike();
        }
        for (OrderEntryLeg leg : event.toAddedIterable()) {
            watchLeg(leg);
            options |= leg.isOptionLike();
        }
        // Only option-like legs mark coordinate changes. For example, adding one stock leg
        // schedules an event with an empty change set, while removing one option leg marks both
        // ExpirationDate and StrikePrice.
        changed(options, options);
    }

    private void legChanged(ChangeEvent event) {
        // Action and quantity edits schedule an event with no change types; only a security swap
        // is compared coordinate by coordinate.
        if (OrderEntryLeg.Property.security != event.getKey()) {
            changed(false, false);
            return;
        }
        final Security before = (Security) event.getOldValue();
        final Security after = (Security) event.getNewValue();
        // A null security on either side counts as a null date and a null strike. Swapping two
        // options with the same expiration but different strikes therefore marks only StrikePrice.
        changed(!Objects.equals(null == before ? null : before.getExpirationDate(), null == after ? null : after.getExpirationDate()),
                !Objects.equals(null == before ? null : before.getStrikePrice(), null == after ? null : after.getStrikePrice()));
    }

    private void changed(boolean expirationDate, boolean strikePrice) {
        if (expirationDate) {
            this.pendingChanges.add(StructureChangedEvent.ChangeType.ExpirationDate);
        }
        if (strikePrice) {
            this.pendingChanges.add(StructureChangedEvent.ChangeType.StrikePrice);
        }
        this.notifier.schedule();
    }
    // endregion
}
