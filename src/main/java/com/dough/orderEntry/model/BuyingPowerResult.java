package com.dough.orderEntry.model;

import androidx.annotation.NonNull;

import com.dough.trade.model.Cost;

/** The change of buying power an order would make: a credit increases it, a debit reduces it. */
public class BuyingPowerResult {
    private final Cost impact;

    public BuyingPowerResult(@NonNull Cost impact) {
        this.impact = impact;
    }

    @NonNull
    public Cost getImpact() {
        return this.impact;
    }
}
