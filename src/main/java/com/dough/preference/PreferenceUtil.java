package com.dough.preference;

import java.util.List;

/** Choices shared by preferences and the screens that offer them. */
public final class PreferenceUtil {
    /** How many price increments a grid-trading cell's price may be set off the mid, for stocks and options. */
    public static final List<Integer> STOCK_PRICE_OFFSET_MULTIPLIERS = List.of(0, 1, 2, 3, 5, 10, 20, 50);
    /** The same, for futures (whose increments are coarser). */
    public static final List<Integer> FUTURE_PRICE_OFFSET_MULTIPLIERS = List.of(0, 1, 2, 4, 8, 16);

    private PreferenceUtil() {
    }
}
