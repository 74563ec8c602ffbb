/*
 * Computes the probability that a set of security entries shows a profit.
 * calcFromProfitabilityResult first picks a target date. It then builds a price distribution from
 * the underlying quote's implied volatility and the days to that date. Next it builds a
 * profit/loss function of the underlying price. probabilityOfProfit then sums the distribution's
 * probability over the price ranges where that function is positive. Any missing input returns
 * FAILED_POP, paired with the target date once that date has been chosen.
 */
package com.dough.pop;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dough.math.roots.RootFinder;
import com.dough.math.util.DistributionHelper;
import com.dough.math.util.Equation;
import com.dough.pricing.PricingUtil;
import com.dough.profitability.ProfitabilityResult;
import com.dough.trade.model.OptionType;
import com.dough.trade.model.SecurityEntry;
import com.dough.trade.model.UnderlyingQuote;
import com.tastyworks.optiontheoretical.OptionPricingMathModel;

import dagger.Reusable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

import tasty.common.Percent;
import tasty.common.util.Tuple;

/**
 * Probability of profit: the chance, under the log-normal distribution of the underlying's price implied by its
 * volatility, that the position shows a profit at a date (its nearest expiration, or some days ahead).
 */
@Reusable
public class PopService {
    /**
     * A NaN percent marks a failed calculation, so callers can tell it apart from a real zero
     * probability.
     */
    public static final Percent FAILED_POP = Percent.NaN;
    static final int DEFAULT_DAYS_AHEAD = 45;
    /**
     * The price range comes from distribution.createBounds(GRID_DEVIATIONS) and is split into
     * GRID_STEPS geometric steps. Breakevens inside a step are found to within ROOT_TOLERANCE.
     */
    private static final int GRID_STEPS = 400;
    private static final double GRID_DEVIATIONS = 6;
    private static final double ROOT_TOLERANCE = 1e-6;

    public enum PopExpiration {
        /**
         * Its zero days go unused, since LEG_EXPIRATION takes the nearest option expiration
         * instead of a fixed offset.
         */
        LEG_EXPIRATION(0),
        FIFTEEN_DAYS(15),
        THIRTY_DAYS(30),
        FORTY_FIVE_DAYS(45),
        SIXTY_DAYS(60);

        private final int daysAhead;

        PopExpiration(int daysAhead) {
            this.daysAhead = daysAhead;
        }
    }

    @Inject
    public PopService() {
    }

    public static Date createDefaultExpirationDate() {
        return createDefaultExpirationDate(System.currentTimeMillis());
    }

    static Date createDefaultExpirationDate(long now) {
        // For example, the result is now plus 45 times MILLIS_PER_DAY.
        return new Date(now + DEFAULT_DAYS_AHEAD * PricingUtil.MILLIS_PER_DAY);
    }

    /**
     * The probability that the entries, with the result's initial cost, show a profit at the target date, and that
     * date. Options still open then are valued theoretically at the underlying's implied volatility.
     */
    @NonNull
    public Tuple<Percent, Date> calcFromProfitabilityResult(@Nullable ProfitabilityResult result, List<? extends SecurityEntry> entries,
                                                            @Nullable UnderlyingQuote underlyingQuote, PopExpiration popExpiration, long now) {
        if (null == result || !result.hasResult() || entries.isEmpty() || null == underlyingQuote) {
            return Tuple.of(FAILED_POP, null);
        }
        // Fixed choices add their day count to now, so THIRTY_DAYS gives now plus 30 days.
        final Date target = PopExpiration.LEG_EXPIRATION == popExpiration
            ? nearestExpiration(entries, now)
            : new Date(now + popExpiration.daysAhead * PricingUtil.MILLIS_PER_DAY);
        final Percent volatility = underlyingQuote.getImpliedVolatilityIndex();
        final DistributionHelper distribution = DistributionHelper.withQuotePercentAndDaysFraction(underlyingQuote, volatility,
            PricingUtil.daysBetween(now, target));
        // With no distribution the probability fails, but the chosen target date is still
        // returned.
        if (null == distribution) {
            return Tuple.of(FAILED_POP, target);
        }
        final Equation profitLoss = createProfitLossAt(entries, result, target, volatility, underlyingQuote.getDividendYield());
        return Tuple.of(Percent.fromDecimal(probabilityOfProfit(profitLoss, distribution)), target);
    }

