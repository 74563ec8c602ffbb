/*
 * Holds the market inputs for one option series and turns them into a theoretical price, a greek
 * or a position value for a given entry and underlying price. Expiration, rates, multipliers and
 * the lookup key are fixed at construction. Implied volatility, its offset and the evaluation date
 * are observable properties that can change afterwards. Each calculation reads the current
 * volatility and evaluation date, and getTime turns that date into years to expiration, so moving
 * evaluateAt changes every price and greek computed after it.
 */
package com.dough.pricing;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dough.boule.BouleObject;
import com.dough.boule.BouleProperty;
import com.dough.boule.Key;
import com.dough.boule.ReadOnlyProperty;
import com.dough.trade.model.Cost;
import com.dough.trade.model.OptionType;
import com.dough.trade.model.Security;
import com.dough.trade.model.SecurityEntry;
import com.tastyworks.optiontheoretical.OptionPricingMathModel;

import java.util.Date;

import tasty.common.Percent;
import tasty.common.Quantity;

/**
 * The market inputs to price the options of one contract (or of one expiration): expiration, rates and an
 * editable implied volatility, evaluated at a chosen date. The option's strike and side come from the entry priced.
 */
public class TheoPricingInput extends BouleObject {
    /**
     * Keys of the three observable properties; each BouleProperty below is built with its own key.
     */
    public enum Property implements Key {
        impliedVolatility,
        impliedVolatilityOffset,
        evaluateAt,
    }

    /**
     * Identifies what this input prices; the public constructor uses the security itself, and copy
     * keeps the original's key.
     */
    private final Object lookupKey;
    @Nullable
    private final Security security;
    @Nullable
    private final Date expirationDate;
    @Nullable
    private final Percent dividendYield;
    @Nullable
    private final Percent interestRate;
    private final double multiplier;
    @NonNull
    private final Quantity notionalMultiplier;

    private final BouleProperty<Percent> impliedVolatility = new BouleProperty<>(this, Property.impliedVolatility);
    /**
     * Only the offset has a starting value, zero; implied volatility and the evaluation date start
     * unset, and an unset evaluation date means the current time in getDaysToExpiration.
     */
    private final BouleProperty<Percent> impliedVolatilityOffset = new BouleProperty<>(this, Property.impliedVolatilityOffset, Percent.ZERO);
    private final BouleProperty<Date> evaluateAt = new BouleProperty<>(this, Property.evaluateAt);

    public TheoPricingInput(Security security, Date expirationDate, Percent dividendYield, Percent interestRate,
                            double multiplier, Quantity notionalMultiplier) {
        this(security, security, expirationDate, dividendYield, interestRate, multiplier, notionalMultiplier);
    }

    TheoPricingInput(Object lookupKey, @Nullable Security security, @Nullable Date expirationDate, @Nullable Percent dividendYield,
                     @Nullable Percent interestRate, double multiplier, @Nullable Quantity notionalMultiplier) {
        this.lookupKey = lookupKey;
        this.security = security;
        this.expirationDate = expirationDate;
        this.dividendYield = dividendYield;
        this.interestRate = interestRate;
        this.multiplier = multiplier;
        // A null notional multiplier becomes one, so the field is never null and
        // generateTheoPricingResult can always scale by it.
        this.notionalMultiplier = null == notionalMultiplier ? Quantity.ONE : notionalMultiplier;
    }

    /**
     * The constructor takes no property values, so the three properties are copied after
     * construction; the copy owns its own BouleProperty objects, so setting one later leaves the
     * source unchanged.
     */
    public static TheoPricingInput copy(TheoPricingInput other) {
        final TheoPricingInput copy = new TheoPricingInput(other.lookupKey, other.security, other.expirationDate,
            other.dividendYield, other.interestRate, other.multiplier, other.notionalMultiplier);
        copy.setImpliedVolatility(other.getImpliedVolatility());
        copy.setImpliedVolatilityOffset(other.getImpliedVolatilityOffset());
        copy.setEvaluateAt(other.getEvaluateAt());
        return copy;
    }

