package com.dough.trade.model;

/** Where a live or past order stands, as the account streamer tells it. */
public enum OrderStatusState {
    /** Received, on its way to the exchange. */
    SUBMITTED,
    /** Waiting on something before it works (a trigger order, a cancel or replace request). */
    PENDING,
    /** Live at the exchange, possibly partly filled. */
    WORKING,
    FILLED,
    CANCELED,
    EXPIRED,
    REJECTED,
    REMOVED,
    PARTIALLY_REMOVED,
    /** A state this client does not know; it may still change. */
    OTHER;

    /** The order is done: nothing about it changes any more. */
    public boolean isEndState() {
        switch (this) {
            case FILLED:
            case CANCELED:
            case EXPIRED:
            case REJECTED:
            case REMOVED:
            case PARTIALLY_REMOVED:
                return true;
            default:
                return false;
        }
    }

    /** The order is on its way or live, so it may still fill. */
    public boolean isWorking() {
        return this == SUBMITTED || this == PENDING || this == WORKING;
    }
}
