package com.dough.trade.model;

/** How long an order works: the day, until canceled, until a date, or the day including extended hours. */
public enum TimeInForce {
    DAY,
    GTC,
    GTD,
    EXT
}
