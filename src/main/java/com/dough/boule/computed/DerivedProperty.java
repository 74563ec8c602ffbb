package com.dough.boule.computed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dough.boule.Bouleable;
import com.dough.boule.ChangeEvent;
import com.dough.boule.Key;
import com.dough.boule.Observer;
import com.dough.boule.ReadOnlyProperty;

import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.function.Supplier;

/**
 * A value its owner holds under a key, computed at once and again whenever one of its sources changes; like a set
 * property, it notifies the owner's observers of the key only when the value changes.
 */
public class DerivedProperty<T, O extends Bouleable> implements ReadOnlyProperty<T> {
    private final O owner;
    private final Key key;
    private final Supplier<? extends T> compute;
    private final Observer<ChangeEvent> sourceObserver = event -> update();
    private T value;

    /** Derived from the owner itself, recomputed when any of the owner's {@code ownerKeys} changes. */
    public DerivedProperty(@NonNull O owner, @NonNull Key key, @Nullable T initialValue,
                           @NonNull Function<? super O, ? extends T> compute, Key... ownerKeys) {
        this(owner, key, initialValue, () -> compute.apply(owner));
        for (Key ownerKey : ownerKeys) {
            owner.addObserver(ownerKey, this.sourceObserver);
        }
        update();
    }

    private DerivedProperty(O owner, Key key, T initialValue, Supplier<? extends T> compute) {
        this.owner = owner;
        this.key = key;
        this.value = initialValue;
        this.compute = compute;
    }

    // region factories
    /** Derived from the value of one property. */
    public static <T, O extends Bouleable, A> DerivedProperty<T, O> derived(
            @NonNull O owner, @NonNull Key key, @Nullable T initialValue,
            @NonNull Function<? super A, ? extends T> compute, @NonNull ReadOnlyProperty<A> source) {
        return new DerivedProperty<T, O>(owner, key, initialValue, () -> compute.apply(source.get())).on(source);
    }

    /** Derived from the values of two properties. */
    public static <T, O extends Bouleable, A, B> DerivedProperty<T, O> derived(
            @NonNull O owner, @NonNull Key key, @Nullable T initialValue,
            @NonNull BiFunction<? super A, ? super B, ? extends T> compute,
            @NonNull ReadOnlyProperty<A> first, @NonNull ReadOnlyProperty<B> second) {
        return new DerivedProperty<T, O>(owner, key, initialValue, () -> compute.apply(first.get(), second.get()))
                .on(first, second);
    }

    private DerivedProperty<T, O> on(ReadOnlyProperty<?>... sources) {
        for (ReadOnlyProperty<?> source : sources) {
            source.getSource().addObserver(source.getKey(), this.sourceObserver);
        }
        update();
        return this;
    }
    // endregion

    private void update() {
        final T next = this.compute.get();
        final ChangeEvent<T> event = this.owner.willTrigger(this.key, this.value, next);
        if (null != event) {
            this.value = next;
            this.owner.trigger(event);
        }
    }

    @Nullable
    @Override
    public T get() {
        return this.value;
    }

    @NonNull
    @Override
    public Bouleable getSource() {
        return this.owner;
    }

    @NonNull
    @Override
    public Key getKey() {
        return this.key;
    }
}
