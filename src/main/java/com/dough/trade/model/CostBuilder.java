package com.dough.trade.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import tasty.common.Quantity;

/** A running sum of costs (credit +, debit -). */
public class CostBuilder {
    private double signedValue;

    public CostBuilder() {
    }

    public CostBuilder(@Nullable Cost initial) {
        adjust(initial);
    }

    /** Adds a cost (null adds nothing). */
    @NonNull
    public CostBuilder adjust(@Nullable Cost cost) {
        if (null != cost && !cost.isZero()) {
            this.signedValue += cost.getSignedValue();
        }
        return this;
    }

    /** Adds an amount with its effect. */
    @NonNull
    public CostBuilder adjust(double value, @Nullable CostEffect effect) {
        return adjust(Cost.create(value, effect));
    }

    /** Adds another builder's sum. */
    @NonNull
    public CostBuilder adjust(@NonNull CostBuilder other) {
        this.signedValue += other.signedValue;
        return this;
    }

    @NonNull
    public CostBuilder multiply(@NonNull Quantity quantity) {
        this.signedValue *= quantity.toDouble();
        return this;
    }

    /** The magnitude of the sum. */
    public double getValue() {
        return Math.abs(this.signedValue);
    }

    @NonNull
    public CostEffect getCostEffect() {
        return CostEffect.ofSigned(this.signedValue);
    }

    @NonNull
    public Cost toCost() {
        return Cost.fromSigned(this.signedValue);
    }
}
