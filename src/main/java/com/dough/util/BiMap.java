package com.dough.util;

import java.util.HashMap;
import java.util.Map;

/** A one-to-one map that can be read both ways. */
public final class BiMap<K, V> {
    private final Map<K, V> valuesByKey = new HashMap<>();
    private final Map<V, K> keysByValue = new HashMap<>();

    private BiMap() {
    }

    /** Maps each enum constant to its name (the form stored in preferences). */
    public static <E extends Enum<E>> BiMap<E, String> toBiMap(E[] values) {
        BiMap<E, String> biMap = new BiMap<>();
        for (E value : values) {
            biMap.put(value, value.name());
        }
        return biMap;
    }

    private void put(K key, V value) {
        if (this.valuesByKey.containsKey(key) || this.keysByValue.containsKey(value)) {
            throw new IllegalArgumentException("Duplicate mapping: " + key + " -> " + value);
        }
        this.valuesByKey.put(key, value);
        this.keysByValue.put(value, key);
    }

    public V getValueFor(K key) {
        return this.valuesByKey.get(key);
    }

    public K getKeyFor(V value) {
        return this.keysByValue.get(value);
    }
}
