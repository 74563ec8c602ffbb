/*
 * Holds an account's positions grouped by underlying security, as a keyed array of
 * UnderlyingPositionEntries whose key is read from each group's own underlying. getByUnderlying
 * resolves any security to the group of its underlying. setEntries rebuilds the grouping from a
 * flat collection. It buckets entries by underlying in first-seen order, empties groups whose
 * underlying is absent, fills or creates one group per bucket, then drops every group left empty.
 */
package com.dough.trade.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dough.util.ArrayProxyMap;
import com.dough.util.KeyAccessor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** An account's positions grouped by underlying. */
public class UnderlyingPositionEntriesMap extends ArrayProxyMap<Security, UnderlyingPositionEntries> {
    /**
     * Keys are derived from the group itself, and set throws, so any ArrayProxyMap path that tries
     * to rewrite a group's key fails with UnsupportedOperationException.
     */
    private static final KeyAccessor<Security, UnderlyingPositionEntries> KEY_ACCESSOR =
            new KeyAccessor<Security, UnderlyingPositionEntries>() {
                @Override
                public Security get(UnderlyingPositionEntries entries) {
                    return entries.getUnderlyingSecurity();
                }

                @Override
                public void set(UnderlyingPositionEntries entries, Security security) {
                    throw new UnsupportedOperationException("an underlying does not change");
                }
            };

    public UnderlyingPositionEntriesMap() {
        // UnderlyingPositionEntries::new is the factory that findByKeyElseCreate in setEntries
        // uses for an underlying with no group yet.
        super(UnderlyingPositionEntries.class, KEY_ACCESSOR, UnderlyingPositionEntries::new);
    }

    @Nullable
    public UnderlyingPositionEntries getByUnderlying(@Nullable Security underlyingSecurity) {
        // Looks up by the argument's underlying, not by the argument itself, so an option and its
        // stock find the same group; null returns null without a lookup.
        return null == underlyingSecurity ? null : findByKey(underlyingSecurity.getUnderlyingSecurity());
    }

    /** Regroups the positions by underlying; underlyings left with nothing of the year are removed. */
    public void setEntries(@NonNull Collection<PositionEntry> entries) {
        // LinkedHashMap keeps the order in which underlyings first appear, so new groups are
        // created in that order.
        final Map<Security, List<PositionEntry>> byUnderlying = new LinkedHashMap<>();
        for (PositionEntry entry : entries) {
            byUnderlying.computeIfAbsent(entry.getUnderlyingSecurity(), key -> new ArrayList<>()).add(entry);
        }
        // Walks a snapshot of the groups and only empties stale ones; removal waits for removeIf
        // below. Example: groups X and Z with entries for X and Y leaves Z empty here, fills X,
        // creates Y and then removes Z.
        for (UnderlyingPositionEntries underlying : new ArrayList<>(this)) {
            if (!byUnderlying.containsKey(underlying.getUnderlyingSecurity())) {
                underlying.setEntries(new ArrayList<>());
            }
        }
        byUnderlying.forEach((underlying, list) -> findByKeyElseCreate(underlying).setEntries(list));
        // Removes the groups emptied above and any other group that reports isEmpty after
        // receiving its new list.
        removeIf(UnderlyingPositionEntries::isEmpty);
    }
}
