/*
 * A double property seen through primitive reads and listeners. It unboxes on each read, so a null
 * value throws instead.
 */
package com.dough.boule;

import androidx.annotation.NonNull;

import java.util.function.DoubleConsumer;

/** A double property seen without its setter. */
public interface BouleDoubleReadOnlyProperty extends ReadOnlyProperty<Double> {
    default double getValue() {
        return get();
    }

    default TearDownable addDoubleListener(@NonNull DoubleConsumer listener) {
        return addSimpleListener(value -> listener.accept(value));
    }
}
