package com.dough.trade.model;

import java.time.LocalDate;
import java.time.ZoneId;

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

    /** The days back from today; for {@link #YEAR_TO_DATE} the days since January 1st, in the market's zone. */
    public int getDays() {
        return YEAR_TO_DATE == this ? LocalDate.now(ZoneId.of("America/New_York")).getDayOfYear() - 1 : this.days;
    }
}
