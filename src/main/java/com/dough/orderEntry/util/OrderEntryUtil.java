package com.dough.orderEntry.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dough.trade.model.Action;
import com.dough.trade.model.ActionSecurityEntry;
import com.dough.trade.model.Cost;
import com.dough.trade.model.OrderEntry;
import com.dough.trade.model.OrderEntryLeg;
import com.dough.trade.model.OrderStatus;
import com.dough.trade.model.OrderType;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.model.PositionType;
import com.dough.trade.model.Security;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.List;

import tasty.common.Quantity;

/** Creating, copying and reading order entries. */
public final class OrderEntryUtil {
    private OrderEntryUtil() {
    }

    public static boolean isEmpty(@Nullable OrderEntry orderEntry) {
        return null == orderEntry || orderEntry.getLegs().isEmpty();
    }

    public static boolean isStopLimit(@Nullable OrderEntry orderEntry) {
        return null != orderEntry && OrderType.STOP_LIMIT == orderEntry.getOrderType();
    }

    // region quantities and cost
    /**
     * The common quantity of the legs, in deliverable units (shares): the greatest common divisor of the legs'
     * deliverable quantities, so each leg is a whole multiple of it. One when there are no whole quantities.
     */
    @NonNull
    public static Quantity getUnitQuantity(@NonNull List<? extends OrderEntryLeg> legs) {
        BigInteger gcd = BigInteger.ZERO;
        for (OrderEntryLeg leg : legs) {
            final Quantity deliverable = leg.getDeliverableQuantity();
            if (null == deliverable) {
                continue;
            }
            final BigDecimal value = deliverable.getValue().abs().stripTrailingZeros();
            if (value.scale() > 0) {
                // fractional quantities (crypto) are priced as they are
                return 1 == legs.size() ? Quantity.from(value) : Quantity.ONE;
            }
            gcd = gcd.gcd(value.toBigIntegerExact());
        }
        return 0 == gcd.signum() ? Quantity.ONE : Quantity.from(new BigDecimal(gcd));
    }

    /** The limit cost of the whole order (limit cost per unit times the unit quantity), or null without a limit. */
    @Nullable
    public static Cost getTotalCost(@NonNull OrderEntry orderEntry) {
        final Cost limitCost = orderEntry.getLimitCost();
        return null == limitCost ? null : limitCost.multiply(getUnitQuantity(orderEntry.getLegs()));
    }
    // endregion

    // region copies
    @NonNull
    public static OrderEntryLeg clone(@NonNull OrderEntryLeg leg) {
        return createLeg(leg.getSecurity(), leg.getAction(), leg.getQuantity());
    }

    @NonNull
    public static OrderEntry clone(@NonNull OrderEntry orderEntry) {
        return clone(orderEntry, false, false);
    }

    /**
     * A copy of the order; {@code opposite} turns each buy into a sell and back, {@code closing} makes each leg
     * close what the original leg opens (which is opposite as well).
     */
    @NonNull
    public static OrderEntry clone(@NonNull OrderEntry orderEntry, boolean opposite, boolean closing) {
        final OrderEntry copy = new OrderEntry();
        copy.setOrderType(orderEntry.getOrderType());
        copy.setTimeInForce(orderEntry.getTimeInForce());
        copy.setGoodTilCanceledAt(orderEntry.getGoodTilCanceledAt());
        copy.setLimitPrice(orderEntry.getLimitPrice());
        copy.setStopTriggerPrice(orderEntry.getStopTriggerPrice());
        for (OrderEntryLeg leg : orderEntry.getLegs()) {
            final Action action = leg.getAction();
            final Action copiedAction = null == action ? null : closing ? action.getOppositePositionEffect() : opposite ? action.getOpposite() : action;
            copy.getLegs().add(createLeg(leg.getSecurity(), copiedAction, leg.getQuantity()));
        }
        return copy;
    }

    @NonNull
    public static OrderEntry createFromOrderStatus(@NonNull OrderStatus orderStatus) {
        return createFromOrderStatus(orderStatus, false);
    }

    /** An order entry like the order; {@code opposite} makes it close what the order opens. */
    @NonNull
    public static OrderEntry createFromOrderStatus(@NonNull OrderStatus orderStatus, boolean opposite) {
        final OrderEntry orderEntry = new OrderEntry();
        orderEntry.setOrderType(orderStatus.getOrderType());
        orderEntry.setTimeInForce(orderStatus.getTimeInForce());
        orderEntry.setLimitPrice(orderStatus.getLimitPrice());
        orderEntry.setStopTriggerPrice(orderStatus.getStopTriggerPrice());
        for (ActionSecurityEntry leg : orderStatus.getEntryLegs()) {
            final Action action = opposite && null != leg.getAction() ? leg.getAction().getOppositePositionEffect() : leg.getAction();
            orderEntry.getLegs().add(createLeg(leg.getSecurity(), action, leg.getQuantity()));
        }
        return orderEntry;
    }

    /** A limit order that closes the positions, each leg its whole quantity. */
    @NonNull
    public static OrderEntry createClosing(@NonNull List<? extends PositionEntry> positionEntries) {
        final OrderEntry orderEntry = new OrderEntry();
        orderEntry.setOrderType(OrderType.LIMIT);
        for (PositionEntry entry : positionEntries) {
            orderEntry.getLegs().add(createLeg(entry.getSecurity(), closingAction(entry.getSecurity(), entry.getPositionType()),
                    entry.getQuantity()));
        }
        return orderEntry;
    }
    // endregion

    // region actions
    /** The action that closes a position of the type; futures trade with plain buys and sells. */
    @NonNull
    public static Action closingAction(@NonNull Security security, @NonNull PositionType positionType) {
        if (security.getAssetType().isFutures()) {
            return PositionType.LONG == positionType ? Action.SELL : Action.BUY;
        }
        return PositionType.LONG == positionType ? Action.SELL_TO_CLOSE : Action.BUY_TO_CLOSE;
    }

    /** The action that opens a position in the direction of {@code buy}; futures trade with plain buys and sells. */
    @NonNull
    public static Action openingAction(@NonNull Security security, boolean buy) {
        if (security.getAssetType().isFutures()) {
            return buy ? Action.BUY : Action.SELL;
        }
        return buy ? Action.BUY_TO_OPEN : Action.SELL_TO_OPEN;
    }
    // endregion

    @NonNull
    public static OrderEntryLeg createLeg(@Nullable Security security, @Nullable Action action, @Nullable Quantity quantity) {
        final OrderEntryLeg leg = new OrderEntryLeg();
        leg.setSecurity(security);
        leg.setAction(action);
        leg.setQuantity(quantity);
        return leg;
    }
}
