package com.dough.preference.deser;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Writes one level of a preference tree into its plain serialized form: nested maps of strings,
 * numbers, booleans and lists. A null value is left out (it reads back as the field's default).
 */
public class OptionalSourceBuilder {
    private final Map<String, Object> map = new LinkedHashMap<>();

    public void putString(@NonNull String name, @Nullable String value) {
        put(name, value);
    }

    public void putBoolean(@NonNull String name, @Nullable Boolean value) {
        put(name, value);
    }

    public void putNumber(@NonNull String name, @Nullable Number value) {
        put(name, value);
    }

    public void putStringList(@NonNull String name, @Nullable List<String> values) {
        put(name, null == values ? null : new ArrayList<>(values));
    }

    /** The builder of the level below, named name. */
    @NonNull
    public OptionalSourceBuilder putNested(@NonNull String name) {
        final OptionalSourceBuilder nested = new OptionalSourceBuilder();
        this.map.put(name, nested.map);
        return nested;
    }

    /** The form written so far; nested levels are maps of the same kind. */
    @NonNull
    public Map<String, Object> build() {
        return this.map;
    }

    private void put(String name, @Nullable Object value) {
        if (null == value) {
            this.map.remove(name);
        } else {
            this.map.put(name, value);
        }
    }
}
