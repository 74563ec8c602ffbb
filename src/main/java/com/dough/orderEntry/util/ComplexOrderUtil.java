/*
 * Classifies complex orders as brackets or pairs and copies a complex order status into a new
 * ComplexOrderEntry. copy and createFrom share one path. The type and the ratio price threshold,
 * comparator and notional flag are carried over. The trigger and each child order are then rebuilt
 * through OrderEntryUtil.createFromOrderStatus, with their actions optionally turned to the
 * opposite position effect.
 */
package com.dough.orderEntry.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dough.trade.model.ComplexOrder;
import com.dough.trade.model.ComplexOrderEntry;
import com.dough.trade.model.ComplexOrderStatus;
import com.dough.trade.model.ComplexOrderType;
import com.dough.trade.model.Order;
import com.dough.trade.model.OrderStatus;
import com.dough.trade.model.OrderType;

import java.util.List;

/** Reading and copying complex orders (brackets, pairs). */
public final class ComplexOrderUtil {
    /**
     * The class holds static helpers only, so it is never instantiated.
     */
    private ComplexOrderUtil() {
    }

    /**
     * A bracket: one closing order at a limit and one at a stop, cancelling each other (OCO), optionally triggered
     * by an opening order (OTOCO).
     */
    public static boolean isBracket(@Nullable ComplexOrder complexOrder) {
        if (null == complexOrder) {
            return false;
        }
        final ComplexOrderType type = complexOrder.getType();
        // An OTOCO without its trigger order is rejected before the type check, so a bracket of
        // that type needs its triggering order present.
        if (ComplexOrderType.OTOCO == type && null == complexOrder.getTriggerOrder()) {
            return false;
        }
        if (ComplexOrderType.OCO != type && ComplexOrderType.OTOCO != type) {
            return false;
        }
        final List<? extends Order> orders = complexOrder.getOrders();
        // Exactly two child orders are required, one limit-like and one stop-like in either order.
        // For example, LIMIT then STOP passes, while LIMIT then LIMIT fails.
        if (2 != orders.size()) {
            return false;
        }
        final OrderType first = orders.get(0).getOrderType();
        final OrderType second = orders.get(1).getOrderType();
        return (OrderType.isLimitLike(first) && OrderType.isStopLike(second))
                || (OrderType.isStopLike(first) && OrderType.isLimitLike(second));
    }

    public static boolean isPairs(@Nullable ComplexOrder complexOrder) {
        return null != complexOrder && ComplexOrderType.PAIRS == complexOrder.getType();
    }

    @NonNull
    public static ComplexOrderEntry copy(@NonNull ComplexOrderStatus complexOrderStatus) {
        // Delegates with opposite set to false, so the entry repeats the original actions
        // unchanged.
        return createFrom(complexOrderStatus, false);
    }

    /** An entry of the same type, orders and pairs threshold; {@code opposite} makes each order close what it opens. */
    @NonNull
    public static ComplexOrderEntry createFrom(@NonNull ComplexOrderStatus complexOrderStatus, boolean opposite) {
        final ComplexOrderEntry entry = new ComplexOrderEntry();
        entry.setType(complexOrderStatus.getType());
        entry.setRatioPriceThreshold(complexOrderStatus.getRatioPriceThreshold());
        entry.setRatioPriceComparator(complexOrderStatus.getRatioPriceComparator());
        entry.setRatioPriceIsThresholdBasedOnNotional(complexOrderStatus.getRatioPriceIsThresholdBasedOnNotional());
        final Order trigger = complexOrderStatus.getTriggerOrder();
        // Only OrderStatus instances are copied. Any other Order leaves the trigger unset or is
        // left out of the child list, so the entry can have fewer orders than the status.
        if (trigger instanceof OrderStatus) {
            entry.setTriggerOrder(OrderEntryUtil.createFromOrderStatus((OrderStatus) trigger, opposite));
        }
        for (Order order : complexOrderStatus.getOrders()) {
            if (order instanceof OrderStatus) {
                entry.getOrders().add(OrderEntryUtil.createFromOrderStatus((OrderStatus) order, opposite));
            }
        }
        return entry;
    }
}
