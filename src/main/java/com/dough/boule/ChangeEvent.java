package com.dough.boule;

import androidx.annotation.Nullable;

public class ChangeEvent<T> extends Event {
    private final T oldValue;
    private final T newValue;

    public ChangeEvent(Object source, Key key, @Nullable T oldValue, @Nullable T newValue) {
        super(source, key);
        this.oldValue = oldValue;
        this.newValue = newValue;
    }

    @Nullable
    public T getOldValue() {
        return this.oldValue;
    }

    @Nullable
    public T getNewValue() {
        return this.newValue;
    }
}
