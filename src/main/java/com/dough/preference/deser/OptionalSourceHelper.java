package com.dough.preference.deser;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dough.boule.Key;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Reads one level of a preference tree's plain serialized form (nested maps of strings, numbers,
 * booleans and lists). Every value is optional: a missing or mistyped one reads as null.
 */
public class OptionalSourceHelper {
    public static final OptionalSourceHelper EMPTY = new OptionalSourceHelper(Collections.emptyMap());

    private final Map<String, ?> source;

    public OptionalSourceHelper(@Nullable Map<String, ?> source) {
        this.source = null == source ? Collections.emptyMap() : source;
    }

    @Nullable
    public String getString(@NonNull Key key) {
        return get(key, String.class);
    }

    @Nullable
    public Boolean getBoolean(@NonNull Key key) {
        return get(key, Boolean.class);
    }

    @Nullable
    public Number getNumber(@NonNull Key key) {
        return get(key, Number.class);
    }

    /** The strings of a list value; null if it is no list or holds anything but strings. */
    @Nullable
    public List<String> getStringList(@NonNull Key key) {
        final List<?> list = get(key, List.class);
        if (null == list) {
            return null;
        }
        final List<String> strings = new ArrayList<>(list.size());
        for (Object item : list) {
            if (!(item instanceof String)) {
                return null;
            }
            strings.add((String) item);
        }
        return strings;
    }

    /** The level below, named name; empty if there is none. */
    @NonNull
    @SuppressWarnings("unchecked")
    public OptionalSourceHelper getNested(@NonNull String name) {
        final Object nested = this.source.get(name);
        return nested instanceof Map ? new OptionalSourceHelper((Map<String, ?>) nested) : EMPTY;
    }

    @Nullable
    private <T> T get(Key key, Class<T> type) {
        final Object value = this.source.get(key.toString());
        return type.isInstance(value) ? type.cast(value) : null;
    }
}
