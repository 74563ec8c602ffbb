package com.dough.ui.manager;

import androidx.annotation.NonNull;

import com.dough.boule.Event;
import com.dough.trade.model.OrderStatus;
import com.dough.trade.model.OrderStatusState;

import tasty.common.Quantity;

/**
 * Tells the fills and the ends of orders as {@link StatusEvent}s (observe with {@link #addObserver}); subclasses
 * decide which orders they watch and call {@link #triggerEvent}.
 */
public abstract class OrderStatusesMonitor extends BaseChangedEventer<OrderStatusesMonitor.StatusEvent> {

    /** An order that filled in part (a non-zero fill change) or reached its end state (a zero fill change). */
    public static class StatusEvent extends Event {
        private final OrderStatus orderStatus;
        private final Quantity fillSizeChange;

        public StatusEvent(@NonNull Object source, @NonNull OrderStatus orderStatus, @NonNull Quantity fillSizeChange) {
            super(source, null);
            this.orderStatus = orderStatus;
            this.fillSizeChange = fillSizeChange;
        }

        @NonNull
        public OrderStatus getOrderStatus() {
            return this.orderStatus;
        }

        /** What happened, e.g. "Partially Filled", "Filled", "Canceled". */
        @NonNull
        public String getTitle() {
            if (!this.fillSizeChange.isZero()) {
                return "Partially Filled";
            }
            final OrderStatusState state = this.orderStatus.getState();
            return null == state ? "Updated" : toTitle(state.name());
        }

        private static String toTitle(String name) {
            final StringBuilder title = new StringBuilder();
            for (String word : name.split("_")) {
                if (word.isEmpty()) {
                    continue;
                }
                if (title.length() > 0) {
                    title.append(' ');
                }
                title.append(word.charAt(0)).append(word.substring(1).toLowerCase());
            }
            return title.toString();
        }
    }

    @Override
    protected StatusEvent createEvent() {
        throw new UnsupportedOperationException("status events tell their order");
    }

    protected void triggerEvent(@NonNull OrderStatus orderStatus, @NonNull Quantity fillSizeChange) {
        trigger(new StatusEvent(this, orderStatus, fillSizeChange));
    }
}
