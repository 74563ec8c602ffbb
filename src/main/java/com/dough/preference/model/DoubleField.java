/*
 * Holds a double preference: it saves the current value as a number under the field's path and
 * loads it from any stored Number by property key.
 */
package com.dough.preference.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dough.boule.Key;
import com.dough.preference.deser.OptionalSourceBuilder;
import com.dough.preference.deser.OptionalSourceHelper;

public class DoubleField extends BaseField<Double> {
    public DoubleField(@NonNull NestedField parent, @NonNull Key key, @Nullable Double defaultValue) {
        super(parent, key, defaultValue);
    }

    @Override
    public void serializeState(@NonNull OptionalSourceBuilder builder) {
        builder.putNumber(this.path, getValue());
    }

    @Override
    public void parseInitialState(@NonNull OptionalSourceHelper sourceHelper) {
        final Number number = sourceHelper.getNumber(getPropertyKey());
        // The stored number may be any Number subtype, so an integral 3 loads as 3.0. A missing
        // entry is passed on as null instead of being unboxed.
        setValue(null == number ? null : number.doubleValue());
    }
}
