/*
 * Sums each position calculator's profit/loss at one beta-quote price into a shared CostBuilder.
 * It also sizes the price range to chart that profit/loss over, using the beta quote's implied
 * volatility and the days left to the furthest expiration in the PopInputs. The range is the
 * DistributionHelper bounds at RANGE_DEVIATIONS. The class keeps no state: plForTarget is static,
 * and createPortfolioInputs reads only its arguments and the clock.
 */
package com.dough.pop;

import androidx.annotation.Nullable;

import com.dough.math.util.DistributionHelper;
import com.dough.pricing.PricingUtil;
import com.dough.trade.model.CostBuilder;
import com.dough.trade.model.UnderlyingQuote;

import dagger.Reusable;

import java.util.List;

import javax.inject.Inject;

import tasty.common.Percent;

/** The profit/loss of a portfolio weighted to one quote, and the price range to show it over. */
@Reusable
public class PortfolioPopService {
    /**
     * The number of deviations passed to createBounds to get both the lower and the upper price of
     * the range.
     */
    static final double RANGE_DEVIATIONS = 3;

    public static class Inputs {
        public final double minPrice;
        public final double maxPrice;
        public final Percent impliedVolatility;
        public final double daysToFurthestExpiration;

        Inputs(double minPrice, double maxPrice, Percent impliedVolatility, double daysToFurthestExpiration) {
            this.minPrice = minPrice;
            this.maxPrice = maxPrice;
            this.impliedVolatility = impliedVolatility;
            this.daysToFurthestExpiration = daysToFurthestExpiration;
        }
    }

    @Inject
    public PortfolioPopService() {
    }

    /**
     * Every calculator adds into the same acc, so acc ends as the portfolio total at price.
     * Calculators that lack a quote add nothing.
     */
    public static void plForTarget(CostBuilder acc, List<PositionEntryPopCalculator> calculators, double price) {
        for (PositionEntryPopCalculator calculator : calculators) {
            calculator.plForTarget(acc, price);
        }
    }

    /** The beta quote's price range within a few standard deviations at the furthest expiration; null without a volatility. */
    @Nullable
    public Inputs createPortfolioInputs(@Nullable UnderlyingQuote betaQuote, PopInputs popInputs) {
        if (null == betaQuote) {
            return null;
        }
        final Percent volatility = betaQuote.getImpliedVolatilityIndex();
        // Clamped at 0, so a furthest expiration already in the past gives a zero-day span rather
        // than a negative one.
        final double days = Math.max(0, PricingUtil.daysBetween(System.currentTimeMillis(), popInputs.furthestExpiration));
        final DistributionHelper distribution = DistributionHelper.withQuotePercentAndDaysFraction(betaQuote, volatility, days);
        // A null distribution returns null, as a missing beta quote does, so callers must handle
        // both cases the same way.
        if (null == distribution) {
            return null;
        }
        final DistributionHelper.Bounds bounds = distribution.createBounds(RANGE_DEVIATIONS);
        return new Inputs(bounds.getLowerBound(), bounds.getUpperBound(), volatility, days);
    }
}
