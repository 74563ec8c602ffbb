/*
 * Computes the Black-Scholes value and greeks with a continuous dividend yield. Every method first
 * checks isAtExpiration and returns the expiration value; otherwise it derives d1, d2 = d1 − σ√T,
 * and the discounted spot S·e^(−qT) and strike K·e^(−rT) from the same inputs, then combines them
 * with the normal distribution functions.
 */
package com.tastyworks.optiontheoretical;

import static com.tastyworks.optiontheoretical.distribution.LogNormalDistribution.normalCumulative;
import static com.tastyworks.optiontheoretical.distribution.LogNormalDistribution.normalDensity;

/**
 * Theoretical option values and greeks of a European option. Inputs: spot and strike prices, time to expiration in
 * years, interest rate and dividend yield as continuous decimals, volatility as a decimal per year.
 * Theta is per year and vega per 1.0 of volatility; at expiration (or without volatility) the value is intrinsic.
 */
public enum OptionPricingMathModel {
    BLACK_SCHOLES;

    public double price(boolean call, double spot, double strike, double years, double rate, double dividendYield, double volatility) {
        if (isAtExpiration(years, volatility)) {
            // Intrinsic value: a call with spot 105 and strike 100 is worth 5, the matching put 0.
            return Math.max(0, call ? spot - strike : strike - spot);
        }
        final double d1 = d1(spot, strike, years, rate, dividendYield, volatility);
        final double d2 = d1 - volatility * Math.sqrt(years);
        final double discountedSpot = spot * Math.exp(-dividendYield * years);
        final double discountedStrike = strike * Math.exp(-rate * years);
        return call
            ? discountedSpot * normalCumulative(d1) - discountedStrike * normalCumulative(d2)
            : discountedStrike * normalCumulative(-d2) - discountedSpot * normalCumulative(-d1);
    }

    public double delta(boolean call, double spot, double strike, double years, double rate, double dividendYield, double volatility) {
        if (isAtExpiration(years, volatility)) {
            // Comparisons are strict, so an option exactly at the money has delta 0 for both calls
            // and puts.
            return call ? (spot > strike ? 1 : 0) : (spot < strike ? -1 : 0);
        }
        final double nd1 = normalCumulative(d1(spot, strike, years, rate, dividendYield, volatility));
        // The put delta is the call's N(d1) shifted by −1, both scaled by e^(−qT).
        return Math.exp(-dividendYield * years) * (call ? nd1 : nd1 - 1);
    }

    public double gamma(boolean call, double spot, double strike, double years, double rate, double dividendYield, double volatility) {
        if (isAtExpiration(years, volatility)) {
            return 0;
        }
        final double d1 = d1(spot, strike, years, rate, dividendYield, volatility);
        return Math.exp(-dividendYield * years) * normalDensity(d1) / (spot * volatility * Math.sqrt(years));
    }

    public double theta(boolean call, double spot, double strike, double years, double rate, double dividendYield, double volatility) {
        if (isAtExpiration(years, volatility)) {
            return 0;
        }
        final double d1 = d1(spot, strike, years, rate, dividendYield, volatility);
        final double d2 = d1 - volatility * Math.sqrt(years);
        final double discountedSpot = spot * Math.exp(-dividendYield * years);
        final double discountedStrike = strike * Math.exp(-rate * years);
        // Time decay from volatility is shared by calls and puts; the rate and dividend terms then
        // differ in sign between them.
        final double decay = -discountedSpot * normalDensity(d1) * volatility / (2 * Math.sqrt(years));
        return call
            ? decay - rate * discountedStrike * normalCumulative(d2) + dividendYield * discountedSpot * normalCumulative(d1)
            : decay + rate * discountedStrike * normalCumulative(-d2) - dividendYield * discountedSpot * normalCumulative(-d1);
    }

    public double vega(boolean call, double spot, double strike, double years, double rate, double dividendYield, double volatility) {
        if (isAtExpiration(years, volatility)) {
            return 0;
        }
        final double d1 = d1(spot, strike, years, rate, dividendYield, volatility);
        // With S=K=100, σ=0.2, T=1 and r=q=0, d1=0.1 and vega ≈ 100·0.397 ≈ 39.7, about 0.40 per
        // volatility point of 0.01.
        return spot * Math.exp(-dividendYield * years) * normalDensity(d1) * Math.sqrt(years);
    }

    private static boolean isAtExpiration(double years, double volatility) {
        // Negated comparisons make NaN years or volatility count as expiration too, and zero
        // volatility or time is kept away from the division in d1.
        return !(years > 0) || !(volatility > 0);
    }

    private static double d1(double spot, double strike, double years, double rate, double dividendYield, double volatility) {
        // With S=K=100, r=q=0, σ=0.2 and T=1: ln(1)=0, the drift term is 0.02, and dividing by 0.2
        // gives d1=0.1, so d2=−0.1.
        return (Math.log(spot / strike) + (rate - dividendYield + volatility * volatility / 2) * years)
            / (volatility * Math.sqrt(years));
    }
}
