package com.dough.trade.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Objects;

import tasty.common.Quantity;

/**
 * An amount of money with its effect: the value is the magnitude (never negative), the effect says whether it is
 * paid (debit) or received (credit). Arithmetic works on the signed amount (credit +, debit -). Immutable.
 */
public final class Cost {
    public static final Cost ZERO = new Cost(0d, CostEffect.NO_COST);

    private final double value;
    private final CostEffect effect;

    private Cost(double value, CostEffect effect) {
        this.value = value;
        this.effect = effect;
    }

    // region factories
    /** A negative value turns the effect around; zero has no cost. NaN keeps the given effect. */
    @NonNull
    public static Cost create(double value, @Nullable CostEffect effect) {
        if (null == effect || CostEffect.NO_COST == effect || 0d == value) {
            return ZERO;
        }
        return value < 0 ? new Cost(-value, effect.getOpposite()) : new Cost(value, effect);
    }

    @NonNull
    public static Cost debit(double value) {
        return create(value, CostEffect.DEBIT);
    }

    @NonNull
    public static Cost credit(double value) {
        return create(value, CostEffect.CREDIT);
    }

    /** Credit when positive, debit when negative. */
    @NonNull
    public static Cost fromSigned(double signedValue) {
        return credit(signedValue);
    }

    /** The sum of two costs, either of which may be null (null when both are). */
    @Nullable
    public static Cost nullSafeAdjust(@Nullable Cost a, @Nullable Cost b) {
        if (null == a) {
            return b;
        }
        return a.adjust(b);
    }
    // endregion

    /** The magnitude. */
    public double getValue() {
        return this.value;
    }

    /** The amount signed by its effect: credit +, debit -. */
    public double getSignedValue() {
        return this.effect.getSign() * this.value;
    }

    /** The same as {@link #getSignedValue()}. */
    public double getValueWithEffect() {
        return getSignedValue();
    }

    @NonNull
    public CostEffect getEffect() {
        return this.effect;
    }

    // region arithmetic
    /** This plus {@code other} (null adds nothing). */
    @NonNull
    public Cost adjust(@Nullable Cost other) {
        if (null == other || other.isZero()) {
            return this;
        }
        return fromSigned(getSignedValue() + other.getSignedValue());
    }

    /** This minus {@code other}. */
    @NonNull
    public Cost subtract(@Nullable Cost other) {
        return null == other ? this : adjust(other.getOpposite());
    }

    @NonNull
    public Cost multiply(double factor) {
        return fromSigned(getSignedValue() * factor);
    }

    @NonNull
    public Cost multiply(@NonNull Quantity quantity) {
        return multiply(quantity.toDouble());
    }

    @NonNull
    public Cost divide(double divisor) {
        return fromSigned(getSignedValue() / divisor);
    }

    @NonNull
    public Cost divide(@NonNull Quantity quantity) {
        return divide(quantity.toDouble());
    }

    /** The same amount with the opposite effect. */
    @NonNull
    public Cost getOpposite() {
        return create(this.value, this.effect.getOpposite());
    }
    // endregion

    public boolean isZero() {
        return 0d == this.value;
    }

    public boolean isDebit() {
        return this.effect.isDebit();
    }

    public boolean isCredit() {
        return this.effect.isCredit();
    }

    public boolean isGain() {
        return this.effect.isGain();
    }

    public boolean isLoss() {
        return this.effect.isLoss();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Cost)) {
            return false;
        }
        final Cost other = (Cost) o;
        return 0 == Double.compare(this.value, other.value) && this.effect == other.effect;
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.value, this.effect);
    }

    @Override
    public String toString() {
        return this.effect + " " + this.value;
    }
}
