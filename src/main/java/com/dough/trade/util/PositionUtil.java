package com.dough.trade.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dough.trade.model.Account;
import com.dough.trade.model.Cost;
import com.dough.trade.model.CostEffect;
import com.dough.trade.model.NumericDirection;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.model.PositionType;
import com.dough.trade.model.Quote;
import com.dough.trade.model.SecurityEntry;

import tasty.common.Percent;
import tasty.common.Quantity;

/** Rules on positions: validity, direction, current value, margin usage. */
public final class PositionUtil {
    private PositionUtil() {
    }

    /** An open position (quantity other than zero). */
    public static boolean isValid(@Nullable PositionEntry positionEntry) {
        return null != positionEntry && positionEntry.isValid();
    }

    /** UP for long, DOWN for short. */
    public static NumericDirection getNumericDirection(@Nullable PositionType positionType) {
        return PositionType.LONG == positionType ? NumericDirection.UP
                : PositionType.SHORT == positionType ? NumericDirection.DOWN : NumericDirection.SAME;
    }

    /**
     * The value of an entry at the quote's mark: mark x deliverable quantity x notional multiplier; a long
     * holding is worth a credit, a short one a debit. ZERO without a price.
     */
    @NonNull
    public static Cost calcCurrentValue(@NonNull SecurityEntry entry, @Nullable Quote quote, @NonNull Quantity notionalMultiplier) {
        final double mark = null == quote ? Double.NaN : quote.getMidOrLast();
        if (!Double.isFinite(mark) || null == entry.getQuantity()) {
            return Cost.ZERO;
        }
        final double value = mark * entry.getDeliverableQuantity().toDouble() * notionalMultiplier.toDouble();
        return Cost.create(value, entry.isShort() ? CostEffect.DEBIT : CostEffect.CREDIT);
    }

    /** A futures position's current value, for a part (quantity) of it. */
    @NonNull
    public static Cost calcCurrentValueFutures(@NonNull PositionEntry positionEntry, @NonNull Quantity quantity) {
        final Cost currentValue = positionEntry.getCurrentValue();
        final Quantity held = positionEntry.getQuantity();
        if (null == currentValue || null == held || held.isZero()) {
            return Cost.ZERO;
        }
        return currentValue.multiply(quantity.toDouble() / held.toDouble());
    }

    /** The buying power used, as a part of the account's net liquidating value; null when that is not positive. */
    @Nullable
    public static Percent calcMarginUsagePercent(@Nullable Account account, @Nullable Cost buyingPower) {
        if (null == account || null == buyingPower || null == account.getCurrentValue()) {
            return null;
        }
        final double netLiq = account.getCurrentValue().getValueWithEffect();
        return netLiq > 0 ? Percent.fromDecimal(buyingPower.getValue() / netLiq) : null;
    }
}
