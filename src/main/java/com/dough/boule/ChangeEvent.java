package com.dough.boule;

import androidx.annotation.Nullable;

/** A change of the value under {@link #getKey()}; its old and new values come through {@link Event}'s getters. */
public class ChangeEvent<T> extends Event {
    public ChangeEvent(Object source, Key key, @Nullable T oldValue, @Nullable T newValue) {
        super(source, key, oldValue, newValue);
    }
}
