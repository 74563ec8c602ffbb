/*
 * Turns market and position numbers into display text: each public method picks its digit counts
 * and sign rule, then hands the value to number, which gives "--" for NaN or infinite input, or to
 * percent, which also gives "--" for an absent Percent. Day counts come either from position
 * statistics, where a negative count means unknown and yields "", or from dates compared as whole
 * UTC days against the current clock. All methods are static and keep no state, so they can be
 * called in any order.
 */
package com.dough.trade.util;

import androidx.annotation.Nullable;

import com.dough.trade.model.PositionType;
import com.dough.trade.model.Security;
import com.dough.trade.model.SecurityEntry;
import com.dough.trade.model.StockQuote;
import com.dough.trade.model.UnderlyingQuote;
import com.dough.trade.model.stock.Earnings;
import com.dough.trade.position.PositionStatistics;
import com.dough.util.DateFormatter;
import com.dough.util.NumberFormatUtil;
import com.dough.util.StringBuilderUtil;

import java.util.Date;

import tasty.common.Percent;
import tasty.common.Quantity;

/** en-US texts of market and position data: greeks, volatility, sizes, quantities, day counts. "--" when missing. */
public final class DataFormatUtil {
    private static final String MISSING = "--";
    /**
     * A fixed 24-hour day; dividing epoch milliseconds by it gives a UTC day number, which is how
     * daysUntil counts calendar days.
     */
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    private DataFormatUtil() {
    }

    // region numbers

    private static String number(double value, int minFractionDigits, int maxFractionDigits, boolean showPlusSign) {
        // Any NaN or infinite value becomes "--" rather than being formatted as "NaN" or
        // "Infinity".
        if (!Double.isFinite(value)) {
            return MISSING;
        }
        // The text has at least minFractionDigits and at most maxFractionDigits decimals, so
        // greekTotal's 0..2 writes 3.0 as "3" and 3.5 as "3.5".
        return StringBuilderUtil.appendNumeric(new StringBuilder(), value, true, showPlusSign,
                minFractionDigits, maxFractionDigits, StringBuilderUtil.ROUND_MODE).toString();
    }

    private static String percent(@Nullable Percent percent, int fractionDigits, boolean showPlusSign) {
        if (!Percent.isPresent(percent)) {
            return MISSING;
        }
        final String text = number(percent.getPercent(), fractionDigits, fractionDigits, showPlusSign);
        // A non-finite percent already came back as "--", which must stay "--" and not become
        // "--%".
        return MISSING.equals(text) ? text : text + "%";
    }

    /** 1,234 */
    public static String bidAskSize(long size) {
        return NumberFormatUtil.formatInteger(size);
    }

    public static String beta(double beta) {
        return number(beta, 2, 2, false);
    }

    public static String correlation(double correlation) {
        return number(correlation, 2, 2, false);
    }

    /** "3"; "--" without a rating. */
    public static String liquidityRating(@Nullable Integer rating) {
        return null == rating ? MISSING : rating.toString();
    }

    // endregion

    // region greeks and extrinsic value

    public static String delta(double delta) {
        // The one-argument forms of delta and theta always add the plus sign, e.g. "+0.35".
        return delta(delta, true);
    }

    /** Two decimals, with a "+" on a positive value when showPlusSign. */
    public static String delta(double delta, boolean showPlusSign) {
        return number(delta, 2, 2, showPlusSign);
    }

    public static String theta(double theta) {
        return theta(theta, true);
    }

    public static String theta(double theta, boolean showPlusSign) {
        return number(theta, 2, 2, showPlusSign);
    }

    /** Gamma is small: up to four decimals. */
    public static String gamma(double gamma, boolean showPlusSign) {
        return number(gamma, 2, 4, showPlusSign);
    }

    public static String vega(double vega, boolean showPlusSign) {
        return number(vega, 2, 2, showPlusSign);
    }

    /** An account's net greek: up to two decimals. */
    public static String greekTotal(double value) {
        // No minimum decimals, so a whole net greek shows no ".00".
        return number(value, 0, 2, false);
    }

    public static String ext(double extrinsicValue) {
        return number(extrinsicValue, 2, 2, false);
    }

    /** Whole dollars: "1,235". */
    public static String extTotal(double extrinsicValue) {
        return number(extrinsicValue, 0, 0, false);
    }

    // endregion

    // region percents

    /** "+1.25%", "-0.50%". */
    public static String netChangePercent(@Nullable Percent changePercent) {
        return percent(changePercent, 2, true);
    }

    /** "65%". */
    public static String pop(@Nullable Percent pop) {
        return percent(pop, 0, false);
    }

    public static String dividendYield(@Nullable Percent dividendYield) {
        return percent(dividendYield, 2, false);
    }

    /** "23.4%". */
    public static String ivIndex(@Nullable Percent impliedVolatilityIndex) {
        return percent(impliedVolatilityIndex, 1, false);
    }

    /** IV rank, percentile and volatility figures: "23.4%". */
    public static String ivRank(@Nullable Percent value) {
        return percent(value, 1, false);
    }

    public static String optionImpliedVolatility(@Nullable Percent impliedVolatility) {
        return percent(impliedVolatility, 1, false);
    }

    // endregion

