package com.dough.trade.util;

import androidx.annotation.NonNull;

import java.time.DayOfWeek;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.Calendar;
import java.util.Date;

/** US equity market hours: weekdays 9:30 to 16:00 New York time (holidays are not known here). */
public final class TradeUtil {
    private static final ZoneId MARKET_ZONE = ZoneId.of("America/New_York");
    private static final LocalTime CLOSE = LocalTime.of(16, 0);

    private TradeUtil() {
    }

    /** Whole seconds of a time in milliseconds. */
    public static long toSeconds(long timeMillis) {
        return Math.floorDiv(timeMillis, 1000L);
    }

    /** Open on a weekday ({@link Calendar#DAY_OF_WEEK}) from the open's second up to, not including, the close's. */
    public static boolean isMarketOpenSeconds(int dayOfWeek, long currentSeconds, long openSeconds, long closeSeconds) {
        final boolean weekday = dayOfWeek != Calendar.SATURDAY && dayOfWeek != Calendar.SUNDAY;
        return weekday && currentSeconds >= openSeconds && currentSeconds < closeSeconds;
    }

    /** The next regular close after now: today's at 16:00 if still ahead on a weekday, else the next weekday's. */
    @NonNull
    public static Date nextEquitiesMarketClose(@NonNull Date now) {
        final ZonedDateTime current = now.toInstant().atZone(MARKET_ZONE);
        ZonedDateTime close = current.toLocalDate().atTime(CLOSE).atZone(MARKET_ZONE);
        while (!close.isAfter(current) || close.getDayOfWeek() == DayOfWeek.SATURDAY
                || close.getDayOfWeek() == DayOfWeek.SUNDAY) {
            close = close.toLocalDate().plusDays(1).atTime(CLOSE).atZone(MARKET_ZONE);
        }
        return Date.from(close.toInstant());
    }
}
