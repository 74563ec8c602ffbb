package com.dough.trade.model;

/** The kinds of account transactions, by their raw type names. */
public enum TransactionType {
    TRADE("Trade"),
    RECEIVE_DELIVER("Receive Deliver"),
    MONEY_MOVEMENT("Money Movement");

    private final String raw;

    TransactionType(String raw) {
        this.raw = raw;
    }

    public String getRaw() {
        return this.raw;
    }
}
