/*
 * An ArrayProxy that also keeps a HashMap from key to item, updated in the changed hook on every
 * splice. Key lookups read the map; removal by key locates the item in the list and removes it
 * through the list, so observers are told. findByKeyElseCreate appends a creator-made item when
 * the key is missing.
 */
package com.dough.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

/** An {@link ArrayProxy} whose items are found by their key (read by a {@link KeyAccessor}). */
public class ArrayProxyMap<K, V> extends ArrayProxy<V> {
    /**
     * One shared throwing creator, cast to any key and value types by noCreator.
     */
    private static final Function<Object, Object> NO_CREATOR = key -> {
        throw new UnsupportedOperationException("no creator for key " + key);
    };

    private final KeyAccessor<K, ? super V> keyAccessor;
    private final Function<? super K, ? extends V> creator;
    /**
     * When two items share a key, the one added last owns the entry.
     */
    private final Map<K, V> index;

    /** For maps whose items are only added, never created by key. */
    @SuppressWarnings("unchecked")
    public static <K, V> Function<K, V> noCreator() {
        return (Function<K, V>) NO_CREATOR;
    }

    public ArrayProxyMap(@NonNull Class<V> itemClass, @NonNull KeyAccessor<K, ? super V> keyAccessor,
                         @NonNull Function<? super K, ? extends V> creator) {
        this(itemClass, 16, keyAccessor, creator);
    }

    public ArrayProxyMap(@NonNull Class<V> itemClass, int cacheSize, @NonNull KeyAccessor<K, ? super V> keyAccessor,
                         @NonNull Function<? super K, ? extends V> creator) {
        super(cacheSize);
        this.keyAccessor = keyAccessor;
        this.creator = creator;
        // cacheSize is only the initial capacity of both the list and the map.
        this.index = new HashMap<>(cacheSize);
    }

    @Override
    protected void changed(@NonNull List<V> removed, @NonNull List<V> added) {
        for (V item : removed) {
            // The two-argument remove drops the entry only while it still maps to this item.
            // Removing an older item with a duplicate key therefore keeps the newer one's entry;
            // removals run before puts, so an item removed and re-added in one splice stays
            // indexed.
            this.index.remove(this.keyAccessor.get(item), item);
        }
        for (V item : added) {
            this.index.put(this.keyAccessor.get(item), item);
        }
    }

    // region by key
    @Nullable
    public V findByKey(K key) {
        return this.index.get(key);
    }

    /** The item of the key, created by the map's creator and added when missing. */
    public V findByKeyElseCreate(K key) {
        return findByKeyElseCreate(key, this.creator);
    }

    public V findByKeyElseCreate(K key, @NonNull Function<? super K, ? extends V> creator) {
        V item = this.index.get(key);
        if (null == item) {
            item = creator.apply(key);
            // The add goes through splice, so the changed hook indexes the new item before this
            // returns.
            add(item);
        }
        return item;
    }

    public boolean containsKey(K key) {
        return this.index.containsKey(key);
    }

    @NonNull
    public Set<K> keySet() {
        return Collections.unmodifiableSet(this.index.keySet());
    }

    @NonNull
    public Set<Map.Entry<K, V>> entrySet() {
        return getLookupUnmodifiable().entrySet();
    }

    @NonNull
    public Map<K, V> getLookupUnmodifiable() {
        return Collections.unmodifiableMap(this.index);
    }

    /** Removes the item of the key; true when there was one. */
    public boolean removeByKey(K key) {
        return null != removeByKeyReturnValue(key);
    }

    @Nullable
    public V removeByKeyReturnValue(K key) {
        final V item = this.index.get(key);
        if (null != item) {
            // The position comes from a linear scan of the list.
            remove(indexOf(item));
        }
        return item;
    }

    public void removeByKeys(@NonNull Collection<? extends K> keys) {
        // A single removeIf, so each run of adjacent matching items is removed as one event.
        removeIf(item -> keys.contains(this.keyAccessor.get(item)));
    }
    // endregion
}
