/*
 * A value object built from an order pricing by fromPricing. A missing or incalculable pricing
 * maps to the shared INCALCULABLE instance with zero costs, and equality compares the calculable
 * flag and both costs.
 */
package com.dough.ui.orderEntry.manager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dough.orderEntry.model.OrderEntryPricing;
import com.dough.trade.model.Cost;

/** What the mid/natural bar of an order ticket shows: the mid and the natural price, when they are known. */
public final class MidNatBarHelper {
    /**
     * Its false flag is what makes it unequal to a calculable helper whose mid and natural costs
     * are both zero.
     */
    public static final MidNatBarHelper INCALCULABLE = new MidNatBarHelper(Cost.ZERO, Cost.ZERO, false);

    private final Cost midCost;
    private final Cost naturalCost;
    private final boolean calculable;

    private MidNatBarHelper(Cost midCost, Cost naturalCost, boolean calculable) {
        this.midCost = midCost;
        this.naturalCost = naturalCost;
        this.calculable = calculable;
    }

    @NonNull
    public static MidNatBarHelper fromPricing(@Nullable OrderEntryPricing pricing) {
        if (null == pricing || pricing.isIncalculable()) {
            return INCALCULABLE;
        }
        return new MidNatBarHelper(pricing.getMidCost(), pricing.getNaturalCost(), true);
    }

    @NonNull
    public Cost getMidCost() {
        return this.midCost;
    }

    @NonNull
    public Cost getNaturalCost() {
        return this.naturalCost;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof MidNatBarHelper)) {
            return false;
        }
        final MidNatBarHelper other = (MidNatBarHelper) o;
        return this.calculable == other.calculable && this.midCost.equals(other.midCost) && this.naturalCost.equals(other.naturalCost);
    }

    @Override
    public int hashCode() {
        // The flag is left out of the hash; this stays consistent with equals, because equal
        // helpers always share both costs.
        return 31 * this.midCost.hashCode() + this.naturalCost.hashCode();
    }
}
