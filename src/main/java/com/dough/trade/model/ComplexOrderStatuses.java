/*
 * Holds an account's complex order statuses keyed by their id, and derives from them a live list
 * of cancelable pairs orders that trade a chosen pair of securities. PairsTrades listens to the
 * source collection, to each relevant status's loaded flag and to each of their orders' state. Any
 * of these changes, and each setter, only schedules update on the run loop. Update then rebuilds
 * both the watch lists and the result from scratch.
 */
package com.dough.trade.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dough.boule.BouleArray;
import com.dough.boule.ChangeEvent;
import com.dough.boule.Observer;
import com.dough.util.ArrayProxy;
import com.dough.util.ArrayProxyMap;
import com.dough.util.KeyAccessor;
import com.dough.util.RequestState;

import java.util.ArrayList;
import java.util.List;

import tasty.runloop.RunLoop;
import tasty.runloop.ScheduleOnce;

/** The complex orders of an account, by id. */
public class ComplexOrderStatuses extends ArrayProxyMap<String, ComplexOrderStatus> {
    /**
     * The map key comes only from the status id.
     */
    private static final KeyAccessor<String, ComplexOrderStatus> KEY_ACCESSOR = new KeyAccessor<String, ComplexOrderStatus>() {
        @Override
        public String get(ComplexOrderStatus object) {
            return object.getId();
        }

        @Override
        public void set(ComplexOrderStatus object, String key) {
            // Throws, since a status's id is never rewritten through the map.
            throw new UnsupportedOperationException("a complex order id does not change");
        }
    };

    public ComplexOrderStatuses() {
        super(ComplexOrderStatus.class, KEY_ACCESSOR, noCreator());
    }

    /**
     * The working pairs trades of an account's complex orders whose two securities are the first and the second one
     * set (an unset one matches any); kept up to date on the run loop.
     */
    public static class PairsTrades {
        private final ScheduleOnce update;
        private final ArrayProxy<ComplexOrderStatus> orderStatuses = new ArrayProxy<>();
        private final Observer<ChangeEvent> changeObserver = event -> schedule();
        private final Observer<Object> arrayObserver = event -> schedule();
        private final List<OrderStatus> watchedOrders = new ArrayList<>();
        private final List<ComplexOrderStatus> watchedStatuses = new ArrayList<>();
        @Nullable
        private ComplexOrderStatuses source;
        @Nullable
        private Security first;
        @Nullable
        private Security second;

        public PairsTrades(@NonNull RunLoop runLoop) {
            // Setters and observers go through this scheduled call, so update runs on the run loop
            // rather than inside the caller.
            this.update = runLoop.scheduleOnce(this::update);
        }

        public void setSource(@Nullable Account account) {
            setSource(null == account ? null : account.getComplexOrderStatuses());
        }

        /**
         * The array observer moves from the old source to the new one. Scheduling even for null
         * clears the result to an empty list.
         */
        public void setSource(@Nullable ComplexOrderStatuses source) {
            if (null != this.source) {
                this.source.removeArrayObserver(this.arrayObserver);
            }
            this.source = source;
            if (null != source) {
                source.addArrayObserver(this.arrayObserver);
            }
            schedule();
        }

        public void setFirst(@Nullable Security first) {
            this.first = first;
            schedule();
        }

        public void setSecond(@Nullable Security second) {
            this.second = second;
            schedule();
        }

        @NonNull
        public BouleArray<ComplexOrderStatus> getOrderStatuses() {
            return this.orderStatuses;
        }

        private void schedule() {
            this.update.schedule();
        }

        private void update() {
            // Observers from the previous pass are removed before the lists are cleared, so
            // statuses and orders that left the source stop triggering updates.
            this.watchedStatuses.forEach(status -> status.removeObserver(RequestState.Property.isLoaded, this.changeObserver));
            this.watchedOrders.forEach(order -> order.removeObserver(OrderStatus.Property.state, this.changeObserver));
            this.watchedStatuses.clear();
            this.watchedOrders.clear();
            final List<ComplexOrderStatus> matches = new ArrayList<>();
            if (null != this.source) {
                for (ComplexOrderStatus status : this.source) {
                    // A loaded non-pairs status is skipped. A status not yet loaded is still
                    // watched, so its isLoaded change reschedules and the type check runs again
                    // once it loads.
                    if (ComplexOrderType.PAIRS != status.getType() && status.isLoaded()) {
                        continue;
                    }
                    this.watchedStatuses.add(status);
                    this.watchedOrders.addAll(status.getOrders());
                    // Only cancelable pairs statuses whose legs match the chosen securities are
                    // published.
                    if (ComplexOrderType.PAIRS == status.getType() && status.isCancelable() && trades(status)) {
                        matches.add(status);
                    }
                }
            }
            this.watchedStatuses.forEach(status -> status.addObserver(RequestState.Property.isLoaded, this.changeObserver));
            this.watchedOrders.forEach(order -> order.addObserver(OrderStatus.Property.state, this.changeObserver));
            this.orderStatuses.setAll(matches);
        }

        private boolean trades(ComplexOrderStatus status) {
            // A pairs status needs exactly two orders; any other count never matches.
            if (2 != status.getOrders().size()) {
                return false;
            }
            final Security a = status.getOrders().get(0).getSecurity();
            final Security b = status.getOrders().get(1).getSecurity();
            // Either leg order matches. For example, with first = A and second unset, legs (B, A)
            // pass through the second clause, since A matches A and unset matches B.
            return (matches(this.first, a) && matches(this.second, b)) || (matches(this.first, b) && matches(this.second, a));
        }

        private static boolean matches(@Nullable Security selected, @Nullable Security security) {
            // An unset selection matches any security, even a null one.
            return null == selected || selected.equals(security);
        }
    }
}
