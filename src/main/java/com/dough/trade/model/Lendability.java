package com.dough.trade.model;

/** How a stock can be borrowed for a short sale. */
public enum Lendability {
    EASY_TO_BORROW,
    LOCATE_REQUIRED,
}
