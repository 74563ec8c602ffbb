package com.dough.trade.model;

/** What a leg is in an order ticket: the underlying itself or an option on it. */
public enum SimplifiedAssetType {
    UNDERLYING,
    OPTION,
}
