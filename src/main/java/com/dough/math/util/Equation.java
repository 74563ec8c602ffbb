package com.dough.math.util;

/** A real function of one variable, e.g. a profit/loss by underlying price. */
@FunctionalInterface
public interface Equation {
    double apply(double x);
}
