/*
 * Stores one value per enum constant in an array indexed by ordinal, so get is a single array
 * lookup. create requires exactly one pair per entry of values, casts each key to the enum type
 * and each value to valueClass, and rejects null or repeated keys. With the count fixed and no
 * repeats, every slot receives a value.
 */
package com.dough.util;

/**
 * A fixed map from every constant of an enum to a value, built from alternating keys and values.
 * Every constant of {@code values} needs exactly one entry.
 */
public final class ImmutableEnumMap<K extends Enum<K>, V> {
    private final Object[] valuesByOrdinal;

    private ImmutableEnumMap(Object[] valuesByOrdinal) {
        this.valuesByOrdinal = valuesByOrdinal;
    }

    public static <K extends Enum<K>> ImmutableEnumMap<K, String> createForStrings(K[] values, Object... entries) {
        return create(values, String.class, entries);
    }

    public static <K extends Enum<K>, V> ImmutableEnumMap<K, V> create(K[] values, Class<V> valueClass, Object... entries) {
        if (entries.length != values.length * 2) {
            throw new IllegalArgumentException("Expected " + values.length + " key/value pairs, got " + entries.length + " items");
        }
        Class<?> enumClass = values.getClass().getComponentType();
        Object[] valuesByOrdinal = new Object[values.length];
        boolean[] seen = new boolean[values.length];
        for (int i = 0; i < entries.length; i += 2) {
            // Class.cast lets null through, hence the null check that follows; a key of another
            // enum type throws ClassCastException.
            Enum<?> key = (Enum<?>) enumClass.cast(entries[i]);
            if (null == key) {
                throw new IllegalArgumentException("Null key at " + i);
            }
            if (seen[key.ordinal()]) {
                throw new IllegalArgumentException("Duplicate key: " + key);
            }
            seen[key.ordinal()] = true;
            // valueClass.cast accepts null, so a value may be null and get then returns null.
            valuesByOrdinal[key.ordinal()] = valueClass.cast(entries[i + 1]);
        }
        return new ImmutableEnumMap<>(valuesByOrdinal);
    }

    @SuppressWarnings("unchecked")
    public V get(K key) {
        return (V) this.valuesByOrdinal[key.ordinal()];
    }
}
