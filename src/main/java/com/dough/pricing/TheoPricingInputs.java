package com.dough.pricing;

import androidx.annotation.Nullable;

import com.dough.math.util.Equation;
import com.dough.trade.model.Cost;
import com.dough.trade.model.OptionExpiration;
import com.dough.trade.model.OptionQuote;
import com.dough.trade.model.Security;
import com.dough.trade.model.SecurityEntry;
import com.dough.trade.model.UnderlyingQuote;
import com.tastyworks.optiontheoretical.OptionPricingMathModel;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import tasty.common.Percent;
import tasty.common.Quantity;

/**
 * The pricing inputs of a set of entries: one per contract (each with its own implied volatility), or one per
 * expiration (the expiration's implied volatility for all its contracts).
 */
public class TheoPricingInputs {
    public static final TheoPricingInputs EMPTY_INPUTS = new TheoPricingInputs(true, Collections.emptyList());

    private final boolean perContract;
    private final Map<Object, TheoPricingInput> inputs = new LinkedHashMap<>();
    private final List<TheoPricingInput> sortedInputs;

    private TheoPricingInputs(boolean perContract, List<TheoPricingInput> inputs) {
        this.perContract = perContract;
        final List<TheoPricingInput> sorted = new ArrayList<>(inputs);
        sorted.sort(Comparator.comparingDouble(TheoPricingInput::getTime));
        for (TheoPricingInput input : sorted) {
            this.inputs.put(input.getLookupKey(), input);
        }
        this.sortedInputs = Collections.unmodifiableList(sorted);
    }

    // region factories
    /** One input per option contract, with the contract's implied volatility from its quote. */
    public static TheoPricingInputs forContracts(Date evaluateAt, Percent interestRate, UnderlyingQuote underlyingQuote,
                                                 Map<Security, OptionQuote> optionQuotes, List<SecurityEntry> entries) {
        final Map<Security, TheoPricingInput> bySecurity = new LinkedHashMap<>();
        for (SecurityEntry entry : entries) {
            final Security security = entry.getSecurity();
            if (!entry.isOptionLike() || bySecurity.containsKey(security)) {
                continue;
            }
            final TheoPricingInput input = new TheoPricingInput(security, security, entry.getExpirationDate(),
                underlyingQuote.getDividendYield(), interestRate, entry.getMultiplier(), Quantity.ONE);
            final OptionQuote quote = optionQuotes.get(security);
            input.setImpliedVolatility(null == quote ? null : quote.getImpliedVolatility());
            input.setEvaluateAt(evaluateAt);
            bySecurity.put(security, input);
        }
        return new TheoPricingInputs(true, new ArrayList<>(bySecurity.values()));
    }

    /** One input per expiration (keyed by its close), with the expiration's implied volatility. */
    public static TheoPricingInputs forExpirations(Date evaluateAt, Percent interestRate, UnderlyingQuote underlyingQuote,
                                                   List<OptionExpiration> expirations) {
        final List<TheoPricingInput> inputs = new ArrayList<>(expirations.size());
        for (OptionExpiration expiration : expirations) {
            final Date date = expiration.getDate();
            final TheoPricingInput input = new TheoPricingInput(PricingUtil.expirationMillis(date), null, date, underlyingQuote.getDividendYield(),
                interestRate, 1, Quantity.ONE);
            input.setImpliedVolatility(underlyingQuote.getExpirations().findOrCreate(expiration).getImpliedVolatility());
            input.setEvaluateAt(evaluateAt);
            inputs.add(input);
        }
        return new TheoPricingInputs(false, inputs);
    }
    // endregion

    /** The key of the input that prices the entry: its security, or the close of its expiration date. */
    public Object toLookupKey(SecurityEntry entry) {
        if (this.perContract) {
            return entry.getSecurity();
        }
        final Date expiration = entry.getExpirationDate();
        return null == expiration ? null : PricingUtil.expirationMillis(expiration);
    }

    @Nullable
    public TheoPricingInput getTheoInput(SecurityEntry entry) {
        return entry.isOptionLike() ? this.inputs.get(toLookupKey(entry)) : null;
    }

    @Nullable
    public TheoPricingInput getTheoInputByLookupKey(Object lookupKey) {
        return this.inputs.get(lookupKey);
    }

    /** The inputs from the nearest expiration to the furthest. */
    public List<TheoPricingInput> getSortedTheoInputs() {
        return this.sortedInputs;
    }

    public boolean isEmpty() {
        return this.inputs.isEmpty();
    }

    public void setEvaluateAt(Date evaluateAt) {
        for (TheoPricingInput input : this.sortedInputs) {
            input.setEvaluateAt(evaluateAt);
        }
    }

    // region values
    /** The entry's theoretical value, signed (long +), in units of the underlying; NaN when an option has no input. */
    double calcSignedTheoValue(OptionPricingMathModel model, double underlyingPrice, SecurityEntry entry) {
        final double size = PricingUtil.signedDeliverableQuantity(entry);
        if (!entry.isOptionLike()) {
            return underlyingPrice * size;
        }
        final TheoPricingInput input = getTheoInput(entry);
        return null == input ? Double.NaN : input.calcTheoPrice(model, underlyingPrice, entry) * size;
    }

    /** The entry's theoretical net liquidating value (credit when long), or null when it cannot be priced. */
    @Nullable
    public Cost calcTotalTheoCost(OptionPricingMathModel model, double underlyingPrice, SecurityEntry entry) {
        final double value = calcSignedTheoValue(model, underlyingPrice, entry);
        return Double.isNaN(value) ? null : Cost.fromSigned(value);
    }

    /**
     * The theoretical price of one unit of the order's legs (the legs' quantities reduced by their common divisor):
     * a debit when buying.
     */
    public Cost calcCostBasis(double underlyingPrice, List<? extends SecurityEntry> legs) {
        double signedValue = 0;
        BigDecimal divisor = null;
        for (SecurityEntry leg : legs) {
            final double price = leg.isOptionLike() && null != getTheoInput(leg)
                ? getTheoInput(leg).calcTheoPrice(OptionPricingMathModel.BLACK_SCHOLES, underlyingPrice, leg)
                : underlyingPrice;
            signedValue -= price * PricingUtil.direction(leg) * leg.getQuantity().toDouble();
            divisor = gcd(divisor, leg.getQuantity().getValue());
        }
        final double units = null == divisor || divisor.signum() == 0 ? 1 : divisor.doubleValue();
        return Cost.fromSigned(signedValue / units);
    }

    /** The theoretical profit/loss by underlying price: the total cost plus the entries' theoretical values. */
    public Equation createEquation(OptionPricingMathModel model, Cost totalCost, Collection<? extends SecurityEntry> entries,
                                   Quantity notionalMultiplier) {
        final List<SecurityEntry> priced = new ArrayList<>(entries);
        final double initial = null == totalCost ? 0 : totalCost.getSignedValue();
        final double notional = notionalMultiplier.toDouble();
        return price -> {
            double value = 0;
            for (SecurityEntry entry : priced) {
                final double entryValue = calcSignedTheoValue(model, price, entry);
                if (!Double.isNaN(entryValue)) {
                    value += entryValue;
                }
            }
            return initial + value * notional;
        };
    }
    // endregion

    private static BigDecimal gcd(@Nullable BigDecimal a, BigDecimal b) {
        if (null == a) {
            return b.abs();
        }
        if (a.stripTrailingZeros().scale() > 0 || b.stripTrailingZeros().scale() > 0) {
            return BigDecimal.ONE;
        }
        return new BigDecimal(a.toBigInteger().gcd(b.toBigInteger()));
    }
}
