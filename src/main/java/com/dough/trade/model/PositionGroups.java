package com.dough.trade.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dough.util.ArrayProxyMap;
import com.dough.util.KeyAccessor;

import tasty.ui.position.PositionGroupMode;

/**
 * The position groups of one account and underlying in one grouping mode (custom groups, order chains), by group
 * id, and a group of the positions left out of them.
 */
public class PositionGroups extends ArrayProxyMap<String, PositionGroup> {
    public static final KeyAccessor<Security, PositionGroups> KEY_ACCESSOR = new KeyAccessor<Security, PositionGroups>() {
        @Override
        public Security get(PositionGroups groups) {
            return groups.getUnderlyingSecurity();
        }

        @Override
        public void set(PositionGroups groups, Security security) {
            throw new UnsupportedOperationException("an underlying does not change");
        }
    };

    private final Security underlyingSecurity;
    private final PositionGroup ungroupedEntries;

    public PositionGroups(@NonNull PositionGroupMode mode, @Nullable Account account, @Nullable Security underlyingSecurity) {
        super(PositionGroup.class, PositionGroup.KEY_ACCESSOR,
                id -> new PositionGroup(id, account, underlyingSecurity));
        this.underlyingSecurity = underlyingSecurity;
        this.ungroupedEntries = new PositionGroup(null, account, underlyingSecurity);
    }

    @Nullable
    public Security getUnderlyingSecurity() {
        return this.underlyingSecurity;
    }

    /** The positions (parts) in no group of this mode. */
    @NonNull
    public PositionGroup getUngroupedEntries() {
        return this.ungroupedEntries;
    }

    /** Tears down the groups' parts. */
    public void tearDown() {
        for (PositionGroup group : this) {
            group.getEntries().forEach(PositionEntryDelegated::tearDown);
        }
    }
}
