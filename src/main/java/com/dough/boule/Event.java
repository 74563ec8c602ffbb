package com.dough.boule;

import androidx.annotation.Nullable;

public class Event {
    @FunctionalInterface
    public interface IListener extends Observer<Event> {
    }

    private final Object source;
    private final Key key;
    private final Object oldValue;
    private final Object newValue;

    public Event(Object source, @Nullable Key key) {
        this(source, key, null, null);
    }

    protected Event(Object source, @Nullable Key key, @Nullable Object oldValue, @Nullable Object newValue) {
        this.source = source;
        this.key = key;
        this.oldValue = oldValue;
        this.newValue = newValue;
    }

    public Object getSource() {
        return this.source;
    }

    @Nullable
    public Key getKey() {
        return this.key;
    }

    /**
     * The value before a change (null for events that carry none). Declared here, not in the generic
     * {@link ChangeEvent}, so that observers of a raw ChangeEvent get it typed too.
     */
    @Nullable
    @SuppressWarnings("unchecked")
    public <V> V getOldValue() {
        return (V) this.oldValue;
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public <V> V getNewValue() {
        return (V) this.newValue;
    }
}
