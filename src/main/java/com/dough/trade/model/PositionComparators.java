/*
 * Ready-made comparators for sorting rows of position statistics by one column each. Apart from
 * SECURITY, each is built by one of four helpers chosen by the value's type: money values through
 * CostComparators.DEBIT_BEFORE_CREDIT, percents through Percent.COMPARATOR, plain doubles in
 * Double order, and day counts with negatives moved past every real count. Every comparator is
 * wrapped in ComparatorUtil.nullsLast for the row itself, so a null row sorts after all others;
 * null percents and null securities also sort last.
 */
package com.dough.trade.model;

import com.dough.trade.position.BouleablePositionStatistics;

import java.util.Comparator;
import java.util.function.Function;
import java.util.function.ToDoubleFunction;
import java.util.function.ToIntFunction;

import tasty.common.Percent;
import tasty.common.util.ComparatorUtil;

/** Orders position statistics by one value each: money debit before credit, numbers ascending, nulls last. */
public final class PositionComparators {
    /**
     * Sorts by the row's own security, or its underlying's when it has none, in the securities'
     * natural order; a row with neither sorts last.
     */
    public static final Comparator<BouleablePositionStatistics> SECURITY = ComparatorUtil.nullsLast(Comparator.comparing(
            stats -> null != stats.getSecurity() ? stats.getSecurity() : stats.getUnderlyingSecurity(),
            Comparator.nullsLast(Comparator.naturalOrder())));

    /**
     * The money columns all share byCost, so a new one only needs its getter here.
     */
    public static final Comparator<BouleablePositionStatistics> COST = byCost(BouleablePositionStatistics::getCost);
    public static final Comparator<BouleablePositionStatistics> COST_PER_QTY = byCost(BouleablePositionStatistics::getCostPerQuantity);
    public static final Comparator<BouleablePositionStatistics> NET_LIQ = byCost(BouleablePositionStatistics::getCurrentValue);
    public static final Comparator<BouleablePositionStatistics> CURRENT_VALUE_PER_QTY =
            byCost(BouleablePositionStatistics::getCurrentValuePerQuantity);
    public static final Comparator<BouleablePositionStatistics> GAIN = byCost(BouleablePositionStatistics::getGain);
    public static final Comparator<BouleablePositionStatistics> GAIN_PER_QTY = byCost(BouleablePositionStatistics::getGainPerQuantity);
    public static final Comparator<BouleablePositionStatistics> GAIN_CHANGE = byPercent(BouleablePositionStatistics::getGainChange);
    public static final Comparator<BouleablePositionStatistics> DAY_GAIN = byCost(BouleablePositionStatistics::getDayGain);
    public static final Comparator<BouleablePositionStatistics> DAY_GAIN_PER_QTY =
            byCost(BouleablePositionStatistics::getDayGainPerQuantity);
    public static final Comparator<BouleablePositionStatistics> DAY_GAIN_CHANGE = byPercent(BouleablePositionStatistics::getDayGainChange);
    public static final Comparator<BouleablePositionStatistics> UNREALIZED_DAY_GAIN =
            byCost(BouleablePositionStatistics::getUnrealizedDayGain);
    public static final Comparator<BouleablePositionStatistics> REALIZED_DAY_GAIN = byCost(BouleablePositionStatistics::getRealizedDayGain);
    public static final Comparator<BouleablePositionStatistics> REALIZED_TODAY = byCost(BouleablePositionStatistics::getRealizedToday);
    public static final Comparator<BouleablePositionStatistics> REALIZED_GAIN = byCost(BouleablePositionStatistics::getRealizedGain);
    public static final Comparator<BouleablePositionStatistics> YEAR_GAIN = byCost(BouleablePositionStatistics::getYearGain);
    public static final Comparator<BouleablePositionStatistics> UNREALIZED_YEAR_GAIN =
            byCost(BouleablePositionStatistics::getUnrealizedYearGain);
    public static final Comparator<BouleablePositionStatistics> YEAR_GAIN_WITH_FEES =
            byCost(BouleablePositionStatistics::getYearGainWithFees);
    public static final Comparator<BouleablePositionStatistics> COMMISSIONS = byCost(BouleablePositionStatistics::getCommissions);
    public static final Comparator<BouleablePositionStatistics> FEES = byCost(BouleablePositionStatistics::getFees);
    public static final Comparator<BouleablePositionStatistics> MARGIN_REQUIREMENT =
            byCost(BouleablePositionStatistics::getMarginRequirement);

