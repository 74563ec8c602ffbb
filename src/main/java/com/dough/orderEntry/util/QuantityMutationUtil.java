package com.dough.orderEntry.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dough.trade.model.Account;
import com.dough.trade.model.NumericDirection;
import com.dough.trade.model.OrderEntry;
import com.dough.trade.model.OrderEntryLeg;
import com.dough.ui.orderEntry.manager.OrderEntryLegHelper;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.util.List;

import tasty.common.Quantity;

/** Steps and sets leg quantities within one and the asset type's maximum, keeping the ratio of the legs. */
public final class QuantityMutationUtil {
    private QuantityMutationUtil() {
    }

    /** Moves the leg's quantity one up or down; false when it is at its bound. */
    public static boolean adjustSingle(@Nullable Account account, @NonNull OrderEntryLeg leg, @NonNull NumericDirection direction,
                                       @NonNull OrderEntryLegHelper legHelper) {
        final Quantity current = null == leg.getQuantity() ? Quantity.ZERO : leg.getQuantity();
        final Quantity next = NumericDirection.UP == direction ? current.add(Quantity.ONE) : current.subtract(Quantity.ONE);
        if (next.isLessThan(Quantity.ONE) || isAboveMaximum(leg, next, legHelper)) {
            return false;
        }
        leg.setQuantity(next);
        return true;
    }

    public static boolean adjustMultiLegOptionQuantity(@Nullable Account account, @NonNull List<OrderEntryLeg> legs,
                                                       @NonNull NumericDirection direction, @NonNull OrderEntryLegHelper legHelper) {
        return adjustMultiLegOptionQuantity(account, legs, direction, legHelper, 1);
    }

    /** Moves the common quantity of the legs by {@code step} (down to one), each leg keeping its ratio. */
    public static boolean adjustMultiLegOptionQuantity(@Nullable Account account, @NonNull List<OrderEntryLeg> legs,
                                                       @NonNull NumericDirection direction, @NonNull OrderEntryLegHelper legHelper,
                                                       int step) {
        final Quantity unit = getUnit(legs);
        final Quantity next = NumericDirection.UP == direction ? unit.add(Quantity.from(step))
                : unit.subtract(Quantity.from(step)).max(Quantity.ONE);
        return !next.equals(unit) && setUnit(legs, unit, next, legHelper);
    }

    /** Sets the common quantity of the order's legs, each leg keeping its ratio; false when a leg would exceed its maximum. */
    public static boolean adjustOrderEntryQuantities(@Nullable OrderEntry orderEntry, @NonNull Quantity quantity,
                                                     @NonNull OrderEntryLegHelper legHelper) {
        if (OrderEntryUtil.isEmpty(orderEntry) || quantity.isLessThan(Quantity.ONE)) {
            return false;
        }
        return setUnit(orderEntry.getLegs(), getUnit(orderEntry.getLegs()), quantity, legHelper);
    }

    private static boolean setUnit(List<OrderEntryLeg> legs, Quantity unit, Quantity next, OrderEntryLegHelper legHelper) {
        final Quantity[] quantities = new Quantity[legs.size()];
        for (int i = 0; i < quantities.length; i++) {
            final OrderEntryLeg leg = legs.get(i);
            final BigDecimal ratio = null == leg.getQuantity() ? BigDecimal.ONE
                    : leg.getQuantity().getValue().divide(unit.getValue(), 0, RoundingMode.HALF_UP).max(BigDecimal.ONE);
            quantities[i] = Quantity.from(ratio).multiply(next);
            if (isAboveMaximum(leg, quantities[i], legHelper)) {
                return false;
            }
        }
        for (int i = 0; i < quantities.length; i++) {
            legs.get(i).setQuantity(quantities[i]);
        }
        return true;
    }

    /** The greatest common divisor of the legs' whole quantities; one when there is none. */
    @NonNull
    static Quantity getUnit(@NonNull List<OrderEntryLeg> legs) {
        BigInteger gcd = BigInteger.ZERO;
        for (OrderEntryLeg leg : legs) {
            final Quantity quantity = leg.getQuantity();
            if (null != quantity && !quantity.isFractional()) {
                gcd = gcd.gcd(quantity.getValue().setScale(0, RoundingMode.DOWN).toBigInteger());
            }
        }
        return 0 == gcd.signum() ? Quantity.ONE : Quantity.from(new BigDecimal(gcd));
    }

    private static boolean isAboveMaximum(OrderEntryLeg leg, Quantity quantity, OrderEntryLegHelper legHelper) {
        if (null == leg.getSecurity()) {
            return false;
        }
        final Quantity maximum = legHelper.getMaxLegQuantity(leg.getSecurity().getAssetType());
        return null != maximum && quantity.isGreaterThan(maximum);
    }
}
