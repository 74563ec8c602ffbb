/*
 * An immutable value for the two legs of a pairs trade, each an action, a security and a quantity.
 * Instances come only from create, which accepts null in any of the six slots and stores each as
 * given. equals and hashCode use all six fields, so equations with the same legs on the same sides
 * match, while swapping left and right gives a different value.
 */
package com.dough.trade.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Objects;

import tasty.common.Quantity;

/** The two legs of a pairs trade (action, security and quantity of each); equal when all six are. */
public final class PairsEquation {
    private final Action leftAction;
    private final Security leftSecurity;
    private final Quantity leftQuantity;
    private final Action rightAction;
    private final Security rightSecurity;
    private final Quantity rightQuantity;

    /**
     * Private so that create is the only way to build one.
     */
    private PairsEquation(Action leftAction, Security leftSecurity, Quantity leftQuantity,
                          Action rightAction, Security rightSecurity, Quantity rightQuantity) {
        this.leftAction = leftAction;
        this.leftSecurity = leftSecurity;
        this.leftQuantity = leftQuantity;
        this.rightAction = rightAction;
        this.rightSecurity = rightSecurity;
        this.rightQuantity = rightQuantity;
    }

    @NonNull
    public static PairsEquation create(@Nullable Action leftAction, @Nullable Security leftSecurity, @Nullable Quantity leftQuantity,
                                       @Nullable Action rightAction, @Nullable Security rightSecurity, @Nullable Quantity rightQuantity) {
        return new PairsEquation(leftAction, leftSecurity, leftQuantity, rightAction, rightSecurity, rightQuantity);
    }

    @Nullable
    public Action getLeftAction() {
        return this.leftAction;
    }

    @Nullable
    public Security getLeftSecurity() {
        return this.leftSecurity;
    }

    @Nullable
    public Quantity getLeftQuantity() {
        return this.leftQuantity;
    }

    @Nullable
    public Action getRightAction() {
        return this.rightAction;
    }

    @Nullable
    public Security getRightSecurity() {
        return this.rightSecurity;
    }

    @Nullable
    public Quantity getRightQuantity() {
        return this.rightQuantity;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof PairsEquation)) {
            return false;
        }
        final PairsEquation other = (PairsEquation) o;
        // Actions are compared with ==, the rest with Objects.equals so that two nulls in the same
        // slot count as equal.
        return this.leftAction == other.leftAction && this.rightAction == other.rightAction
                && Objects.equals(this.leftSecurity, other.leftSecurity) && Objects.equals(this.rightSecurity, other.rightSecurity)
                && Objects.equals(this.leftQuantity, other.leftQuantity) && Objects.equals(this.rightQuantity, other.rightQuantity);
    }

    @Override
    public int hashCode() {
        // Hashes the same six fields equals compares, so equal values share a hash; the argument
        // order makes the sides matter.
        return Objects.hash(this.leftAction, this.leftSecurity, this.leftQuantity, this.rightAction, this.rightSecurity, this.rightQuantity);
    }
}
