package tasty.common.util;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/** Builds a map entry by entry, in insertion order; a later entry for the same key replaces the earlier. */
public final class MapBuilder<K, V> {

    private final Map<K, V> map = new LinkedHashMap<>();

    public MapBuilder<K, V> map(K key, V value) {
        this.map.put(key, value);
        return this;
    }

    /** An unmodifiable copy of the entries so far. */
    public Map<K, V> build() {
        return Collections.unmodifiableMap(new LinkedHashMap<>(this.map));
    }
}
