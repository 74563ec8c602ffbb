/*
 * Builds a log-normal model of an underlying's price at a horizon from three inputs: a price that
 * becomes the distribution's mean, an implied volatility and a count of days. The constructor
 * turns volatility and days into one standard deviation of the log price, builds the distribution,
 * and precomputes the price bounds at one, two and three deviations. The factories start from a
 * quote and an expiration and return null whenever an input is missing or unusable, so callers
 * must check for null. isSimilar compares two models by price, volatility and days within fixed
 * tolerances, and the probability methods delegate to the distribution.
 */
package com.dough.math.util;

import androidx.annotation.Nullable;

import com.dough.pricing.PricingUtil;
import com.dough.trade.model.OptionExpiration;
import com.dough.trade.model.QuoteExpiration;
import com.dough.trade.model.UnderlyingQuote;
import com.tastyworks.optiontheoretical.distribution.LogNormalDistribution;

import tasty.common.Percent;

/**
 * The log-normal distribution of an underlying's price some days ahead, from its price (the distribution's mean)
 * and its implied volatility.
 */
public class DistributionHelper {
    /** Shorter horizons are treated as this many days, so the distribution keeps a width. */
    static final double MIN_DAYS = 1.0 / 24;
    /**
     * Relative price tolerance for isSimilar, scaled by the first helper's price: 0.001 of a price
     * of 100 allows a difference of 0.1.
     */
    private static final double SIMILAR_PRICE_FRACTION = 0.001;
    /**
     * Volatility tolerance in percentage points; isSimilar multiplies the decimal difference by
     * 100, so volatilities of 0.30 and 0.3008 differ by 0.08 points and pass.
     */
    private static final double SIMILAR_VOLATILITY_PERCENT = 0.1;
    /**
     * Day tolerance for isSimilar, one hour as a fraction of a day, compared against the raw days
     * and not the clamped horizon.
     */
    private static final double SIMILAR_DAYS = 1.0 / 24;

    /**
     * Kept as given, before any shift, for isSimilar and getAverage.
     */
    private final double average;
    private final Percent volatility;
    /**
     * The raw day count, which may be below MIN_DAYS or negative; only the horizon computed in the
     * constructor is clamped.
     */
    private final double daysToExpiration;
    private final LogNormalDistribution logNormalDistribution;
    /**
     * Computed once in the constructor; the distribution never changes, so these bounds stay valid
     * for the object's life.
     */
    private final Bounds oneStandardDeviationBounds;
    private final Bounds twoStandardDeviationBounds;
    private final Bounds threeStandardDeviationBounds;

    /**
     * An immutable pair of prices; createBounds always passes the lower price first.
     */
    public static class Bounds {
        private final double lowerBound;
        private final double upperBound;

        Bounds(double lowerBound, double upperBound) {
            this.lowerBound = lowerBound;
            this.upperBound = upperBound;
        }

        public double getLowerBound() {
            return this.lowerBound;
        }

        public double getUpperBound() {
            return this.upperBound;
        }
    }

    /**
     * The standard deviation of the log price is the volatility as a decimal times the square root
     * of the horizon in years. For example, a volatility of 0.25 over a horizon of 0.25 years
     * gives a deviation of 0.25 × 0.5 = 0.125.
     */
    public DistributionHelper(double price, Percent volatility, double daysToExpiration) {
        this.average = price;
        this.volatility = volatility;
        this.daysToExpiration = daysToExpiration;
        // Days at or below MIN_DAYS, including zero and negative values, are all treated as
        // MIN_DAYS.
        final double years = Math.max(MIN_DAYS, daysToExpiration) / PricingUtil.DAYS_PER_YEAR;
        final double deviation = PricingUtil.decimal(volatility) * Math.sqrt(years);
        // mean of the price = price: the log mean is shifted by half the variance
        this.logNormalDistribution = new LogNormalDistribution(Math.log(price) - deviation * deviation / 2, deviation);
        // These calls read logNormalDistribution, so they must stay after it is assigned.
        this.oneStandardDeviationBounds = createBounds(1);
        this.twoStandardDeviationBounds = createBounds(2);
        this.threeStandardDeviationBounds = createBounds(3);
    }

