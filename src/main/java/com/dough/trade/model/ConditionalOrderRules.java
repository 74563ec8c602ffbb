package com.dough.trade.model;

import androidx.annotation.NonNull;

/** When a conditional order is released: the security whose price is watched and how it must compare with the threshold. */
public class ConditionalOrderRules {
    private final Security security;
    private final ConditionalOrderComparator comparator;
    private final double threshold;

    public ConditionalOrderRules(@NonNull Security security, @NonNull ConditionalOrderComparator comparator, double threshold) {
        this.security = security;
        this.comparator = comparator;
        this.threshold = threshold;
    }

    @NonNull
    public Security getSecurity() {
        return this.security;
    }

    @NonNull
    public ConditionalOrderComparator getComparator() {
        return this.comparator;
    }

    public double getThreshold() {
        return this.threshold;
    }
}
