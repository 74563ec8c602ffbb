/*
 * Pairs an expiration date with whether it settles in the morning, as a value whose equality and
 * hash both use the two fields, so one date with different settlements counts as two distinct
 * expirations in sets and maps.
 */
package com.dough.trade.util;

import androidx.annotation.NonNull;

import java.util.Date;
import java.util.Objects;

/** An option expiration with its settlement: SPX (AM-settled) and SPXW (PM-settled) may share a date, not this. */
public final class ExpirationDateDetail {
    private final Date expirationDate;
    private final boolean amSettled;

    public ExpirationDateDetail(@NonNull Date expirationDate, boolean amSettled) {
        // A null date fails here with NullPointerException, so equals and hashCode can dereference
        // it without checks.
        this.expirationDate = Objects.requireNonNull(expirationDate);
        this.amSettled = amSettled;
    }

    @NonNull
    public Date getExpirationDate() {
        return this.expirationDate;
    }

    public boolean isAmSettled() {
        return this.amSettled;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ExpirationDateDetail)) {
            return false;
        }
        final ExpirationDateDetail other = (ExpirationDateDetail) o;
        return this.amSettled == other.amSettled && this.expirationDate.equals(other.expirationDate);
    }

    @Override
    public int hashCode() {
        return 31 * this.expirationDate.hashCode() + Boolean.hashCode(this.amSettled);
    }
}
