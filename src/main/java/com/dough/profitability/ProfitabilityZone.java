package com.dough.profitability;

import androidx.annotation.NonNull;

import com.dough.trade.model.CostEffect;

/** A range of underlying prices at expiration with one outcome: profit (credit) or loss (debit). */
public class ProfitabilityZone {
    private final double minBound;
    private final double maxBound;
    private final CostEffect extremeCostEffect;
    private final boolean premium;

    ProfitabilityZone(double minBound, double maxBound, @NonNull CostEffect extremeCostEffect, boolean premium) {
        this.minBound = minBound;
        this.maxBound = maxBound;
        this.extremeCostEffect = extremeCostEffect;
        this.premium = premium;
    }

    public double getMinBound() {
        return this.minBound;
    }

    public double getMaxBound() {
        return this.maxBound;
    }

    @NonNull
    public CostEffect getExtremeCostEffect() {
        return this.extremeCostEffect;
    }

    /** True when the zone's extreme is a flat stretch: the premium kept (or lost) with the options out of the money. */
    public boolean isPremium() {
        return this.premium;
    }
}
