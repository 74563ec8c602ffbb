package com.dough.trade.model;

/** The effect an entry has on the positions it trades. */
public enum PositionEffect {
    OPEN
}
