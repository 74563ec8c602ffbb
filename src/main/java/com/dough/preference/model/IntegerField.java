/*
 * Holds an integer preference that is saved as a number and loaded only when the stored number has
 * no fractional part.
 */
package com.dough.preference.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dough.boule.Key;
import com.dough.preference.deser.OptionalSourceBuilder;
import com.dough.preference.deser.OptionalSourceHelper;

public class IntegerField extends BaseField<Integer> {
    public IntegerField(@NonNull NestedField parent, @NonNull Key key, @Nullable Integer defaultValue) {
        super(parent, key, defaultValue);
    }

    @Override
    public void serializeState(@NonNull OptionalSourceBuilder builder) {
        builder.putNumber(this.path, getValue());
    }

    @Override
    public void parseInitialState(@NonNull OptionalSourceHelper sourceHelper) {
        // Example: 2.0 equals rint(2.0), so it loads as 2. For 2.5, rint gives 2.0, which differs,
        // so null is set instead.
        final Number number = sourceHelper.getNumber(getPropertyKey());
        // a number with a fraction is no integer: mistyped
        setValue(null == number || number.doubleValue() != Math.rint(number.doubleValue()) ? null : number.intValue());
    }
}
