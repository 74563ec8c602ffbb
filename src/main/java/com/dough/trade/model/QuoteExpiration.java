/*
 * Holds the implied volatility of one option expiration as an observable property, under a Key
 * that pairs the expiration date with its AM-settlement flag. The static toKey methods build that
 * same Key from either a Security or an OptionExpiration. A quote's expiration and a chain's
 * expiration therefore match as hash map keys. The key is fixed at construction, and only the
 * implied volatility changes, through a BouleProperty tied to this object and
 * Property.impliedVolatility.
 */
package com.dough.trade.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dough.boule.BouleObject;
import com.dough.boule.BouleProperty;

import java.util.Date;
import java.util.Objects;

import tasty.common.Percent;

/** The market data of one expiration of an underlying's options (its implied volatility). */
public class QuoteExpiration extends BouleObject {
    public enum Property implements com.dough.boule.Key {
        impliedVolatility,
    }

    /** Identifies an expiration: its date and whether it settles in the morning. */
    public static final class Key {
        private final Date expirationDate;
        private final boolean amSettled;

        public Key(@NonNull Date expirationDate, boolean amSettled) {
            // A null date fails here at once, since equals and hashCode dereference it.
            this.expirationDate = Objects.requireNonNull(expirationDate);
            this.amSettled = amSettled;
        }

        @NonNull
        public Date getExpirationDate() {
            return this.expirationDate;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof Key)) {
                return false;
            }
            final Key other = (Key) o;
            // A morning-settled and an afternoon-settled expiration on the same date are different
            // keys.
            return this.expirationDate.equals(other.expirationDate) && this.amSettled == other.amSettled;
        }

        @Override
        public int hashCode() {
            return 31 * this.expirationDate.hashCode() + Boolean.hashCode(this.amSettled);
        }
    }

    private final Key key;
    private final BouleProperty<Percent> impliedVolatility = new BouleProperty<>(this, Property.impliedVolatility);

    public QuoteExpiration(@NonNull Key key) {
        this.key = key;
    }

    /** The key of an option's expiration, null when the security has none. */
    @Nullable
    public static Key toKey(@NonNull Security security) {
        final Date expirationDate = security.getExpirationDate();
        // A security with no expiration date, such as one built with the two-argument Security
        // constructor, gets no key rather than a Key with a null date.
        return null == expirationDate ? null : new Key(expirationDate, security.isAmSettled());
    }

    @NonNull
    public static Key toKey(@NonNull OptionExpiration expiration) {
        return new Key(expiration.getDate(), expiration.isAmSettled());
    }

    @NonNull
    public Key getKey() {
        return this.key;
    }

    @Nullable
    public Percent getImpliedVolatility() {
        return this.impliedVolatility.get();
    }

    public void setImpliedVolatility(@Nullable Percent impliedVolatility) {
        this.impliedVolatility.set(impliedVolatility);
    }
}
