package com.dough.trade.model;

/** The side of a position. */
public enum PositionType {
    LONG,
    SHORT,
    NO_POSITION,
    UNKNOWN;

    public boolean isLong() {
        return LONG == this;
    }

    public boolean isShort() {
        return SHORT == this;
    }

    /** +1 long, -1 short, 0 otherwise. */
    public int getSign() {
        return isLong() ? 1 : isShort() ? -1 : 0;
    }
}
