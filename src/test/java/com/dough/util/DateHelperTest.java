/*
 * Checks DateHelper and related date utilities against New York wall-clock time. The fixture is
 * Friday noon UTC during daylight time, so each expected instant is four hours ahead of local
 * time. DateHelper calls chain and mutate one instance, so a later addDay changes what isWeekday
 * reports.
 */
package com.dough.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.Instant;
import java.util.Date;

import org.junit.jupiter.api.Test;

class DateHelperTest {
    // 2024-03-15 is a Friday; New York is on daylight time (UTC-4) then
    private static final Date FRIDAY_NOON_UTC = Date.from(Instant.parse("2024-03-15T12:00:00Z"));

    @Test
    void tradingTimesAreNewYorkWallTimes() {
        // Trading opens at 9:30 and closes at 16:00 local time, which gives 13:30Z and 20:00Z.
        // setMinute and setSeconds then overwrite fields of the opening time.
        assertEquals(Instant.parse("2024-03-15T13:30:00Z"),
                DateHelper.withDate(FRIDAY_NOON_UTC).setToStartOfTradingTime().toDate().toInstant());
        assertEquals(Instant.parse("2024-03-15T20:00:00Z"),
                DateHelper.withDate(FRIDAY_NOON_UTC).setToEndOfTradingTime().toDate().toInstant());
        assertEquals(Instant.parse("2024-03-15T13:27:57Z"),
                DateHelper.withDate(FRIDAY_NOON_UTC).setToStartOfTradingTime().setMinute(27).setSeconds(57).toDate().toInstant());
    }

    @Test
    void dayBoundsAndCalendarArithmetic() {
        assertEquals(Instant.parse("2024-03-15T04:00:00Z"),
                DateHelper.withDate(FRIDAY_NOON_UTC).setToStartOfDay().toDate().toInstant());
        assertEquals(Instant.parse("2024-03-16T03:59:59.999Z"),
                DateHelper.withDate(FRIDAY_NOON_UTC).setToEndOfDay().toDate().toInstant());
        // Month 1 is January. Adding one month clamps the 31st to February's last day in a leap
        // year, and 05:00Z shows that standard time (UTC-5) applies in winter.
        assertEquals(Instant.parse("2024-02-29T05:00:00Z"),
                DateHelper.withDateTime(2024, 1, 31, 0, 0).addMonth(1).toDate().toInstant());
        DateHelper helper = DateHelper.withDate(FRIDAY_NOON_UTC);
        assertTrue(helper.isWeekday());
        helper.addDay(1);
        assertFalse(helper.isWeekday());
        // Both instants are compared as New York days. 03:00Z is still the previous local evening,
        // so it matches the Saturday, while 05:00Z is already Sunday.
        assertTrue(helper.isSameYearMonthDay(Date.from(Instant.parse("2024-03-17T03:00:00Z"))));
        assertFalse(helper.isSameYearMonthDay(Date.from(Instant.parse("2024-03-17T05:00:00Z"))));
    }

    @Test
    void isBetweenIncludesStartAndExcludesEnd() {
        Date start = new Date(1000L);
        Date end = new Date(2000L);
        // The range is half-open: the start counts and the end does not.
        assertTrue(DateTimeUtil.isBetween(start, end, new Date(1000L)));
        assertTrue(DateTimeUtil.isBetween(start, end, new Date(1999L)));
        assertFalse(DateTimeUtil.isBetween(start, end, new Date(2000L)));
    }

    @Test
    void utcFormatKeepsTheCalendarDate() {
        // Midnight UTC is the previous evening in New York, so the UTC formatter must print the
        // UTC calendar day.
        assertEquals("03/15/2024", DateFormatter.MONTH_DAY_YEAR_UTC.format(Date.from(Instant.parse("2024-03-15T00:00:00Z"))));
    }
}
