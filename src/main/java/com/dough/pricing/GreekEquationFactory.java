/*
 * Each constant computes one greek per unit of an option through OptionPricingMathModel, rescaling
 * theta to per day and vega to per volatility point. compute and computeUnderlying give one
 * entry's contribution. createEquation sums these contributions over a fixed list of entries as a
 * function of underlying price, looking up each option's TheoPricingInput in TheoPricingInputs.
 * Non-option entries add only to delta.
 */
package com.dough.pricing;

import com.dough.math.util.Equation;
import com.dough.trade.model.SecurityEntry;
import com.tastyworks.optiontheoretical.OptionPricingMathModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** A greek of a position, by underlying price: theta per day, vega per volatility point, in units of the underlying. */
public enum GreekEquationFactory {
    DELTA("Δ") {
        @Override
        double calcUnit(OptionPricingMathModel model, boolean call, double spot, double strike, double years, double rate, double dividendYield, double volatility) {
            return model.delta(call, spot, strike, years, rate, dividendYield, volatility);
        }
    },
    GAMMA("Γ") {
        @Override
        double calcUnit(OptionPricingMathModel model, boolean call, double spot, double strike, double years, double rate, double dividendYield, double volatility) {
            return model.gamma(call, spot, strike, years, rate, dividendYield, volatility);
        }
    },
    THETA("Θ") {
        @Override
        double calcUnit(OptionPricingMathModel model, boolean call, double spot, double strike, double years, double rate, double dividendYield, double volatility) {
            // The model's theta is per year; dividing by DAYS_PER_YEAR (365) turns it into the
            // change per day.
            return model.theta(call, spot, strike, years, rate, dividendYield, volatility) / PricingUtil.DAYS_PER_YEAR;
        }
    },
    VEGA("ν") {
        @Override
        double calcUnit(OptionPricingMathModel model, boolean call, double spot, double strike, double years, double rate, double dividendYield, double volatility) {
            // The model's vega is per 1.0 of volatility; dividing by 100 gives the change per
            // volatility percentage point.
            return model.vega(call, spot, strike, years, rate, dividendYield, volatility) / 100;
        }
    };

    /**
     * The Greek letter returned by getSymbol.
     */
    private final String symbol;

    GreekEquationFactory(String symbol) {
        this.symbol = symbol;
    }

    /**
     * Per-unit greek from the model; TheoPricingInput.calcGreek calls it with Black-Scholes and
     * the input's time, rates and volatility.
     */
    abstract double calcUnit(OptionPricingMathModel model, boolean call, double spot, double strike, double years, double rate,
                             double dividendYield, double volatility);

    public String getSymbol() {
        return this.symbol;
    }

    /** The greek of an option entry priced with the input. */
    public double compute(SecurityEntry entry, TheoPricingInput input, double underlyingPrice) {
        // A stock or futures entry has a delta equal to its signed size (quantity times the
        // input's multiplier) and zero for every other greek.
        if (!entry.isOptionLike()) {
            return DELTA == this ? input.signedSize(entry) : 0;
        }
        // The per-unit greek is scaled by the signed size; for example, short 2 contracts with
        // multiplier 100 and delta 0.4 give 0.4 * -200 = -80.
        return input.calcGreek(this, underlyingPrice, entry) * input.signedSize(entry);
    }

    /** The greek of a stock or futures entry: its size for delta, nothing else. */
    public double computeUnderlying(SecurityEntry entry) {
        // Uses the signed deliverable quantity, so no pricing input is needed for a non-option
        // entry.
        return DELTA == this ? PricingUtil.signedDeliverableQuantity(entry) : 0;
    }

    /** The sum of the greek over the entries, by underlying price; options without an input count as nothing. */
    public static Equation createEquation(GreekEquationFactory greek, Collection<? extends SecurityEntry> entries, TheoPricingInputs inputs) {
        // The entries are copied into a new list, so later changes to the passed collection do not
        // alter the equation.
        final List<SecurityEntry> priced = new ArrayList<>(entries);
        return price -> {
            double sum = 0;
            for (SecurityEntry entry : priced) {
                if (!entry.isOptionLike()) {
                    sum += greek.computeUnderlying(entry);
                    continue;
                }
                // The input is looked up on every evaluation; an option without one adds nothing
                // to the sum.
                final TheoPricingInput input = inputs.getTheoInput(entry);
                if (null != input) {
                    // The option's greek at this price is weighted by its signed deliverable
                    // quantity.
                    sum += input.calcGreek(greek, price, entry) * PricingUtil.signedDeliverableQuantity(entry);
                }
            }
            return sum;
        };
    }
}
