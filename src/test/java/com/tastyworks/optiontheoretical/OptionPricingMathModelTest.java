/*
 * Checks the Black-Scholes model against reference values: the standard normal CDF, call and put
 * prices, a call's greeks, put-call parity with a dividend yield, and the payoff at expiration.
 * The arguments are call flag, spot, strike, years to expiry, interest rate, dividend yield and
 * volatility. Rates and volatility are given as decimals.
 */
package com.tastyworks.optiontheoretical;

import static com.tastyworks.optiontheoretical.OptionPricingMathModel.BLACK_SCHOLES;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.tastyworks.optiontheoretical.distribution.LogNormalDistribution;

import org.junit.jupiter.api.Test;

/** Textbook values (Hull, Options, Futures and Other Derivatives). */
class OptionPricingMathModelTest {

    @Test
    void normalCumulativeMatchesTables() {
        // The values at 0, 1.96 and -1 are the familiar 0.5, 0.975 and 0.1587.
        assertEquals(0.5, LogNormalDistribution.normalCumulative(0), 1e-15);
        assertEquals(0.9750021048517795, LogNormalDistribution.normalCumulative(1.96), 1e-12);
        assertEquals(0.15865525393145707, LogNormalDistribution.normalCumulative(-1), 1e-12);
    }

    @Test
    void pricesCallAndPut() {
        // S 42, K 40, r 10%, vol 20%, six months: call 4.76, put 0.81
        assertEquals(4.76, BLACK_SCHOLES.price(true, 42, 40, 0.5, 0.10, 0, 0.20), 0.005);
        assertEquals(0.81, BLACK_SCHOLES.price(false, 42, 40, 0.5, 0.10, 0, 0.20), 0.005);
    }

    @Test
    void greeksOfACall() {
        // S 49, K 50, r 5%, vol 20%, 20 weeks: delta 0.522, gamma 0.066, vega 12.1, theta -4.31 a year
        final double years = 20.0 / 52;
        // Twenty weeks is 20/52 of a year. Vega is per unit of volatility, and with no dividends a
        // put's delta is the call's delta minus one.
        assertEquals(2.40, BLACK_SCHOLES.price(true, 49, 50, years, 0.05, 0, 0.20), 0.005);
        assertEquals(0.522, BLACK_SCHOLES.delta(true, 49, 50, years, 0.05, 0, 0.20), 0.0005);
        assertEquals(0.066, BLACK_SCHOLES.gamma(true, 49, 50, years, 0.05, 0, 0.20), 0.0005);
        assertEquals(12.1, BLACK_SCHOLES.vega(true, 49, 50, years, 0.05, 0, 0.20), 0.05);
        assertEquals(-4.31, BLACK_SCHOLES.theta(true, 49, 50, years, 0.05, 0, 0.20), 0.005);
        assertEquals(0.522 - 1, BLACK_SCHOLES.delta(false, 49, 50, years, 0.05, 0, 0.20), 0.0005);
    }

    @Test
    void putCallParityWithDividends() {
        final double call = BLACK_SCHOLES.price(true, 100, 95, 0.75, 0.04, 0.02, 0.35);
        final double put = BLACK_SCHOLES.price(false, 100, 95, 0.75, 0.04, 0.02, 0.35);
        // With a continuous yield, call minus put equals 100·e^(-0.02·0.75) minus
        // 95·e^(-0.04·0.75), checked to within 1e-9.
        assertEquals(100 * Math.exp(-0.02 * 0.75) - 95 * Math.exp(-0.04 * 0.75), call - put, 1e-9);
    }

    @Test
    void atExpirationIsIntrinsic() {
        // At zero time the price is exactly the intrinsic value: 5 for the call and zero for the
        // out-of-the-money put. The call's delta is 1.
        assertEquals(5, BLACK_SCHOLES.price(true, 105, 100, 0, 0.05, 0, 0.3), 0);
        assertEquals(0, BLACK_SCHOLES.price(false, 105, 100, 0, 0.05, 0, 0.3), 0);
        assertEquals(1, BLACK_SCHOLES.delta(true, 105, 100, 0, 0.05, 0, 0.3), 0);
    }
}
