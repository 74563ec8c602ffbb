/*
 * Holds a boolean preference: serializeState writes the current value under the field's path, and
 * parseInitialState reads it back from the stored source by the field's property key and passes it
 * straight to setValue.
 */
package com.dough.preference.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dough.boule.Key;
import com.dough.preference.deser.OptionalSourceBuilder;
import com.dough.preference.deser.OptionalSourceHelper;

public class BooleanField extends BaseField<Boolean> {
    public BooleanField(@NonNull NestedField parent, @NonNull Key key, @Nullable Boolean defaultValue) {
        super(parent, key, defaultValue);
    }

    @Override
    public void serializeState(@NonNull OptionalSourceBuilder builder) {
        builder.putBoolean(this.path, getValue());
    }

    @Override
    public void parseInitialState(@NonNull OptionalSourceHelper sourceHelper) {
        setValue(sourceHelper.getBoolean(getPropertyKey()));
    }
}
