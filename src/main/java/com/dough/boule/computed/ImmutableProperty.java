package com.dough.boule.computed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dough.boule.BouleObject;
import com.dough.boule.Bouleable;
import com.dough.boule.Key;
import com.dough.boule.ReadOnlyProperty;

/** A property whose value never changes, so its observers are never called. */
public final class ImmutableProperty<T> implements ReadOnlyProperty<T> {
    private enum Property implements Key {
        value
    }

    // an owner of its own: observers added to this property stay with it
    private final Bouleable source = new BouleObject();
    private final T value;

    private ImmutableProperty(@Nullable T value) {
        this.value = value;
    }

    public static <T> ImmutableProperty<T> always(@Nullable T value) {
        return new ImmutableProperty<>(value);
    }

    public static <T> ImmutableProperty<T> alwaysNull() {
        return new ImmutableProperty<>(null);
    }

    @Nullable
    @Override
    public T get() {
        return this.value;
    }

    @NonNull
    @Override
    public Bouleable getSource() {
        return this.source;
    }

    @NonNull
    @Override
    public Key getKey() {
        return Property.value;
    }
}