    /**
     * The greek and beta columns compare raw doubles, so a NaN value lands after every real
     * number.
     */
    public static final Comparator<BouleablePositionStatistics> DELTA_NET = byNumber(BouleablePositionStatistics::getDeltaNet);
    public static final Comparator<BouleablePositionStatistics> DELTA_PER_QTY = byNumber(BouleablePositionStatistics::getDeltaPerQuantity);
    public static final Comparator<BouleablePositionStatistics> THETA_NET = byNumber(BouleablePositionStatistics::getThetaNet);
    public static final Comparator<BouleablePositionStatistics> THETA_PER_QTY = byNumber(BouleablePositionStatistics::getThetaPerQuantity);
    public static final Comparator<BouleablePositionStatistics> GAMMA_NET = byNumber(BouleablePositionStatistics::getGammaNet);
    public static final Comparator<BouleablePositionStatistics> GAMMA_PER_QTY = byNumber(BouleablePositionStatistics::getGammaPerQuantity);
    public static final Comparator<BouleablePositionStatistics> VEGA_NET = byNumber(BouleablePositionStatistics::getVegaNet);
    public static final Comparator<BouleablePositionStatistics> VEGA_PER_QTY = byNumber(BouleablePositionStatistics::getVegaPerQuantity);
    public static final Comparator<BouleablePositionStatistics> BETA = byNumber(BouleablePositionStatistics::getBeta);
    public static final Comparator<BouleablePositionStatistics> BETA_WEIGHTED_DELTA =
            byNumber(BouleablePositionStatistics::getBetaWeightedDeltaNet);
    public static final Comparator<BouleablePositionStatistics> EXTRINSIC = byNumber(BouleablePositionStatistics::getExtrinsicValue);
    public static final Comparator<BouleablePositionStatistics> EXTRINSIC_RATE_OF_RETURN =
            byPercent(BouleablePositionStatistics::getExtrinsicRateOfReturn);
    public static final Comparator<BouleablePositionStatistics> POP = byPercent(BouleablePositionStatistics::getPop);
    public static final Comparator<BouleablePositionStatistics> DAYS_SINCE_CREATED =
            byDays(BouleablePositionStatistics::getDaysSinceCreated);
    public static final Comparator<BouleablePositionStatistics> DAYS_TO_EXPIRATION =
            byDays(BouleablePositionStatistics::getDaysToExpiration);

    /**
     * Holds only constants and helpers, so it is never instantiated.
     */
    private PositionComparators() {
    }

    private static Comparator<BouleablePositionStatistics> byCost(Function<BouleablePositionStatistics, Cost> getter) {
        // Only the row is guarded against null; how two null costs compare is left to
        // DEBIT_BEFORE_CREDIT.
        return ComparatorUtil.nullsLast(Comparator.comparing(getter, CostComparators.DEBIT_BEFORE_CREDIT));
    }

    private static Comparator<BouleablePositionStatistics> byPercent(Function<BouleablePositionStatistics, Percent> getter) {
        // The inner nullsLast puts rows with a null percent after all values, while the outer one
        // handles a null row.
        return ComparatorUtil.nullsLast(Comparator.comparing(getter, Comparator.nullsLast(Percent.COMPARATOR)));
    }

    /** NaN last. */
    private static Comparator<BouleablePositionStatistics> byNumber(ToDoubleFunction<BouleablePositionStatistics> getter) {
        // comparingDouble uses Double.compare, so values sort ascending with NaN after even
        // positive infinity; 0.5, NaN and -1 sort as -1, 0.5, NaN.
        return ComparatorUtil.nullsLast(Comparator.comparingDouble(getter));
    }

    /** Without a day count (negative) last. */
    private static Comparator<BouleablePositionStatistics> byDays(ToIntFunction<BouleablePositionStatistics> getter) {
        return ComparatorUtil.nullsLast(Comparator.comparingInt(stats -> {
            final int days = getter.applyAsInt(stats);
            // Example: counts 3, -1 and 0 sort as 0, 3, -1, because -1 is compared as
            // Integer.MAX_VALUE.
            return days < 0 ? Integer.MAX_VALUE : days;
        }));
    }
}
