package com.dough.boule;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Collection;
import java.util.List;
import java.util.function.Consumer;

/** An observable list: before observers see each change ahead of it, array observers after it. */
public interface BouleArray<T> extends List<T> {
    /** The keys of an array's own properties. */
    enum ArrayKey implements Key {
        size
    }

    <O extends Observer<? super ArrayEvent<T>>> O addArrayObserver(@NonNull O observer);

    void removeArrayObserver(Observer<? super ArrayEvent<T>> observer);

    <O extends Observer<? super ArrayEvent<T>>> O addArrayBeforeObserver(@NonNull O observer);

    void removeArrayBeforeObserver(Observer<?> observer);

    /** Calls the listener with this array after each change. */
    default TearDownable addSimpleArrayListener(@NonNull Consumer<? super BouleArray<T>> listener) {
        final Observer<ArrayEvent<T>> observer = addArrayObserver(event -> listener.accept(this));
        return () -> removeArrayObserver(observer);
    }

    /** The first item, or null when empty. */
    @Nullable
    default T getFirstObject() {
        return isEmpty() ? null : get(0);
    }

    default T getLastObject() {
        return isEmpty() ? null : get(size() - 1);
    }

    /** The number of items, as a property keyed {@link ArrayKey#size}. */
    @NonNull
    BouleIntegerReadOnlyProperty sizeProperty();

    /** Replaces all items with the given ones. */
    void setAll(@NonNull Collection<? extends T> items);

    /** Removes the items from index {@code from} (inclusive) to {@code to} (exclusive). */
    void remove(int from, int to);
}
