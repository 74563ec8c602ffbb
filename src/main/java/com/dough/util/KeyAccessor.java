package com.dough.util;

/** Reads (and writes) the key of an item, for keyed arrays such as {@link ArrayProxyMap}. */
public interface KeyAccessor<K, V> {
    K get(V object);

    void set(V object, K key);
}
