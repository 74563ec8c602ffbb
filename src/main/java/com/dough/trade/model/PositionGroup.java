package com.dough.trade.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dough.boule.BouleProperty;
import com.dough.boule.Key;
import com.dough.trade.position.MutableBouleablePositionStatistics;
import com.dough.trade.position.SimplePositionStatisticsAcc;
import com.dough.util.ArrayProxyMap;
import com.dough.util.KeyAccessor;

import tasty.common.Quantity;

/**
 * Positions of one account and underlying held together as one strategy (a custom group, an order chain), with
 * the statistics of the strategy. Each holds its part of a position as a {@link PositionEntryDelegated}.
 */
public class PositionGroup extends MutableBouleablePositionStatistics {
    public enum Property implements Key {
        name
    }

    public static final KeyAccessor<String, PositionGroup> KEY_ACCESSOR = new KeyAccessor<String, PositionGroup>() {
        @Override
        public String get(PositionGroup group) {
            return group.getId();
        }

        @Override
        public void set(PositionGroup group, String id) {
            group.setId(id);
        }
    };

    private static final KeyAccessor<Security, PositionEntryDelegated> ENTRY_KEY_ACCESSOR =
            new KeyAccessor<Security, PositionEntryDelegated>() {
                @Override
                public Security get(PositionEntryDelegated entry) {
                    return entry.getSecurity();
                }

                @Override
                public void set(PositionEntryDelegated entry, Security security) {
                    throw new UnsupportedOperationException("a position keeps its security");
                }
            };

    private final Account account;
    private final Security underlyingSecurity;
    private final BouleProperty<String> name = new BouleProperty<>(this, Property.name);
    private final ArrayProxyMap<Security, PositionEntryDelegated> entries =
            new ArrayProxyMap<>(PositionEntryDelegated.class, ENTRY_KEY_ACCESSOR, ArrayProxyMap.noCreator());
    private String id;
    private Object sourceData;

    /** A group with no id yet (the server gives one when it is created). */
    public PositionGroup(@Nullable String id, @Nullable Account account, @Nullable Security underlyingSecurity) {
        this.id = id;
        this.account = account;
        this.underlyingSecurity = underlyingSecurity;
        setSecurity(underlyingSecurity);
    }

    @Nullable
    public String getId() {
        return this.id;
    }

    public void setId(@Nullable String id) {
        this.id = id;
    }

    @Nullable
    public Account getAccount() {
        return this.account;
    }

    @Nullable
    @Override
    public Security getUnderlyingSecurity() {
        return this.underlyingSecurity;
    }

    @Nullable
    public String getName() {
        return this.name.get();
    }

    public void setName(@Nullable String name) {
        this.name.set(name);
    }

    /** What the group was made from (an order chain), if anything. */
    @Nullable
    public Object getSourceData() {
        return this.sourceData;
    }

    public void setSourceData(@Nullable Object sourceData) {
        this.sourceData = sourceData;
    }

    @NonNull
    public ArrayProxyMap<Security, PositionEntryDelegated> getEntries() {
        return this.entries;
    }

    /** The notional multiplier of the group's positions (1 without any). */
    @NonNull
    public Quantity getNotionalMultiplier() {
        final PositionEntryDelegated first = this.entries.getFirstObject();
        return null == first ? Quantity.ONE : first.getNotionalMultiplier();
    }

    /** Refreshes the parts from their positions and sums them as one strategy. */
    public void updateStatistics() {
        final SimplePositionStatisticsAcc acc = SimplePositionStatisticsAcc.singleUnderlying(this.underlyingSecurity);
        for (PositionEntryDelegated entry : this.entries) {
            entry.refresh();
            acc.adjust(entry, entry.getBeta());
        }
        acc.apply(this);
        setBeta(acc.getBeta());
    }
}
