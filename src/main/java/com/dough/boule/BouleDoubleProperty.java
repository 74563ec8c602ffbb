/*
 * A double property that sets from a primitive and hands out a typed read-only view of itself.
 * Values pass through BouleProperty.set, so observers hear only real changes.
 */
package com.dough.boule;

import androidx.annotation.NonNull;

public class BouleDoubleProperty extends BouleProperty<Double> implements BouleDoubleReadOnlyProperty {
    private BouleDoubleReadOnlyProperty readOnlyProperty;

    public BouleDoubleProperty(@NonNull Bouleable source, @NonNull Key key) {
        // Starts as 0 rather than the null a BouleProperty would start with.
        this(source, key, 0d);
    }

    public BouleDoubleProperty(@NonNull Bouleable source, @NonNull Key key, double initialValue) {
        super(source, key, initialValue);
    }

    /**
     * Boxes the value and goes through set, so setting an equal value notifies nobody.
     */
    public void setValue(double value) {
        set(value);
    }
    @NonNull
    @Override
    public BouleDoubleReadOnlyProperty getReadOnlyProperty() {
        // The view is made on first request and cached, so every call returns the same object.
        if (null == this.readOnlyProperty) {
            final BouleDoubleProperty property = this;
            this.readOnlyProperty = new BouleDoubleReadOnlyProperty() {
                @Override
                public Double get() {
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
