package com.dough.trade.model;

/** Which transactions a history lists. */
public enum TransactionFilter {
    ANY
}
