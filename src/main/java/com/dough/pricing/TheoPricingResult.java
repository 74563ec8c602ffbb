package com.dough.pricing;

import androidx.annotation.Nullable;

import com.dough.trade.model.Cost;

/** An entry's theoretical price per unit and its total value (net liquidating value, credit when long). */
public class TheoPricingResult {
    private final double theoPrice;
    @Nullable
    private final Cost totalCost;

    TheoPricingResult(double theoPrice, @Nullable Cost totalCost) {
        this.theoPrice = theoPrice;
        this.totalCost = totalCost;
    }

    /** The change of value between the two, e.g. a later evaluation against today's. */
    public static Cost calculateNetLiqChange(Cost from, Cost to) {
        return to.subtract(from);
    }

    public Cost calculateNetChangeFromBaseNetLiq(Cost baseNetLiq) {
        return null == this.totalCost ? Cost.ZERO : this.totalCost.subtract(baseNetLiq);
    }

    public boolean isValid() {
        return null != this.totalCost && !Double.isNaN(this.theoPrice);
    }

    public double getTheoPrice() {
        return this.theoPrice;
    }

    @Nullable
    public Cost getTotalCost() {
        return this.totalCost;
    }
}
