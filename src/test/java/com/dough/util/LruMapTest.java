/*
 * Checks that LruMap caps its size and evicts the least recently used key, where a get counts as
 * use.
 */
package com.dough.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class LruMapTest {

    @Test
    void evictsLeastRecentlyUsed() {
        LruMap<String, Integer> map = new LruMap<>(2);
        map.put("a", 1);
        map.put("b", 2);
        // Reading a moves it ahead of b, so putting c over capacity two evicts b.
        map.get("a");
        map.put("c", 3);
        assertEquals(2, map.size());
        assertTrue(map.containsKey("a"));
        assertFalse(map.containsKey("b"));
        assertTrue(map.containsKey("c"));
    }
}
