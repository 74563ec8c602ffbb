/*
 * Checks ArrayProxyMap, a list whose items are looked up by a key that a KeyAccessor reads from
 * each item. The first map keys strings by their length and creates a missing item as that many
 * "x"s. The second map is built with noCreator, so asking it to create fails.
 */
package com.dough.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

class ArrayProxyMapTest {
    @Test
    void arrayProxyMapFindsItemsByKey() {
        final ArrayProxyMap<Integer, String> map = new ArrayProxyMap<>(String.class, new KeyAccessor<Integer, String>() {
            @Override
            public Integer get(String object) {
                // The key is read from the item on each lookup; set throws, so the test passing
                // shows none of these calls writes a key back.
                return object.length();
            }

            @Override
            public void set(String object, Integer key) {
                throw new UnsupportedOperationException();
            }
        }, key -> "x".repeat(key));
        map.addAll(List.of("a", "bb"));
        assertEquals("bb", map.findByKey(2));
        // There is no string of length 3 yet.
        assertNull(map.findByKey(3));

        // The first call creates "xxx" and adds it, and the second finds the same instance, so the
        // size grows by one only.
        final String created = map.findByKeyElseCreate(3);
        assertEquals("xxx", created);
        assertSame(created, map.findByKeyElseCreate(3));
        assertEquals(3, map.size());

        // removeByKey returns true when it removed an item; removeByKeys removes "bb" and skips 7,
        // which matches nothing.
        assertTrue(map.removeByKey(1));
        map.removeByKeys(List.of(2, 7));
        assertEquals(List.of("xxx"), map);
        assertNull(map.findByKey(2));
        // Replacing the item at index 0 updates the lookup: key 3 no longer matches, and "cccc" is
        // found under 4.
        map.set(0, "cccc");
        assertNull(map.findByKey(3));
        assertEquals("cccc", map.findByKey(4));
    }

    @Test
    void arrayProxyMapWithoutCreatorCannotCreate() {
        final ArrayProxyMap<String, String> map =
                new ArrayProxyMap<>(String.class, new StringKeyAccessor<String>() {
                    @Override
                    public String get(String object) {
                        return object;
                    }

                    @Override
                    public void set(String object, String key) {
                    }
                }, ArrayProxyMap.noCreator());
        // With noCreator, a missing key makes findByKeyElseCreate throw
        // UnsupportedOperationException instead of adding an item.
        assertThrows(UnsupportedOperationException.class, () -> map.findByKeyElseCreate("a"));
    }
}
