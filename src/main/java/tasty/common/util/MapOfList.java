package tasty.common.util;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

/** A map from key to a list of values; the map and list kinds come from the given factories. */
public final class MapOfList<K, V> {

    private final Map<K, List<V>> map;
    private final Supplier<? extends List<V>> listFactory;

    public MapOfList(Supplier<? extends Map<K, List<V>>> mapFactory, Supplier<? extends List<V>> listFactory) {
        this.map = mapFactory.get();
        this.listFactory = listFactory;
    }

    /** Appends the value to the key's list, creating the list on first use. */
    public void put(K key, V value) {
        this.map.computeIfAbsent(key, k -> this.listFactory.get()).add(value);
    }

    /** The key's list, or an empty list when the key has none. */
    public List<V> get(K key) {
        final List<V> list = this.map.get(key);
        return null == list ? Collections.emptyList() : list;
    }

    public Map<K, List<V>> getMap() {
        return this.map;
    }
}
