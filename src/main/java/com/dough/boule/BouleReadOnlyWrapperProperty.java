package com.dough.boule;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/** A property its owner sets itself and hands out only through {@link #getReadOnlyProperty()}. */
public class BouleReadOnlyWrapperProperty<T> extends BouleProperty<T> {
    public BouleReadOnlyWrapperProperty(@NonNull Bouleable source, @NonNull Key key) {
        super(source, key);
    }

    public BouleReadOnlyWrapperProperty(@NonNull Bouleable source, @NonNull Key key, @Nullable T initialValue) {
        super(source, key, initialValue);
    }
}
