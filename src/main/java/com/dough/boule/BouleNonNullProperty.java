/*
 * A property that rejects null, both as its starting value and on each later set, by throwing
 * NullPointerException.
 */
package com.dough.boule;

import androidx.annotation.NonNull;

import java.util.Objects;

public class BouleNonNullProperty<T> extends BouleProperty<T> {
    public BouleNonNullProperty(@NonNull Bouleable source, @NonNull Key key, @NonNull T initialValue) {
        // Checked here because the constructor stores the value without passing it through
        // validate.
        super(source, key, Objects.requireNonNull(initialValue));
    }

    @NonNull
    @Override
    protected T validate(T value) {
        // Throws before willTrigger runs, so no observer hears about a rejected null.
        return Objects.requireNonNull(value);
    }
}
