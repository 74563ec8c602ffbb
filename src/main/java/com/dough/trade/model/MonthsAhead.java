package com.dough.trade.model;

import androidx.annotation.Nullable;

/** A preset of a date range that starts now: its length in months, none for all dates or a custom range. */
public enum MonthsAhead {
    ALL(null),
    CUSTOM(null),
    ;

    @Nullable
    private final Integer offset;

    MonthsAhead(@Nullable Integer offset) {
        this.offset = offset;
    }

    /** The number of months the range covers; null when it is not a fixed number of months. */
    @Nullable
    public Integer getOffset() {
        return this.offset;
    }
}
