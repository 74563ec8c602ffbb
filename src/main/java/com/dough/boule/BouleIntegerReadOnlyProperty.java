/*
 * An int property seen through primitive reads and listeners. It unboxes on each read, so a null
 * value throws instead.
 */
package com.dough.boule;

import androidx.annotation.NonNull;

import java.util.function.IntConsumer;

/** A int property seen without its setter. */
public interface BouleIntegerReadOnlyProperty extends ReadOnlyProperty<Integer> {
    default int getValue() {
        return get();
    }

    default TearDownable addIntegerListener(@NonNull IntConsumer listener) {
        return addSimpleListener(value -> listener.accept(value));
    }
}
