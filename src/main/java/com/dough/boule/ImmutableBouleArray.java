/*
 * Serves a fixed list as a BouleArray: reads go to the stored list, observer calls are accepted
 * and dropped because nothing can change, and the mutators throw. One shared instance stands for
 * every empty array, and the size property is built on first request.
 */
package com.dough.boule;

import androidx.annotation.NonNull;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/** A {@link BouleArray} that never changes, so it never notifies. */
public final class ImmutableBouleArray<T> extends AbstractList<T> implements BouleArray<T> {
    /**
     * The cast in empty() holds for any T because this instance has no items and refuses every
     * write.
     */
    private static final ImmutableBouleArray<Object> EMPTY = new ImmutableBouleArray<>(Collections.emptyList());

    private final List<T> items;
    private BouleIntegerReadOnlyProperty sizeProperty;

    private ImmutableBouleArray(List<T> items) {
        this.items = items;
    }

    @SuppressWarnings("unchecked")
    public static <T> ImmutableBouleArray<T> empty() {
        return (ImmutableBouleArray<T>) EMPTY;
    }

    /** A copy of the given items. */
    public static <T> ImmutableBouleArray<T> wrap(@NonNull Collection<? extends T> items) {
        // An empty input gives the shared instance, so two empty wraps are the same object;
        // otherwise the items are copied, so later changes to the argument don't show.
        return items.isEmpty() ? empty() : new ImmutableBouleArray<>(new ArrayList<>(items));
    }

    @Override
    public T get(int index) {
        return this.items.get(index);
    }

    @Override
    public int size() {
        return this.items.size();
    }

    @NonNull
    @Override
    public BouleIntegerReadOnlyProperty sizeProperty() {
        if (null == this.sizeProperty) {
            // A new owner of its own is enough: the size never changes, so nothing is ever
            // triggered on it.
            this.sizeProperty = new BouleIntegerProperty(new BouleObject(), ArrayKey.size, size()).getReadOnlyProperty();
        }
        return this.sizeProperty;
    }

    // region observers: nothing to observe
    @Override
    public <O extends Observer<? super ArrayEvent<T>>> O addArrayObserver(@NonNull O observer) {
        // Returned as given but never registered, so nothing keeps a reference to it.
        return observer;
    }

    @Override
    public void removeArrayObserver(Observer<? super ArrayEvent<T>> observer) {
    }

    @Override
    public <O extends Observer<? super ArrayEvent<T>>> O addArrayBeforeObserver(@NonNull O observer) {
        return observer;
    }

    @Override
    public void removeArrayBeforeObserver(Observer<?> observer) {
    }
    // endregion

    @Override
    public void setAll(@NonNull Collection<? extends T> items) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void remove(int from, int to) {
        throw new UnsupportedOperationException();
    }
}
