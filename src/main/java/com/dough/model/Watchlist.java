package com.dough.model;

import androidx.annotation.NonNull;

import com.dough.trade.model.Security;
import com.dough.util.ArrayProxy;

import java.util.Collection;

/**
 * A named list of securities. Read-only watchlists (public ones, and the list of position underlyings) carry a prefix
 * in their key value, the name by which they are stored and found again. Watchlists are equal by key value.
 */
public class Watchlist extends ArrayProxy<Security> {
    public static final String READ_ONLY_PREFIX = "#!?readonly?!# - ";

    private final String name;
    private final boolean readOnly;

    public Watchlist(@NonNull String name, boolean readOnly, @NonNull Collection<Security> securities) {
        super(securities);
        this.name = name;
        this.readOnly = readOnly;
    }

    @NonNull
    public String getName() {
        return this.name;
    }

    public boolean isReadOnly() {
        return this.readOnly;
    }

    /** The name that stores and finds this watchlist: its name, with a prefix when read-only. */
    @NonNull
    public String getKeyValue() {
        return this.readOnly ? READ_ONLY_PREFIX + this.name : this.name;
    }

    @Override
    public boolean equals(Object o) {
        return this == o || (o instanceof Watchlist && getKeyValue().equals(((Watchlist) o).getKeyValue()));
    }

    @Override
    public int hashCode() {
        return getKeyValue().hashCode();
    }

    @Override
    public String toString() {
        return getKeyValue();
    }
}
