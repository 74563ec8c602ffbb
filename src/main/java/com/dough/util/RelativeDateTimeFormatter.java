/*
 * A single shared instance picks one of four patterns by comparing the date's calendar day with
 * today's, both taken in the system default zone. The public format reads the clock and hands the
 * time to the package-private overload, which takes the current moment as an argument.
 */
package com.dough.util;

import androidx.annotation.Nullable;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.Locale;

/**
 * Formats a moment relative to today, in the local zone: the time alone for today ("2:05:09 PM"),
 * "Yesterday 2:05 PM", month and day with time for this year ("Mar 15 2:05 PM"), else "3/15/23".
 */
public final class RelativeDateTimeFormatter {
    private static final RelativeDateTimeFormatter INSTANCE = new RelativeDateTimeFormatter();

    /**
     * Locale.US fixes the AM/PM markers and month names whatever the device locale.
     */
    private static final DateTimeFormatter TODAY = DateTimeFormatter.ofPattern("h:mm:ss a", Locale.US);
    private static final DateTimeFormatter YESTERDAY = DateTimeFormatter.ofPattern("'Yesterday' h:mm a", Locale.US);
    private static final DateTimeFormatter THIS_YEAR = DateTimeFormatter.ofPattern("MMM d h:mm a", Locale.US);
    private static final DateTimeFormatter OTHER_YEAR = DateTimeFormatter.ofPattern("M/d/yy", Locale.US);

    private RelativeDateTimeFormatter() {
    }

    public static RelativeDateTimeFormatter getInstance() {
        return INSTANCE;
    }

    @Nullable
    public String format(@Nullable Date date) {
        return format(date, System.currentTimeMillis());
    }

    @Nullable
    String format(@Nullable Date date, long nowMillis) {
        if (null == date) {
            return null;
        }
        ZoneId zone = ZoneId.systemDefault();
        ZonedDateTime time = date.toInstant().atZone(zone);
        // Today is computed in the same zone as the date, so both days are compared on one local
        // calendar.
        LocalDate today = new Date(nowMillis).toInstant().atZone(zone).toLocalDate();
        LocalDate day = time.toLocalDate();
        if (day.equals(today)) {
            return TODAY.format(time);
        }
        // minusDays(1) crosses month and year ends, and this check precedes the year test: on
        // 2024-01-01, a date of 2023-12-31 shows "Yesterday", while 2023-12-30 falls to OTHER_YEAR
        // and shows "12/30/23".
        if (day.equals(today.minusDays(1))) {
            return YESTERDAY.format(time);
        }
        return (day.getYear() == today.getYear() ? THIS_YEAR : OTHER_YEAR).format(time);
    }
}
