package com.dough.filter;

import androidx.annotation.NonNull;

import com.dough.boule.Event;
import com.dough.boule.Key;
import com.dough.ui.manager.BaseChangedEventer;

/**
 * Tells which items to keep. A disabled filter keeps every item. Each change of its settings triggers an event; its
 * {@link #getItemKeys()} name the item values it reads, whose changes can change its answer.
 */
public abstract class Filter<T> extends BaseChangedEventer<Event> {
    public enum Property implements Key {
        changed
    }

    private boolean enabled;

    @Override
    protected Event createEvent() {
        return new Event(this, Property.changed);
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean enabled) {
        if (this.enabled != enabled) {
            this.enabled = enabled;
            trigger();
        }
    }

    /** True when the item stays: always while disabled. */
    public boolean test(@NonNull T item) {
        return !this.enabled || isAcceptable(item);
    }

    protected abstract boolean isAcceptable(@NonNull T item);

    /** The keys of the item values that {@link #isAcceptable} reads. */
    @NonNull
    public abstract Key[] getItemKeys();

    /** Back to the settings the filter starts with (its enabled state stays). */
    public abstract void reset();
}