    /**
     * Only option-like entries whose expiration moment lies after now are counted, and the
     * earliest wins. It is returned at the moment given by PricingUtil.expirationMillis. When no
     * entry qualifies, the date 45 days ahead is used.
     */
    static Date nearestExpiration(List<? extends SecurityEntry> entries, long now) {
        Date nearest = null;
        for (SecurityEntry entry : entries) {
            final Date expiration = entry.isOptionLike() ? entry.getExpirationDate() : null;
            if (null != expiration && PricingUtil.expirationMillis(expiration) > now && (null == nearest || expiration.before(nearest))) {
                nearest = expiration;
            }
        }
        return null == nearest ? createDefaultExpirationDate(now) : new Date(PricingUtil.expirationMillis(nearest));
    }

    /** The profit/loss at the date by underlying price: options expired by then at intrinsic value. */
    static Equation createProfitLossAt(List<? extends SecurityEntry> entries, ProfitabilityResult result, Date target,
                                       Percent volatility, @Nullable Percent dividendYield) {
        // The copy keeps the returned function's entries fixed even if the caller's list changes
        // later.
        final List<SecurityEntry> held = new ArrayList<>(entries);
        // These inputs are read once. The function then returns the signed initial cost plus the
        // position value times the notional multiplier.
        final double initial = result.getInitialCost().getSignedValue();
        final double notional = result.getNotionalMultiplier().toDouble();
        final double rate = PricingUtil.INTEREST_RATE_PERCENT.getDecimal();
        final double vol = PricingUtil.decimal(volatility);
        final double dividend = PricingUtil.decimal(dividendYield);
        return price -> {
            double value = 0;
            for (SecurityEntry entry : held) {
                // Years left after the target date are floored at zero for options that expire
                // before it.
                final double years = entry.isOptionLike()
                    ? Math.max(0, PricingUtil.daysToExpiration(target.getTime(), entry.getExpirationDate())) / PricingUtil.DAYS_PER_YEAR
                    : 0;
                // Options are priced with Black-Scholes at this underlying price, while other
                // entries are valued one for one at the price itself.
                final double unit = entry.isOptionLike()
                    ? OptionPricingMathModel.BLACK_SCHOLES.price(OptionType.CALL == entry.getCallOrPut(), price, entry.getStrikePrice(),
                        years, rate, dividend, vol)
                    : price;
                value += unit * PricingUtil.signedDeliverableQuantity(entry);
            }
            return initial + value * notional;
        };
    }

    /** P(profit > 0) under the distribution: exact on the breakevens found between grid points. */
    static double probabilityOfProfit(Equation profitLoss, DistributionHelper distribution) {
        final DistributionHelper.Bounds bounds = distribution.createBounds(GRID_DEVIATIONS);
        // Each grid point is the previous one times this ratio. With bounds 50 and 200 and 400
        // steps, the ratio is 4^(1/400), about 1.0035.
        final double ratio = Math.pow(bounds.getUpperBound() / bounds.getLowerBound(), 1.0 / GRID_STEPS);
        double x0 = bounds.getLowerBound();
        double f0 = profitLoss.apply(x0);
        // The probability mass below the lower bound counts when the position is profitable there.
        double probability = f0 > 0 ? distribution.cumulativeDistribution(x0) : 0;
        for (int i = 1; i <= GRID_STEPS; i++) {
            // The last point is set to the upper bound exactly, so rounding from repeated
            // multiplication does not shift the end.
            final double x1 = i == GRID_STEPS ? bounds.getUpperBound() : x0 * ratio;
            final double f1 = profitLoss.apply(x1);
            // When the position is profitable at both ends of a step, the whole step's probability
            // is added.
            if (f0 > 0 && f1 > 0) {
                probability += distribution.cumulativeDistribution(x0, x1);
            } else if (RootFinder.isBracketed(f0, f1)) {
                final double root = RootFinder.DEFAULT.findRoot(profitLoss, x0, x1, ROOT_TOLERANCE);
                probability += f0 > 0 ? distribution.cumulativeDistribution(x0, root) : distribution.cumulativeDistribution(root, x1);
            }
            x0 = x1;
            f0 = f1;
        }
        // The mass above the upper bound counts when the position is profitable at the top.
        if (f0 > 0) {
            probability += 1 - distribution.cumulativeDistribution(x0);
        }
        // The sum is clamped to the range 0 to 1, since adding many pieces can overshoot slightly.
        return Math.max(0, Math.min(1, probability));
    }
}
