/*
 * Holds a string preference. It writes the current value under the field's path and reads it back
 * from the stored source by property key, with no conversion either way.
 */
package com.dough.preference.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dough.boule.Key;
import com.dough.preference.deser.OptionalSourceBuilder;
import com.dough.preference.deser.OptionalSourceHelper;

public class StringField extends BaseField<String> {
    public StringField(@NonNull NestedField parent, @NonNull Key key, @Nullable String defaultValue) {
        super(parent, key, defaultValue);
    }

    @Override
    public void serializeState(@NonNull OptionalSourceBuilder builder) {
        builder.putString(this.path, getValue());
    }

    @Override
    public void parseInitialState(@NonNull OptionalSourceHelper sourceHelper) {
        setValue(sourceHelper.getString(getPropertyKey()));
    }
}
