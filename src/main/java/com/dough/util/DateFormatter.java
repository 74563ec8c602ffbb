package com.dough.util;

import androidx.annotation.Nullable;

import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.Locale;

/** en-US date and time formats; dates are shown in the local zone unless the name says UTC. */
public enum DateFormatter {
    /** 2024-03-15T14:05:09-04:00 */
    RFC_3339("yyyy-MM-dd'T'HH:mm:ssXXX"),
    /** 3/15 */
    SHORT_MONTH_DAY("M/d"),
    /** 3/15/24 */
    SHORT_MONTH_DAY_YEAR("M/d/yy"),
    /** 3/15/24 2:05 PM */
    SHORT_MONTH_DAY_YEAR_TIME("M/d/yy h:mm a"),
    /** Mar 15 */
    ABBREV_MONTH_DAY("MMM d"),
    /** Mar 15, 2024 */
    ABBREV_MONTH_DAY_YEAR("MMM d, yyyy"),
    /** 2:05PM */
    TIME_COMPACT("h:mma"),
    /** 2:05 PM */
    TIME_WITH_AM_PM("h:mm a"),
    /** 3/15/24 2:05:09 PM */
    ORDER_STATUS_DATE_TIME("M/d/yy h:mm:ss a"),
    /** 03/15/2024, for calendar dates kept as midnight UTC */
    MONTH_DAY_YEAR_UTC("MM/dd/yyyy", ZoneOffset.UTC),
    ;

    private final DateTimeFormatter formatter;
    @Nullable
    private final ZoneId zone;

    DateFormatter(String pattern) {
        this(pattern, null);
    }

    DateFormatter(String pattern, @Nullable ZoneId zone) {
        this.formatter = DateTimeFormatter.ofPattern(pattern, Locale.US);
        this.zone = zone;
    }

    /** The formatted date, or null for a null date. */
    @Nullable
    public String format(@Nullable Date date) {
        if (null == date) {
            return null;
        }
        return this.formatter.format(date.toInstant().atZone(null == this.zone ? ZoneId.systemDefault() : this.zone));
    }
}
