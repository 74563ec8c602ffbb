package com.dough.trade.model;

import java.time.LocalDate;

/** How far back a history reaches, in days before today. */
public enum DaysBack {
    TODAY(0),
    YESTERDAY(1),
    ONE_WEEK(7),
    TWO_WEEKS(14),
    ONE_MONTH(30),
    TWO_MONTHS(60),
    YEAR_TO_DATE(-1),
    /** Dates set by the user; no day count. */
    CUSTOM(0);

    private final int days;

    DaysBack(int days) {
        this.days = days;
    }

    /** The days back from today; for {@link #YEAR_TO_DATE} the days since January 1st. */
    public int getDays() {
        return YEAR_TO_DATE == this ? LocalDate.now().getDayOfYear() - 1 : this.days;
    }
}
