/*
 * Tests the array adapters: a filtering adapter keeps the source's matching items in source order,
 * and a mapping adapter keeps one mapped item at each source index. Both follow adds, removes and
 * setAll on an ArrayProxy source.
 */
package com.dough.boule.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.dough.util.ArrayProxy;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

class BouleArrayAdaptersTest {
    private final ArrayProxy<Integer> source = new ArrayProxy<>(List.of(1, 2, 3, 4));

    @Test
    void filteringFollowsAddsRemovesAndSetAll() {
        FilteringBouleArrayAdapter<Integer> even = new FilteringBouleArrayAdapter<>(n -> n % 2 == 0);
        even.setSourceArray(this.source);
        assertEquals(List.of(2, 4), even.getResultArray());

        // The source becomes 1, 6, 2, 3, 4 and then 1, 6, 2, 3, so the even items in order are 6
        // and 2.
        this.source.add(1, 6);
        this.source.remove(Integer.valueOf(4));
        assertEquals(List.of(6, 2), even.getResultArray());

        this.source.setAll(List.of(8, 9, 10));
        assertEquals(List.of(8, 10), even.getResultArray());

        // A null source leaves an empty result.
        even.setSourceArray(null);
        assertEquals(List.of(), even.getResultArray());
    }

    @Test
    void mappingFollowsAtTheSameIndexAndMapsOnlyAddedItems() {
        AtomicInteger mapped = new AtomicInteger();
        MappingBouleArrayAdapter<Integer, String> text = new MappingBouleArrayAdapter<>(n -> {
            mapped.incrementAndGet();
            return "#" + n;
        });
        text.setSourceArray(this.source);
        assertEquals(List.of("#1", "#2", "#3", "#4"), text.getResultArray());

        this.source.add(0, 0);
        // After the insert the source is 0, 1, 2, 3, 4; this removal drops 2 and 3, leaving #0,
        // #1, #4. The mapper ran 4 times at start and once for the added 0, so the count is 5:
        // surviving items are not mapped again.
        this.source.remove(2, 4);
        assertEquals(List.of("#0", "#1", "#4"), text.getResultArray());
        assertEquals(5, mapped.get());

        this.source.setAll(List.of(7));
        assertEquals(List.of("#7"), text.getResultArray());
    }
}
