/*
 * A KeyAccessor whose keys are strings; it declares nothing more.
 */
package com.dough.util;

public interface StringKeyAccessor<V> extends KeyAccessor<String, V> {
}
