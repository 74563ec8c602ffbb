/*
 * Holds one leg of an order: its fixed security, its action and ordered quantity, and the fills
 * received so far, each kept in an observable property keyed by Property. The remaining quantity
 * is stored, not computed on read, so each change to the ordered quantity or to the fills
 * recomputes it, clamped at zero. Adding a fill replaces the fill list with a new unmodifiable
 * copy and then tells the owning order, if one is attached, that its fills changed. The owning
 * order is attached from within the package and also supplies the leg's account.
 */
package com.dough.trade.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dough.boule.BouleProperty;
import com.dough.boule.Key;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import tasty.common.Quantity;

/** A leg of a live or past order, with the fills it got so far. */
public class OrderStatusLeg extends ActionSecurityEntry {
    /**
     * Keys that identify the observable properties of a leg; each property below is built with the
     * constant of its own name.
     */
    public enum Property implements Key {
        action,
        quantity,
        fills,
        remainingQuantity
    }

    /** A part of the leg that was executed. */
    public static final class Fill {
        /**
         * The price is per unit of quantity, since getAverageFillPrice multiplies it by the fill's
         * quantity.
         */
        private final Quantity quantity;
        private final double price;
        private final Date filledAt;

        public Fill(@NonNull Quantity quantity, double price, @NonNull Date filledAt) {
            this.quantity = quantity;
            this.price = price;
            this.filledAt = filledAt;
        }

        @NonNull
        public Quantity getQuantity() {
            return this.quantity;
        }

        public double getPrice() {
            return this.price;
        }

        @NonNull
        public Date getFilledAt() {
            return this.filledAt;
        }
    }

    private final Security security;
    /**
     * Has no default, so it reads null until the constructor sets it.
     */
    private final BouleProperty<Action> action = new BouleProperty<>(this, Property.action);
    private final BouleProperty<Quantity> quantity = new BouleProperty<>(this, Property.quantity, Quantity.ZERO);
    /**
     * Starts as an empty immutable list and is only ever replaced, never changed in place, so a
     * list handed out by getFills stays as it was.
     */
    private final BouleProperty<List<Fill>> fills = new BouleProperty<>(this, Property.fills, Collections.emptyList());
    /**
     * The ordered quantity less the filled quantity, stored so that observers of this key see it
     * change; setQuantity and addFill keep it current.
     */
    private final BouleProperty<Quantity> remainingQuantity = new BouleProperty<>(this, Property.remainingQuantity, Quantity.ZERO);
    /**
     * Null until the leg is attached to an order; while null, addFill notifies no one and
     * getAccount returns null.
     */
    @Nullable
    private OrderStatus orderStatus;

    public OrderStatusLeg(@NonNull Security security, @NonNull Action action, @NonNull Quantity quantity) {
        this.security = security;
        this.action.set(action);
        // Goes through setQuantity so the remaining quantity is worked out too; with no fills yet
        // it equals the ordered quantity.
        setQuantity(quantity);
    }

    @NonNull
    @Override
    public Security getSecurity() {
        return this.security;
    }

    @Override
    public Action getAction() {
        return this.action.get();
    }

    // region quantities
    /** The quantity ordered. */
    @Override
    public Quantity getQuantity() {
        return this.quantity.get();
    }

    public void setQuantity(@NonNull Quantity quantity) {
        this.quantity.set(quantity);
        // Needed after every quantity change, because the remaining quantity is not derived on
        // read.
        updateRemainingQuantity();
    }

    @NonNull
    public Quantity getFilledQuantity() {
        // Summed from zero on each call, so a leg without fills reports zero.
        Quantity filled = Quantity.ZERO;
        for (Fill fill : getFills()) {
            filled = filled.add(fill.getQuantity());
        }
        return filled;
    }

    /** The quantity ordered and not filled yet. */
    @NonNull
    public Quantity getRemainingQuantity() {
        return this.remainingQuantity.get();
    }

    private void updateRemainingQuantity() {
        // Example: ordered 10 with fills of 3 and 4 leaves 3; ordered 5 with 7 filled gives -2,
        // which is stored as zero.
        final Quantity remaining = getQuantity().subtract(getFilledQuantity());
        this.remainingQuantity.set(remaining.isGreaterThanZero() ? remaining : Quantity.ZERO);
    }
    // endregion

    // region fills
    @NonNull
    public List<Fill> getFills() {
        return this.fills.get();
    }

    public void addFill(@NonNull Fill fill) {
        // Copies the current list and appends; the same Fill added twice counts twice in every
        // total.
        final List<Fill> next = new ArrayList<>(getFills());
        next.add(fill);
        this.fills.set(Collections.unmodifiableList(next));
        // The remaining quantity is updated before the order is told, so the order sees the new
        // totals.
        updateRemainingQuantity();
        if (null != this.orderStatus) {
            this.orderStatus.fillsChanged();
        }
    }

    /** The price of the fills weighted by their quantities; NaN without fills. */
    public double getAverageFillPrice() {
        BigDecimal total = BigDecimal.ZERO;
        for (Fill fill : getFills()) {
            total = total.add(BigDecimal.valueOf(fill.getPrice()).multiply(fill.getQuantity().getValue()));
        }
        final Quantity filled = getFilledQuantity();
        // Example: 2 at 10.0 and 3 at 12.0 give a total of 56 over 5 filled, so 11.2. DECIMAL64
        // rounds repeating quotients instead of throwing.
        return filled.isZero() ? Double.NaN : total.divide(filled.getValue(), MathContext.DECIMAL64).doubleValue();
    }

    /** When the last fill happened; null without fills. */
    @Nullable
    public Date getLastFilledAt() {
        Date last = null;
        for (Fill fill : getFills()) {
            // Because after is strict, the first of several equal latest times is kept.
            if (null == last || fill.getFilledAt().after(last)) {
                last = fill.getFilledAt();
            }
        }
        return last;
    }
    // endregion

    /** The order this leg belongs to; set when the leg is added to its legs. */
    @Nullable
    public OrderStatus getOrderStatus() {
        return this.orderStatus;
    }

    void setOrderStatus(@Nullable OrderStatus orderStatus) {
        this.orderStatus = orderStatus;
    }

    @Nullable
    public Account getAccount() {
        // Read through the order on each call, so it follows whichever order is attached at that
        // moment.
        return null == this.orderStatus ? null : this.orderStatus.getAccount();
    }
}
