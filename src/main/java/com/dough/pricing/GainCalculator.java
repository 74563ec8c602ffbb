/*
 * Computes the profit/loss of a set of entries at expiration for one underlying price. Each
 * entry's intrinsic value times its signed deliverable quantity is summed, scaled by the notional
 * multiplier, and added to the signed initial cost.
 */
package com.dough.pricing;

import androidx.annotation.Nullable;

import com.dough.trade.model.Cost;
import com.dough.trade.model.SecurityEntry;

import java.util.Collection;

import tasty.common.Quantity;

/** The profit/loss at expiration: what was paid or received plus the entries' intrinsic values. */
public final class GainCalculator {
    private GainCalculator() {}

    public static Cost calculate(Collection<? extends SecurityEntry> entries, @Nullable Cost initialCost, double underlyingPrice,
                                 @Nullable Quantity notionalMultiplier) {
        double value = 0;
        for (SecurityEntry entry : entries) {
            value += PricingUtil.intrinsicValue(entry, underlyingPrice) * PricingUtil.signedDeliverableQuantity(entry);
        }
        // A null multiplier counts as 1 and a null cost as 0. For example, one long call struck at
        // 100 with deliverable quantity 100, price 105 and initial signed value -300 gives 5 * 100
        // + (-300) = 200.
        final double notional = null == notionalMultiplier ? 1 : notionalMultiplier.toDouble();
        final double initial = null == initialCost ? 0 : initialCost.getSignedValue();
        return Cost.fromSigned(initial + value * notional);
    }
}
