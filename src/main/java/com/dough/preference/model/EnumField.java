package com.dough.preference.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dough.boule.Key;
import com.dough.preference.deser.OptionalSourceBuilder;
import com.dough.preference.deser.OptionalSourceHelper;
import com.dough.text.TextBundle;
import com.dough.util.BiMap;

/** One constant of an enum, stored as its string in mapping; an unknown string gives the default. */
public class EnumField<E extends Enum<E>> extends BaseField<E> {
    private final BiMap<E, String> mapping;

    public EnumField(@NonNull NestedField parent, @NonNull Key key, @Nullable E defaultValue, @NonNull BiMap<E, String> mapping) {
        super(parent, key, defaultValue);
        this.mapping = mapping;
        // the constructor of BaseField loaded nothing, as the mapping was not set yet
        parseInitialState(parent.getSourceHelper());
    }

    /** @param textBundle the texts that name the constants to the user (not kept) */
    public EnumField(@NonNull NestedField parent, @NonNull Key key, @Nullable E defaultValue, @NonNull BiMap<E, String> mapping,
                     @Nullable TextBundle textBundle) {
        this(parent, key, defaultValue, mapping);
    }

    @Override
    public void serializeState(@NonNull OptionalSourceBuilder builder) {
        final E value = getValue();
        builder.putString(this.path, null == value ? null : this.mapping.getValueFor(value));
    }

    @Override
    public void parseInitialState(@NonNull OptionalSourceHelper sourceHelper) {
        if (null != this.mapping) {
            setValue(this.mapping.getKeyFor(sourceHelper.getString(getPropertyKey())));
        }
    }
}