    // region factories
    @Nullable
    public static DistributionHelper withStockQuoteAndQuoteExpiration(@Nullable UnderlyingQuote quote, @Nullable QuoteExpiration quoteExpiration) {
        // If either input is missing, there is nothing to model.
        if (null == quote || null == quoteExpiration) {
            return null;
        }
        // Measured from the current wall clock, so the same expiration gives fewer days the later
        // this is called, and the result can be fractional.
        final double days = PricingUtil.daysToExpiration(System.currentTimeMillis(), quoteExpiration.getKey().getExpirationDate());
        return withQuotePercentAndDaysFraction(quote, quoteExpiration.getImpliedVolatility(), days);
    }

    @Nullable
    public static DistributionHelper withStockQuoteAndOptionExpiration(@Nullable UnderlyingQuote quote, @Nullable OptionExpiration optionExpiration) {
        if (null == quote || null == optionExpiration) {
            return null;
        }
        // Resolves the option expiration to the quote's own expiration entry, whose implied
        // volatility the call above then uses.
        return withStockQuoteAndQuoteExpiration(quote, quote.getExpirations().findOrCreate(optionExpiration));
    }

    /** Null when the quote has no price or the volatility or days are missing. */
    @Nullable
    public static DistributionHelper withQuotePercentAndDaysFraction(@Nullable UnderlyingQuote quote, @Nullable Percent volatility, double days) {
        // The negated comparison rejects a NaN volatility as well as a zero or negative one; a NaN
        // day count is rejected too.
        if (null == quote || !Percent.isPresent(volatility) || !volatility.isValid() || !(volatility.getDecimal() > 0) || Double.isNaN(days)) {
            return null;
        }
        final double price = quote.getLastOrMid();
        // The same negated form rejects a NaN price; the constructor takes the log of the price,
        // which needs a price above zero.
        if (!(price > 0)) {
            return null;
        }
        return new DistributionHelper(price, volatility, days);
    }
    // endregion

    /** True when both would draw the same curve (or both are missing). */
    public static boolean isSimilar(@Nullable DistributionHelper a, @Nullable DistributionHelper b) {
        // Two missing helpers count as similar; exactly one missing does not.
        if (null == a || null == b) {
            return a == b;
        }
        // The price tolerance is relative to a's price only, so near the threshold isSimilar(a, b)
        // and isSimilar(b, a) can disagree; with prices of 100 and 100.05 both directions pass.
        return Math.abs(a.average - b.average) <= SIMILAR_PRICE_FRACTION * Math.abs(a.average)
            && 100 * Math.abs(PricingUtil.decimal(a.volatility) - PricingUtil.decimal(b.volatility)) <= SIMILAR_VOLATILITY_PERCENT
            && Math.abs(a.daysToExpiration - b.daysToExpiration) <= SIMILAR_DAYS;
    }

    /** The prices the given number of standard deviations below and above. */
    public Bounds createBounds(double deviations) {
        return new Bounds(this.logNormalDistribution.valueAtDeviations(-deviations),
            this.logNormalDistribution.valueAtDeviations(deviations));
    }

    /** P(price <= x). */
    public double cumulativeDistribution(double x) {
        return this.logNormalDistribution.cumulativeProbability(x);
    }

    /** P(price between the two). */
    public double cumulativeDistribution(double a, double b) {
        // The absolute value makes the order of the arguments irrelevant: if P(price <= 90) is 0.2
        // and P(price <= 110) is 0.8, both orders give 0.6.
        return Math.abs(cumulativeDistribution(b) - cumulativeDistribution(a));
    }

    public double getAverage() {
        return this.average;
    }

    public Percent getVolatility() {
        return this.volatility;
    }

    public double getDaysToExpiration() {
        return this.daysToExpiration;
    }

    public LogNormalDistribution getLogNormalDistribution() {
        return this.logNormalDistribution;
    }

    public Bounds getOneStandardDeviationBounds() {
        return this.oneStandardDeviationBounds;
    }

    public Bounds getTwoStandardDeviationBounds() {
        return this.twoStandardDeviationBounds;
    }

    public Bounds getThreeStandardDeviationBounds() {
        return this.threeStandardDeviationBounds;
    }
}
