/*
 * Holds a complex order while it is built. Each setter just stores its value, with no checks and
 * no change events, and the caller fills the orders list through getOrders. Unlike
 * ComplexOrderStatus, adding an order here does not link it back to this entry.
 */
package com.dough.trade.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dough.boule.BouleArray;
import com.dough.util.ArrayProxy;
import com.dough.util.RequestState;

/** A complex order being built; like an order entry, it is the state of its request when a service places it. */
public class ComplexOrderEntry extends RequestState implements ComplexOrder<OrderEntry> {
    @Nullable
    private ComplexOrderType type;
    @Nullable
    private OrderEntry triggerOrder;
    /**
     * A plain proxy with no change hook, so added orders are not told which complex order holds
     * them.
     */
    private final ArrayProxy<OrderEntry> orders = new ArrayProxy<>();
    /**
     * NaN until a threshold is set.
     */
    private double ratioPriceThreshold = Double.NaN;
    @Nullable
    private ConditionalOrderComparator ratioPriceComparator;
    /**
     * False until set.
     */
    private boolean ratioPriceIsThresholdBasedOnNotional;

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
    public OrderEntry getTriggerOrder() {
        return this.triggerOrder;
    }

    public void setTriggerOrder(@Nullable OrderEntry triggerOrder) {
        // The trigger is kept apart from the orders list; setting it does not add it there.
        this.triggerOrder = triggerOrder;
    }

    @NonNull
    @Override
    public BouleArray<OrderEntry> getOrders() {
        return this.orders;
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
