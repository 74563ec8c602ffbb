package com.dough.orderEntry.model;

/** Whether a strategy is built as usual or mirrored (e.g. a jade lizard on the call side instead of the put side). */
public enum ReversibleType {
    NORMAL,
    REVERSED
}
