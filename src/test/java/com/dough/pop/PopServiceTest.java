package com.dough.pop;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.dough.math.util.DistributionHelper;
import com.tastyworks.optiontheoretical.distribution.LogNormalDistribution;

import org.junit.jupiter.api.Test;

import tasty.common.Percent;

class PopServiceTest {
    // price 100, volatility 30%, 30 days: the log of the price is normal with deviation s and mean ln(100) - s^2/2
    private final DistributionHelper distribution = new DistributionHelper(100, Percent.fromPercent(30), 30);
    /**
     * 0.30 × √(30 / 365) ≈ 0.30 × 0.287 ≈ 0.086.
     */
    private final double s = 0.30 * Math.sqrt(30 / 365.0);

    @Test
    void longStockProfitsAboveItsCost() {
        final double pop = PopService.probabilityOfProfit(price -> price - 100, this.distribution);
        // P(price > 100) = N(-s / 2): the mean is 100, the median a little below
        assertEquals(LogNormalDistribution.normalCumulative(-this.s / 2), pop, 1e-6);
    }

    @Test
    void longCallProfitsAboveStrikePlusPremium() {
        // Breakeven is strike 100 plus premium 2, so the result is the chance the price ends above
        // 102.
        final double pop = PopService.probabilityOfProfit(price -> Math.max(0, price - 100) - 2, this.distribution);
        final double logMean = Math.log(100) - this.s * this.s / 2;
        assertEquals(1 - LogNormalDistribution.normalCumulative((Math.log(102) - logMean) / this.s), pop, 1e-6);
    }

    @Test
    void shortStrangleProfitsBetweenItsBreakevens() {
        // short 90 put and 110 call for 3: profit between 87 and 113
        final double pop = PopService.probabilityOfProfit(
            price -> 3 - Math.max(0, 90 - price) - Math.max(0, price - 110), this.distribution);
        // The breakevens are 90 - 3 = 87 and 110 + 3 = 113.
        assertEquals(this.distribution.cumulativeDistribution(87, 113), pop, 1e-6);
    }
}