    // region pricing
    /** The theoretical price per unit of the entry with the underlying at the given price. */
    double calcTheoPrice(OptionPricingMathModel model, double underlyingPrice, SecurityEntry entry) {
        // An entry that is not option-like is worth the underlying price per unit, with no model
        // call.
        if (!entry.isOptionLike()) {
            return underlyingPrice;
        }
        // Time comes from getTime, so an evaluation date past expiration prices with zero time
        // left; rates and volatility reach the model through PricingUtil.decimal.
        return model.price(isCall(entry), underlyingPrice, entry.getStrikePrice(), getTime(),
            PricingUtil.decimal(this.interestRate), PricingUtil.decimal(this.dividendYield), PricingUtil.decimal(getImpliedVolatility()));
    }

    /** The greek per unit of the entry, in the units {@link GreekEquationFactory} reports. */
    double calcGreek(GreekEquationFactory greek, double underlyingPrice, SecurityEntry entry) {
        // Greeks always use the Black-Scholes model, whichever model is passed to
        // generateTheoPricingResult.
        return greek.calcUnit(OptionPricingMathModel.BLACK_SCHOLES, isCall(entry), underlyingPrice, entry.getStrikePrice(), getTime(),
            PricingUtil.decimal(this.interestRate), PricingUtil.decimal(this.dividendYield), PricingUtil.decimal(getImpliedVolatility()));
    }

    /** Units of the underlying the entry holds: quantity times its multiplier, negative when short. */
    double signedSize(SecurityEntry entry) {
        return PricingUtil.signedDeliverableQuantity(entry);
    }

    /** The entry's theoretical price and net liquidating value (credit when long). */
    public TheoPricingResult generateTheoPricingResult(OptionPricingMathModel model, double underlyingPrice, SecurityEntry entry) {
        final double theoPrice = calcTheoPrice(model, underlyingPrice, entry);
        // A NaN price gives a result with no cost instead of a cost built from NaN.
        if (Double.isNaN(theoPrice)) {
            return new TheoPricingResult(Double.NaN, null);
        }
        // Example: a theoretical price of 2.5, a signed size of -100 and a notional multiplier of
        // 1 give -250, which Cost.fromSigned turns into the entry's signed value.
        final double value = theoPrice * signedSize(entry) * this.notionalMultiplier.toDouble();
        return new TheoPricingResult(theoPrice, Cost.fromSigned(value));
    }

    private static boolean isCall(SecurityEntry entry) {
        return OptionType.CALL == entry.getCallOrPut();
    }
    // endregion

    public Object getLookupKey() {
        return this.lookupKey;
    }

    /** Years from the evaluation date (now when unset) to expiration, never negative. */
    public double getTime() {
        // Day counts after expiration are clamped, so -3 days gives a time of 0, not a negative
        // fraction of a year.
        return Math.max(0, getDaysToExpiration()) / PricingUtil.DAYS_PER_YEAR;
    }

    public double getDaysToExpiration() {
        final Date at = getEvaluateAt();
        // With no evaluation date the clock is read on every call, so the result drifts as time
        // passes.
        return PricingUtil.daysToExpiration(null == at ? System.currentTimeMillis() : at.getTime(), this.expirationDate);
    }

    public Percent getImpliedVolatility() {
        return this.impliedVolatility.get();
    }

    public ReadOnlyProperty<Percent> impliedVolatilityProperty() {
        return this.impliedVolatility.getReadOnlyProperty();
    }

    public void setImpliedVolatility(Percent impliedVolatility) {
        this.impliedVolatility.set(impliedVolatility);
    }

    public Percent getImpliedVolatilityOffset() {
        return this.impliedVolatilityOffset.get();
    }

    public void setImpliedVolatilityOffset(Percent impliedVolatilityOffset) {
        this.impliedVolatilityOffset.set(impliedVolatilityOffset);
    }

    public Date getEvaluateAt() {
        return this.evaluateAt.get();
    }

    public void setEvaluateAt(Date evaluateAt) {
        this.evaluateAt.set(evaluateAt);
    }
}
