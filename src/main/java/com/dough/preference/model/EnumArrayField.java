package com.dough.preference.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dough.boule.Key;
import com.dough.preference.deser.OptionalSourceBuilder;
import com.dough.preference.deser.OptionalSourceHelper;
import com.dough.util.BiMap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * An ordered list of enum constants, stored as a list of their strings in mapping. Unknown strings are
 * dropped; a value that is no list of strings gives the default. The value is an unmodifiable list.
 */
public class EnumArrayField<E extends Enum<E>> extends BaseField<List<E>> {
    private final BiMap<E, String> mapping;

    public EnumArrayField(@NonNull NestedField parent, @NonNull Key key, @NonNull BiMap<E, String> mapping, @NonNull E[] defaultValue) {
        super(parent, key, Collections.unmodifiableList(Arrays.asList(defaultValue.clone())));
        this.mapping = mapping;
        // the constructor of BaseField loaded nothing, as the mapping was not set yet
        parseInitialState(parent.getSourceHelper());
    }

    /** A modifiable copy of the value. */
    @NonNull
    public List<E> getValueList() {
        final List<E> value = getValue();
        return null == value ? new ArrayList<>() : new ArrayList<>(value);
    }

    public void setValueList(@Nullable List<E> values) {
        setValue(values);
    }

    @Override
    public void setValue(@Nullable List<E> value) {
        super.setValue(null == value ? null : Collections.unmodifiableList(new ArrayList<>(value)));
    }

    @Override
    public void serializeState(@NonNull OptionalSourceBuilder builder) {
        final List<String> strings = new ArrayList<>();
        for (E item : getValueList()) {
            strings.add(this.mapping.getValueFor(item));
        }
        builder.putStringList(this.path, strings);
    }

    @Override
    public void parseInitialState(@NonNull OptionalSourceHelper sourceHelper) {
        if (null == this.mapping) {
            return;
        }
        final List<String> strings = sourceHelper.getStringList(getPropertyKey());
        if (null == strings) {
            setValue(null);
            return;
        }
        final List<E> values = new ArrayList<>(strings.size());
        for (String string : strings) {
            final E value = this.mapping.getKeyFor(string);
            if (null != value) {
                values.add(value);
            }
        }
        setValue(values);
    }
}
