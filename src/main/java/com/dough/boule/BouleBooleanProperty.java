/*
 * A boolean property that sets from a primitive and hands out a typed read-only view of itself.
 * Values pass through BouleProperty.set, so observers hear only real changes.
 */
package com.dough.boule;

import androidx.annotation.NonNull;

public class BouleBooleanProperty extends BouleProperty<Boolean> implements BouleBooleanReadOnlyProperty {
    private BouleBooleanReadOnlyProperty readOnlyProperty;

    public BouleBooleanProperty(@NonNull Bouleable source, @NonNull Key key) {
        // Starts as false rather than the null a BouleProperty would start with.
        this(source, key, false);
    }

    public BouleBooleanProperty(@NonNull Bouleable source, @NonNull Key key, boolean initialValue) {
        super(source, key, initialValue);
    }

    /**
     * Boxes the value and goes through set, so setting an equal value notifies nobody.
     */
    public void setValue(boolean value) {
        set(value);
    }
    @NonNull
    @Override
    public BouleBooleanReadOnlyProperty getReadOnlyProperty() {
        // The view is made on first request and cached, so every call returns the same object.
        if (null == this.readOnlyProperty) {
            final BouleBooleanProperty property = this;
            this.readOnlyProperty = new BouleBooleanReadOnlyProperty() {
                @Override
                public Boolean get() {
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
