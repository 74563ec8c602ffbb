package com.dough.util;

import java.util.Calendar;
import java.util.Date;
import java.util.Objects;
import java.util.TimeZone;

/**
 * A mutable date on a calendar: every setter and adder changes this helper and returns it for chaining.
 * The calendar is in the market's zone (New York) unless switched with {@link #useLocalZone()}.
 */
public class DateHelper {
    static final TimeZone MARKET_ZONE = TimeZone.getTimeZone("America/New_York");
    static final int TRADING_START_HOUR = 9;
    static final int TRADING_START_MINUTE = 30;
    static final int TRADING_END_HOUR = 16;

    private final Calendar calendar;

    /** Now, in the market zone. */
    public DateHelper() {
        this(System.currentTimeMillis(), MARKET_ZONE);
    }

    private DateHelper(long timeMillis, TimeZone zone) {
        this.calendar = Calendar.getInstance(zone);
        this.calendar.setTimeInMillis(timeMillis);
    }

    // region Factories

    public static DateHelper now() {
        return new DateHelper();
    }

    public static DateHelper withDate(Date date) {
        return withTime(Objects.requireNonNull(date, "date").getTime());
    }

    public static DateHelper withTime(long timeMillis) {
        return new DateHelper(timeMillis, MARKET_ZONE);
    }

    /** The given wall time in the market zone; month is 1-based (7 is July). */
    public static DateHelper withDateTime(int year, int month, int dayOfMonth, int hour, int minute) {
        DateHelper helper = now();
        helper.calendar.clear();
        helper.calendar.set(year, month - 1, dayOfMonth, hour, minute, 0);
        return helper;
    }

    /** Now, in the local zone. */
    public static DateHelper useLocalTime() {
        return now().useLocalZone();
    }

    // endregion

    /** Keeps the instant and moves to the local zone, so later setters work on local wall time. */
    public DateHelper useLocalZone() {
        long time = this.calendar.getTimeInMillis();
        this.calendar.setTimeZone(TimeZone.getDefault());
        this.calendar.setTimeInMillis(time);
        return this;
    }

    // region Setters

    public DateHelper setToStartOfDay() {
        return setTime(0, 0, 0, 0);
    }

    public DateHelper clearTime() {
        return setToStartOfDay();
    }

    /** The last millisecond of the day. */
    public DateHelper setToEndOfDay() {
        return setTime(23, 59, 59, 999);
    }

    /** The regular session's open, 9:30 New York time, on this day. */
    public DateHelper setToStartOfTradingTime() {
        return setTradingTime(TRADING_START_HOUR, TRADING_START_MINUTE);
    }

    /** The regular session's close, 16:00 New York time, on this day. */
    public DateHelper setToEndOfTradingTime() {
        return setTradingTime(TRADING_END_HOUR, 0);
    }

    public DateHelper setHour(int hour) {
        this.calendar.set(Calendar.HOUR_OF_DAY, hour);
        return this;
    }

    public DateHelper setMinute(int minute) {
        this.calendar.set(Calendar.MINUTE, minute);
        return this;
    }

    /** Sets the second and clears the milliseconds. */
    public DateHelper setSecond(int second) {
        this.calendar.set(Calendar.SECOND, second);
        this.calendar.set(Calendar.MILLISECOND, 0);
        return this;
    }

    public DateHelper setSeconds(int seconds) {
        return setSecond(seconds);
    }

    public DateHelper setDayOfMonth(int dayOfMonth) {
        this.calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        return this;
    }

    public DateHelper addDay(int days) {
        this.calendar.add(Calendar.DAY_OF_MONTH, days);
        return this;
    }

    /** Adds months; the day is clamped to the new month's length (Jan 31 + 1 month is Feb 28/29). */
    public DateHelper addMonth(int months) {
        this.calendar.add(Calendar.MONTH, months);
        return this;
    }

    private DateHelper setTime(int hour, int minute, int second, int millis) {
        this.calendar.set(Calendar.HOUR_OF_DAY, hour);
        this.calendar.set(Calendar.MINUTE, minute);
        this.calendar.set(Calendar.SECOND, second);
        this.calendar.set(Calendar.MILLISECOND, millis);
        return this;
    }

    // the market day of this helper's day, at the given New York wall time, kept in this helper's zone
    private DateHelper setTradingTime(int hour, int minute) {
        Calendar market = Calendar.getInstance(MARKET_ZONE);
        market.clear();
        market.set(this.calendar.get(Calendar.YEAR), this.calendar.get(Calendar.MONTH),
                this.calendar.get(Calendar.DAY_OF_MONTH), hour, minute, 0);
        this.calendar.setTimeInMillis(market.getTimeInMillis());
        return this;
    }

    // endregion

    // region Getters

    public int getYear() {
        return this.calendar.get(Calendar.YEAR);
    }

    /** As {@link Calendar#DAY_OF_WEEK}: 1 is Sunday, 7 is Saturday. */
    public int getDayOfWeek() {
        return this.calendar.get(Calendar.DAY_OF_WEEK);
    }

    public boolean isWeekday() {
        int day = getDayOfWeek();
        return day != Calendar.SATURDAY && day != Calendar.SUNDAY;
    }

    /** Whether the date falls on the same calendar day, in this helper's zone. */
    public boolean isSameYearMonthDay(Date date) {
        if (null == date) {
            return false;
        }
        Calendar other = (Calendar) this.calendar.clone();
        other.setTime(date);
        return other.get(Calendar.YEAR) == getYear()
                && other.get(Calendar.DAY_OF_YEAR) == this.calendar.get(Calendar.DAY_OF_YEAR);
    }

    public boolean isSameYearMonthDay(DateHelper other) {
        return null != other && isSameYearMonthDay(other.toDate());
    }

    public long getTimeInMillis() {
        return this.calendar.getTimeInMillis();
    }

    public Date toDate() {
        return this.calendar.getTime();
    }

    // endregion
}
