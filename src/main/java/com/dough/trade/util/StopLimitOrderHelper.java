package com.dough.trade.util;

import androidx.annotation.Nullable;

import com.dough.boule.TearDownable;
import com.dough.trade.model.OrderEntry;
import com.dough.trade.model.OrderType;

import java.math.BigDecimal;

import javax.inject.Inject;

/**
 * Keeps a stop-limit order's limit price at the same distance from its stop trigger when the trigger moves
 * (a limit not set yet starts at the trigger).
 */
public class StopLimitOrderHelper implements TearDownable {
    @Nullable
    private OrderEntry orderEntry;
    @Nullable
    private TearDownable triggerListener;

    @Inject
    public StopLimitOrderHelper() {
    }

    /** Follows another order (null for none). */
    public void setOrderEntry(@Nullable OrderEntry orderEntry) {
        tearDown();
        this.orderEntry = orderEntry;
        if (null != orderEntry) {
            this.triggerListener = orderEntry.stopTriggerProperty().addListener(this::triggerChanged);
        }
    }

    private void triggerChanged(@Nullable Double oldTrigger, @Nullable Double newTrigger) {
        final OrderEntry entry = this.orderEntry;
        if (null == entry || OrderType.STOP_LIMIT != entry.getOrderType() || null == newTrigger || newTrigger.isNaN()) {
            return;
        }
        final double limit = entry.getLimitPrice();
        if (Double.isNaN(limit) || null == oldTrigger || oldTrigger.isNaN()) {
            if (Double.isNaN(limit)) {
                entry.setLimitPrice(newTrigger);
            }
            return;
        }
        // in decimals, so that 1.20 + 0.10 stays 1.30
        entry.setLimitPrice(BigDecimal.valueOf(limit)
                .add(BigDecimal.valueOf(newTrigger).subtract(BigDecimal.valueOf(oldTrigger))).doubleValue());
    }

    @Override
    public void tearDown() {
        if (null != this.triggerListener) {
            this.triggerListener.tearDown();
            this.triggerListener = null;
        }
        this.orderEntry = null;
    }
}
