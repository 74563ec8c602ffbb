/*
 * A boolean property seen through primitive reads and listeners. It unboxes on each read, so a
 * null value throws instead.
 */
package com.dough.boule;

import androidx.annotation.NonNull;

import java.util.function.Consumer;

/** A boolean property seen without its setter. */
public interface BouleBooleanReadOnlyProperty extends ReadOnlyProperty<Boolean> {
    default boolean getValue() {
        // Unboxing throws NullPointerException if the value was set to null.
        return get();
    }

    default TearDownable addBooleanListener(@NonNull Consumer<Boolean> listener) {
        return addSimpleListener(value -> listener.accept(value));
    }
}
