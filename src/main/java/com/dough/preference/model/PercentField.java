/*
 * Base for percent preferences whose stored number format is chosen by a nested subclass;
 * AsDecimal saves and loads the percent as its decimal fraction through Percent.getDecimal and
 * Percent.fromDecimal.
 */
package com.dough.preference.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dough.boule.Key;
import com.dough.preference.deser.OptionalSourceBuilder;
import com.dough.preference.deser.OptionalSourceHelper;

import tasty.common.Percent;

/** A percent, stored as a plain number in the form its subclass names. */
public abstract class PercentField extends BaseField<Percent> {
    /**
     * Protected, so only subclasses such as AsDecimal, which supply the two serialization methods,
     * can be built.
     */
    protected PercentField(@NonNull NestedField parent, @NonNull Key key, @Nullable Percent defaultValue) {
        super(parent, key, defaultValue);
    }

    /** Stored as a decimal: 0.5 for 50%. */
    public static class AsDecimal extends PercentField {
        public AsDecimal(@NonNull NestedField parent, @NonNull Key key, @Nullable Percent defaultValue) {
            super(parent, key, defaultValue);
        }

        @Override
        public void serializeState(@NonNull OptionalSourceBuilder builder) {
            final Percent value = getValue();
            // Percent.isPresent guards the call to getDecimal; when it fails, null is written. For
            // example, the 50% default of TradingPreferences is written as 0.5.
            builder.putNumber(this.path, Percent.isPresent(value) ? value.getDecimal() : null);
        }

        @Override
        public void parseInitialState(@NonNull OptionalSourceHelper sourceHelper) {
            final Number number = sourceHelper.getNumber(getPropertyKey());
            // fromDecimal reverses getDecimal, so a stored 0.25 loads as 25%.
            setValue(null == number ? null : Percent.fromDecimal(number.doubleValue()));
        }
    }
}
