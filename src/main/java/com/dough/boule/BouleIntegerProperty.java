/*
 * An int property that sets from a primitive and hands out a typed read-only view of itself.
 * setValueAlways can also notify observers when the value has not changed, which plain set never
 * does.
 */
package com.dough.boule;

import androidx.annotation.NonNull;

public class BouleIntegerProperty extends BouleProperty<Integer> implements BouleIntegerReadOnlyProperty {
    private BouleIntegerReadOnlyProperty readOnlyProperty;

    public BouleIntegerProperty(@NonNull Bouleable source, @NonNull Key key) {
        // Starts as 0 rather than the null a BouleProperty would start with.
        this(source, key, 0);
    }

    public BouleIntegerProperty(@NonNull Bouleable source, @NonNull Key key, int initialValue) {
        super(source, key, initialValue);
    }

    public void setValue(int value) {
        set(value);
    }

    /** Sets the value and notifies even when it is unchanged. */
    public void setValueAlways(int value) {
        // Worked case: with the value at 5, setValueAlways(5) sends a 5-to-5 event straight to the
        // after-observers, skipping willTrigger, so before-observers hear nothing;
        // setValueAlways(7) takes the normal set path and reaches both.
        if (getValue() == value) {
            // getValue unboxes the current value, so it throws if the value had been set to null.
            getSource().trigger(new ChangeEvent<>(getSource(), getKey(), value, value));
        } else {
            setValue(value);
        }
    }

    @NonNull
    @Override
    public BouleIntegerReadOnlyProperty getReadOnlyProperty() {
        // The view is made on first request and cached, so every call returns the same object.
        if (null == this.readOnlyProperty) {
            final BouleIntegerProperty property = this;
            this.readOnlyProperty = new BouleIntegerReadOnlyProperty() {
                @Override
                public Integer get() {
                    // Reads through to the live property on each call, so the view never holds a
                    // stale value.
                    return property.get();
                }

                @NonNull
                @Override
                public Bouleable getSource() {
                    return property.getSource();
                }

                @NonNull
                @Override
                public Key getKey() {
                    return property.getKey();
                }
            };
        }
        return this.readOnlyProperty;
    }
}
