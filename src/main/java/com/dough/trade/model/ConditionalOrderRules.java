package com.dough.trade.model;

import androidx.annotation.NonNull;

/** When a conditional order is released: the security whose price is watched and how it must compare. */
public class ConditionalOrderRules {
    private final Security security;
    private final ConditionalOrderComparator comparator;

    public ConditionalOrderRules(@NonNull Security security, @NonNull ConditionalOrderComparator comparator) {
        this.security = security;
        this.comparator = comparator;
    }

    @NonNull
    public Security getSecurity() {
        return this.security;
    }

    @NonNull
    public ConditionalOrderComparator getComparator() {
        return this.comparator;
    }
}
