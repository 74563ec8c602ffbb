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
    @Nullable
    private final TextBundle textBundle;

    public EnumField(@NonNull NestedField parent, @NonNull Key key, @Nullable E defaultValue, @NonNull BiMap<E, String> mapping) {
        this(parent, key, defaultValue, mapping, null);
    }

    public EnumField(@NonNull NestedField parent, @NonNull Key key, @Nullable E defaultValue, @NonNull BiMap<E, String> mapping,
                     @Nullable TextBundle textBundle) {
        super(parent, key, defaultValue);
        this.mapping = mapping;
        this.textBundle = textBundle;
        // the constructor of BaseField loaded nothing, as the mapping was not set yet
        parseInitialState(parent.getSourceHelper());
    }

    /** The texts that name the constants to the user, if any. */
    @Nullable
    public TextBundle getTextBundle() {
        return this.textBundle;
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
