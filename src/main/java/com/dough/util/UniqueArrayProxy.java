/*
 * Keeps an ArrayProxy free of duplicates in these overrides: single adds skip held items, bulk
 * adds and setAll keep only each item's first occurrence, and set refuses an item held at another
 * index.
 */
package com.dough.util;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;

/** An {@link ArrayProxy} that holds each item once: adding an item it already holds does nothing. */
public class UniqueArrayProxy<T> extends ArrayProxy<T> {
    @Override
    public void add(int index, T item) {
        if (!contains(item)) {
            super.add(index, item);
        }
    }

    @Override
    public boolean addAll(int index, @NonNull Collection<? extends T> items) {
        final LinkedHashSet<T> unique = new LinkedHashSet<>(items);
        // Removing what the proxy already holds leaves only new items, still in their first-seen
        // order from the LinkedHashSet.
        unique.removeAll(this);
        return super.addAll(index, unique);
    }

    @Override
    public T set(int index, T item) {
        final int existing = indexOf(item);
        // Setting an item at the index it already occupies is allowed and simply replaces it.
        if (existing >= 0 && existing != index) {
            throw new IllegalArgumentException("already holds " + item);
        }
        return super.set(index, item);
    }

    @Override
    public void setAll(@NonNull Collection<? extends T> items) {
        super.setAll(new ArrayList<>(new LinkedHashSet<>(items)));
    }
}
