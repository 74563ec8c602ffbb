package com.dough.trade.model;

/** How the orders of a complex order depend on each other. */
public enum ComplexOrderType {
    /** One cancels the other. */
    OCO,
    /** One (the trigger) triggers the other. */
    OTO,
    /** The trigger starts two orders where one cancels the other (a bracket). */
    OTOCO,
    /** Two orders placed together once the ratio of their prices reaches a threshold. */
    PAIRS
}
