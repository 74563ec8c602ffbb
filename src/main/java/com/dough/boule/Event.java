package com.dough.boule;

import androidx.annotation.Nullable;

public class Event {
    @FunctionalInterface
    public interface IListener extends Observer<Event> {
    }

    private final Object source;
    private final Key key;

    public Event(Object source, @Nullable Key key) {
        this.source = source;
        this.key = key;
    }

    public Object getSource() {
        return this.source;
    }

    @Nullable
    public Key getKey() {
        return this.key;
    }
}
