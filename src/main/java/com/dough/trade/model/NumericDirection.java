package com.dough.trade.model;

/** The way a number moved: up, down or not at all. */
public enum NumericDirection {
    UP,
    DOWN,
    SAME,
}
