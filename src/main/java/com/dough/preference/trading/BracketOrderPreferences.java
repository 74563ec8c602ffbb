package com.dough.preference.trading;

import tasty.common.Percent;

/** The defaults of bracket orders. */
public final class BracketOrderPreferences {
    /** How far the underlying moves in the position's favor before the profit order closes it. */
    public static final Percent DEFAULT_UNDERLYING_PROFIT = Percent.fromPercent(5.0);
    /** How far it moves against the position before the stop-loss order closes it. */
    public static final Percent DEFAULT_UNDERLYING_LOSS = Percent.fromPercent(5.0);

    private BracketOrderPreferences() {
    }
}
