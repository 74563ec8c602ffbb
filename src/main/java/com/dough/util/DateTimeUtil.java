package com.dough.util;

import java.util.Date;

public final class DateTimeUtil {

    private DateTimeUtil() {
    }

    /** Whether date lies in [start, end): from start on, and before end. */
    public static boolean isBetween(Date start, Date end, Date date) {
        return !date.before(start) && date.before(end);
    }
}
