/*
 * Mirrors a complex order from the server for one account and id, both fixed at construction.
 * Setting the trigger order, or adding orders to the list, links each of them back to this status;
 * this is how an order finds its complex order. The other setters just store values. isCancelable
 * combines the loaded state with the orders' own cancelability.
 */
package com.dough.trade.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dough.boule.BouleArray;
import com.dough.util.ArrayProxy;
import com.dough.util.RequestState;

import java.util.List;

/**
 * A complex order the server has: loading until the service has fetched it, then its type and orders. Each of its
 * orders knows it as its {@link OrderStatus#getComplexOrderStatus()}.
 */
public class ComplexOrderStatus extends RequestState implements ComplexOrder<OrderStatus> {
    private final Account account;
    private final String id;
    @Nullable
    private ComplexOrderType type;
    @Nullable
    private OrderStatus triggerOrder;
    /**
     * The proxy's change hook acts only on added orders; removed ones are left as they are.
     */
    private final ArrayProxy<OrderStatus> orders = new ArrayProxy<OrderStatus>() {
        @Override
        protected void changed(@NonNull List<OrderStatus> removed, @NonNull List<OrderStatus> added) {
            // Each added order is pointed at this status, so an order added twice is simply set
            // again.
            added.forEach(order -> order.setComplexOrderStatus(ComplexOrderStatus.this));
        }
    };
    /**
     * NaN until a threshold is set.
     */
    private double ratioPriceThreshold = Double.NaN;
    @Nullable
    private ConditionalOrderComparator ratioPriceComparator;
    private boolean ratioPriceIsThresholdBasedOnNotional;

    public ComplexOrderStatus(@NonNull Account account, @NonNull String id) {
        this.account = account;
        this.id = id;
    }

    @NonNull
    public Account getAccount() {
        return this.account;
    }

    @NonNull
    public String getId() {
        return this.id;
    }

    @Nullable
    @Override
    public ComplexOrderType getType() {
        return this.type;
    }

    public void setType(@Nullable ComplexOrderType type) {
        this.type = type;
    }

    @Nullable
    @Override
    public OrderStatus getTriggerOrder() {
        return this.triggerOrder;
    }

    public void setTriggerOrder(@Nullable OrderStatus triggerOrder) {
        // The field is stored before the link is made; a null trigger only clears the field.
        this.triggerOrder = triggerOrder;
        if (null != triggerOrder) {
            triggerOrder.setComplexOrderStatus(this);
        }
    }

    @NonNull
    @Override
    public BouleArray<OrderStatus> getOrders() {
        return this.orders;
    }

    /** Loaded, and its trigger order or one of its orders can still be canceled. */
    public boolean isCancelable() {
        // Before loading ends this answers false, even if orders are already present.
        if (!isLoaded()) {
            return false;
        }
        // With no trigger and no orders the result is false. The trigger is checked first, and the
        // stream stops at the first cancelable order.
        return (null != this.triggerOrder && this.triggerOrder.isCancelable())
                || this.orders.stream().anyMatch(OrderStatus::isCancelable);
    }

    // region pairs
    @Override
    public double getRatioPriceThreshold() {
        return this.ratioPriceThreshold;
    }

    public void setRatioPriceThreshold(double ratioPriceThreshold) {
        this.ratioPriceThreshold = ratioPriceThreshold;
    }

    @Nullable
    @Override
    public ConditionalOrderComparator getRatioPriceComparator() {
        return this.ratioPriceComparator;
    }

    public void setRatioPriceComparator(@Nullable ConditionalOrderComparator ratioPriceComparator) {
        this.ratioPriceComparator = ratioPriceComparator;
    }

    @Override
    public boolean getRatioPriceIsThresholdBasedOnNotional() {
        return this.ratioPriceIsThresholdBasedOnNotional;
    }

    public void setRatioPriceIsThresholdBasedOnNotional(boolean ratioPriceIsThresholdBasedOnNotional) {
        this.ratioPriceIsThresholdBasedOnNotional = ratioPriceIsThresholdBasedOnNotional;
    }
    // endregion
}
