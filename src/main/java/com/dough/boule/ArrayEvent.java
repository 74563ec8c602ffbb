/*
 * An event describing one splice of a BouleArray. It carries the start index and the removed and
 * added items; it is built with the array as its source and no key.
 */
package com.dough.boule;

import androidx.annotation.NonNull;

import java.util.List;

/** One splice of a {@link BouleArray}: at {@link #getStartIndex()}, the removed items gave way to the added ones. */
public class ArrayEvent<T> extends Event {
    private final int startIndex;
    private final List<T> removed;
    private final List<T> added;

    public ArrayEvent(@NonNull BouleArray<T> source, int startIndex, @NonNull List<T> removed, @NonNull List<T> added) {
        // No key is passed, so the event is told apart by its type and source rather than by a
        // property key.
        super(source, null);
        this.startIndex = startIndex;
        this.removed = removed;
        this.added = added;
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public BouleArray<T> getSource() {
        // The unchecked cast holds because the constructor accepts only a BouleArray<T> as source.
        return (BouleArray<T>) super.getSource();
    }

    public int getStartIndex() {
        return this.startIndex;
    }

    @NonNull
    public List<T> toRemovedIterable() {
        // Returns the list it was given, not a copy, so any later change to that list shows
        // through here.
        return this.removed;
    }

    @NonNull
    public List<T> toAddedIterable() {
        return this.added;
    }
}
