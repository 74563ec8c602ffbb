package com.dough.trade.model;

/** How a watched value is compared with the threshold of a condition. */
public enum ConditionalOrderComparator {
    /** Less than or equal to the threshold. */
    lte
}
