/*
 * Copies alternating keys and values into a HashMap after casting each to its given class; an odd
 * count or a repeated key throws. get returns null for an absent key, and getOpt wraps that result
 * in an Optional.
 */
package com.dough.util;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

/** A fixed map built from alternating keys and values, each checked against its class. */
public final class ImmutableMap<K, V> {
    private final Map<K, V> map;

    private ImmutableMap(Map<K, V> map) {
        this.map = map;
    }

    public static <K, V> ImmutableMap<K, V> create(Class<K> keyClass, Class<V> valueClass, Object... keysAndValues) {
        if (keysAndValues.length % 2 != 0) {
            throw new IllegalArgumentException("Expected key/value pairs, got " + keysAndValues.length + " items");
        }
        Map<K, V> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            K key = keyClass.cast(keysAndValues[i]);
            // A duplicate is found by put returning the key's earlier value; null values are
            // stored, and getOpt gives empty for them just as for absent keys.
            if (null != map.put(key, valueClass.cast(keysAndValues[i + 1]))) {
                throw new IllegalArgumentException("Duplicate key: " + key);
            }
        }
        return new ImmutableMap<>(map);
    }

    public V get(K key) {
        return this.map.get(key);
    }

    public Optional<V> getOpt(K key) {
        return Optional.ofNullable(this.map.get(key));
    }
}