    // region quantities

    /** Signed by the side: "5", "-5", "0.25"; grouped: "1,000". */
    public static String quantity(@Nullable Quantity quantity, @Nullable PositionType positionType, @Nullable Security security) {
        if (null == quantity) {
            return MISSING;
        }
        // A short position is shown negative: 5 short gives -5.0, and with 0 to 8 decimals that
        // prints "-5", while a fractional 0.25 long prints "0.25".
        final double value = PositionType.SHORT == positionType ? -quantity.toDouble() : quantity.toDouble();
        return number(value, 0, 8, false);
    }

    public static String quantity(@Nullable SecurityEntry entry) {
        return null == entry ? MISSING : quantity(entry.getQuantity(), entry.getPositionType(), entry.getSecurity());
    }

    /** Compact: "1.5K", "-200". */
    public static String quantityMagnitude(@Nullable SecurityEntry entry) {
        if (null == entry || null == entry.getQuantity()) {
            return MISSING;
        }
        final Quantity quantity = entry.getQuantity();
        // A fractional quantity cannot go through toLongExact, so it falls back to the full
        // quantity text such as "0.25" instead of the compact form.
        if (quantity.isFractional()) {
            return quantity(entry);
        }
        final long value = quantity.toLongExact();
        // The short sign is applied before compacting, so a short 1,500 becomes -1500 and then its
        // compact form.
        return NumberFormatUtil.magnitude(PositionType.SHORT == entry.getPositionType() ? -value : value);
    }

    // endregion

    // region days

    private static String days(long days) {
        return days + "d";
    }

    /** "12d" since the position was opened; "" when unknown. */
    public static String daysSinceCreated(@Nullable PositionStatistics statistics) {
        // A negative count means the creation day is unknown, shown as "" rather than a negative
        // day count.
        return null == statistics || statistics.getDaysSinceCreated() < 0 ? "" : days(statistics.getDaysSinceCreated());
    }

    /** "45d" to the expiration; "" when nothing expires. */
    public static String daysToExpiration(@Nullable PositionStatistics statistics) {
        return null == statistics || statistics.getDaysToExpiration() < 0 ? "" : days(statistics.getDaysToExpiration());
    }

    public static String daysToExpiration(@Nullable PositionStatistics statistics, long nowMillis) {
        final Security security = null == statistics ? null : statistics.getSecurity();
        // Without this guard OptionUtil.daysToExpiration would return Integer.MAX_VALUE for a
        // non-expiring security and it would print as a huge day count.
        if (null == security || null == security.getExpirationDate()) {
            return "";
        }
        // Once the expiration moment has passed the day count is negative; Math.max clamps it so
        // an expired option shows "0d".
        return days(Math.max(0, OptionUtil.daysToExpiration(security, nowMillis)));
    }

    /** "12d" to the next dividend date; "" without one ahead. */
    public static String daysToDividends(@Nullable StockQuote quote) {
        return null == quote ? "" : daysUntil(quote.getDividendDate());
    }

    /** "12d" to the expected earnings report; "" when none is visible and ahead. */
    public static String daysToEarnings(@Nullable StockQuote quote) {
        final Earnings earnings = null == quote ? null : quote.getEarnings();
        // Earnings are checked for visibility and relevance against the current time, so the
        // result can change between calls.
        if (null == earnings || !earnings.areVisibleAndRelevant(new Date())) {
            return "";
        }
        return daysUntil(earnings.getExpectedReportDate());
    }

    // calendar days from today until a date (kept as midnight UTC); "" when past
    private static String daysUntil(@Nullable Date date) {
        if (null == date) {
            return "";
        }
        // Today is the UTC date, so it rolls over at midnight UTC rather than at local midnight.
        final long today = Math.floorDiv(System.currentTimeMillis(), DAY_MILLIS);
        // Both sides are UTC day numbers: a date at today's midnight UTC gives 0 and "0d",
        // tomorrow's gives "1d", and yesterday's gives -1, which returns "".
        final long days = Math.floorDiv(date.getTime(), DAY_MILLIS) - today;
        return days < 0 ? "" : days(days);
    }

    // endregion

    /** "Halted: reason, since 10:05 AM"; "" when trading is not halted. */
    public static String tradingHaltedDetails(@Nullable UnderlyingQuote quote) {
        if (null == quote || !quote.isTradingHalted()) {
            return "";
        }
        // Each part is added only when present: with no reason and only a start time the text
        // reads "Halted, since 10:05 AM"; with neither it is just "Halted".
        final StringBuilder text = new StringBuilder("Halted");
        final String reason = quote.getTradingHaltedReason();
        // An empty reason is skipped like a null one, so the text never ends in a bare ": ".
        if (null != reason && !reason.isEmpty()) {
            text.append(": ").append(reason);
        }
        if (null != quote.getTradingHaltedStartAt()) {
            text.append(", since ").append(DateFormatter.TIME_WITH_AM_PM.format(quote.getTradingHaltedStartAt()));
        }
        if (null != quote.getTradingHaltedEndAt()) {
            text.append(", until ").append(DateFormatter.TIME_WITH_AM_PM.format(quote.getTradingHaltedEndAt()));
        }
        return text.toString();
    }
}
