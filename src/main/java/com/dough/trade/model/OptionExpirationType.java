package com.dough.trade.model;

/** The kind of an option expiration (its text is read from TextBundle.SECURITY). */
public enum OptionExpirationType {
    REGULAR,
}
