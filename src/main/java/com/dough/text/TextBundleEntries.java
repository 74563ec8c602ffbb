package com.dough.text;

import androidx.annotation.Nullable;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The entries of a {@link TextBundle}: texts and nested entries, by key.
 */
public final class TextBundleEntries {
    static final TextBundleEntries EMPTY = new TextBundleEntries(Collections.emptyMap());

    private final Map<String, Object> entries;

    private TextBundleEntries(Map<String, Object> entries) {
        this.entries = entries;
    }

    /**
     * @param keysAndValues key, value, key, value, ...: each key a String, each value a String or nested entries
     */
    public static TextBundleEntries create(Object... keysAndValues) {
        if (keysAndValues.length % 2 != 0) {
            throw new IllegalArgumentException("Expected key, value pairs, got " + keysAndValues.length + " items");
        }
        final Map<String, Object> entries = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            final Object key = keysAndValues[i];
            final Object value = keysAndValues[i + 1];
            if (!(key instanceof String) || !(value instanceof String || value instanceof TextBundleEntries)) {
                throw new IllegalArgumentException("Bad entry: " + key + " = " + value);
            }
            if (null != entries.put((String) key, value)) {
                throw new IllegalArgumentException("Duplicate key: " + key);
            }
        }
        return new TextBundleEntries(entries);
    }

    /**
     * The texts of an enum, keyed by constant name; each of {@code values} must have one.
     *
     * @param constantsAndTexts constant, text, constant, text, ...
     */
    public static <E extends Enum<E>> TextBundleEntries enumBased(E[] values, Object... constantsAndTexts) {
        final Object[] keysAndValues = constantsAndTexts.clone();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            if (!(keysAndValues[i] instanceof Enum)) {
                throw new IllegalArgumentException("Not an enum constant: " + keysAndValues[i]);
            }
            keysAndValues[i] = ((Enum<?>) keysAndValues[i]).name();
        }
        final TextBundleEntries entries = create(keysAndValues);
        for (E value : values) {
            if (null == entries.getText(value.name())) {
                throw new IllegalStateException("Missing text for " + value.getDeclaringClass().getSimpleName() + "." + value.name());
            }
        }
        return entries;
    }

    @Nullable
    String getText(String key) {
        final Object value = this.entries.get(key);
        return value instanceof String ? (String) value : null;
    }

    /** The nested entries under key, empty if there are none. */
    TextBundleEntries getNested(String key) {
        final Object value = this.entries.get(key);
        return value instanceof TextBundleEntries ? (TextBundleEntries) value : EMPTY;
    }
}
