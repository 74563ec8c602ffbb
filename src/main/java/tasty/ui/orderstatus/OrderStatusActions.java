/*
 * Lists the actions a UI can offer on an order status, and each constant overrides isAllowed with
 * its own test against the order and its legs. Single-order actions rely on leg predicates from
 * SecurityEntriesUtil: expiry, futures calendar spread, crypto, fixed income, liquidity allocation
 * and opening-only. The complex variants defer to the complex order status or to
 * ComplexOrderManager. showComplexActions decides whether the complex group applies at all, and
 * JsType exposes the enum to JavaScript.
 */
package tasty.ui.orderstatus;

import static com.dough.trade.util.SecurityEntriesUtil.isAnyExpired;
import static com.dough.trade.util.SecurityEntriesUtil.isCrypto;
import static com.dough.trade.util.SecurityEntriesUtil.isFixedIncome;
import static com.dough.trade.util.SecurityEntriesUtil.isFuturesCalendarSpread;
import static com.dough.trade.util.SecurityEntriesUtil.isLiquidityAllocation;
import static com.dough.trade.util.SecurityEntriesUtil.isOpeningOnly;

import com.dough.trade.model.OrderStatus;
import com.dough.trade.model.OrderStatusLeg;

import java.util.List;

import jsinterop.annotations.JsType;

import tasty.ui.orderentry.complex.ComplexOrderManager;

@JsType
public enum OrderStatusActions {
    CANCEL {
        public boolean isAllowed(OrderStatus orderStatus) {
            return orderStatus.isCancelable();
        }
    },
    /**
     * Plain replace is refused for futures calendar spreads, which REPLACE_FUTURES_SPREAD covers,
     * and for fixed-income and liquidity-allocation orders.
     */
    REPLACE {
        @Override
        public boolean isAllowed(OrderStatus orderStatus) {
            return orderStatus.isEditable()
                    && !isFuturesCalendarSpread(orderStatus.getOrderStatusLegs())
                    && !isFixedIncome(orderStatus)
                    && !isLiquidityAllocation(orderStatus);
        }
    },
    /**
     * Liquidity allocations never qualify. Crypto orders qualify only when the first leg is not
     * short, and they skip the expiry and spread checks. Other orders need no expired leg and must
     * not be a futures calendar spread.
     */
    SIMILAR {
        public boolean isAllowed(OrderStatus orderStatus) {
            if (isLiquidityAllocation(orderStatus)) return false;
            if (isCrypto(orderStatus.getOrderStatusLegs())) {
                return !isFirstLegShort(orderStatus);
            }
            List<OrderStatusLeg> orderStatusLegs = orderStatus.getOrderStatusLegs();
            return !isAnyExpired(orderStatusLegs) && !isFuturesCalendarSpread(orderStatusLegs);
        }
    },
    /**
     * Mirrors SIMILAR for crypto by allowing the action only when the first leg is short; here
     * crypto is detected from the entry legs. Non-crypto orders must also be opening-only, so an
     * order that closes a position yields false.
     */
    OPPOSITE {
        @Override
        public boolean isAllowed(OrderStatus orderStatus) {
            if (isLiquidityAllocation(orderStatus)) return false;
            if (isCrypto(orderStatus.getEntryLegs())) {
                return isFirstLegShort(orderStatus);
            }
            List<OrderStatusLeg> orderStatusLegs = orderStatus.getOrderStatusLegs();
            return !isAnyExpired(orderStatusLegs) && isOpeningOnly(orderStatusLegs) && !isFuturesCalendarSpread(orderStatusLegs);
        }
    },
    /**
     * The && short-circuits, so getComplexOrderStatus is only consulted for orders that belong to
     * a complex order.
     */
    CANCEL_COMPLEX {
        @Override
        public boolean isAllowed(OrderStatus orderStatus) {
            return orderStatus.isPartOfComplexOrder() && orderStatus.getComplexOrderStatus().isCancelable();
        }
    },
    VIEW_COMPLEX {
        @Override
        public boolean isAllowed(OrderStatus orderStatus) {
            return orderStatus.isPartOfComplexOrder();
        }
    },
    /**
     * This action and REPLACE_COMPLEX delegate wholly to ComplexOrderManager, passing whatever
     * complex status the order returns.
     */
    SIMILAR_COMPLEX {
        @Override
        public boolean isAllowed(OrderStatus orderStatus) {
            return ComplexOrderManager.canDuplicate(orderStatus.getComplexOrderStatus());
        }
    },
    REPLACE_COMPLEX {
        @Override
        public boolean isAllowed(OrderStatus orderStatus) {
            return ComplexOrderManager.canEdit(orderStatus.getComplexOrderStatus());
        }
    },
    /**
     * Complement of REPLACE: an editable futures calendar spread gets this action instead of plain
     * replace.
     */
    REPLACE_FUTURES_SPREAD {
        @Override
        public boolean isAllowed(OrderStatus orderStatus) {
            return orderStatus.isEditable() && isFuturesCalendarSpread(orderStatus.getOrderStatusLegs());
        }
    },
    ;

    /**
     * Returns false for a null order, so callers can check this before asking any complex action.
     */
    public static boolean showComplexActions(OrderStatus orderStatus) {
        return null != orderStatus && orderStatus.isPartOfComplexOrder();
    }

    /**
     * Reads the first leg of the order; SIMILAR and OPPOSITE use it only for crypto orders.
     */
    private static boolean isFirstLegShort(OrderStatus orderStatus) {
        return orderStatus.getFirstLeg().isShort();
    }

    /**
     * The argument must be non-null, because every implementation dereferences it.
     */
    public abstract boolean isAllowed(OrderStatus orderStatus);
}
