package com.dough.trade.util;

import androidx.annotation.Nullable;

import com.dough.trade.model.OrderStatus;
import com.dough.trade.model.OrderStatusLeg;

/** Rules on order statuses. */
public final class OrderStatusUtil {
    private OrderStatusUtil() {
    }

    /** Submitted, pending or live: it may still fill. */
    public static boolean isWorking(@Nullable OrderStatus orderStatus) {
        return null != orderStatus && orderStatus.isWorking();
    }

    /** One leg, on an underlying-like security (a stock, a future...). */
    public static boolean isSingleLegUnderlying(@Nullable OrderStatus orderStatus) {
        if (null == orderStatus || !orderStatus.isSingleLeg()) {
            return false;
        }
        final OrderStatusLeg leg = orderStatus.getFirstLeg();
        return null != leg && leg.isUnderlyingLike();
    }
}
