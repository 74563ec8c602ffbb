/*
 * Checks adapters that merge source arrays into one target ArrayProxy. BouleArrayMergeAdapter
 * writes the primary source first and then the secondary items the primary does not hold.
 * BouleArrayMultiMergeAdapter joins its sources in the order they were added and stops following
 * them after tearDown.
 */
package com.dough.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

class BouleArrayMergeAdapterTest {
    private final ArrayProxy<String> target = new ArrayProxy<>();
    private final ArrayProxy<String> live = new ArrayProxy<>(List.of("a", "b"));
    private final ArrayProxy<String> fetched = new ArrayProxy<>(List.of("b", "c"));

    @Test
    void mergesThePrimaryThenTheSecondaryItemsItDoesNotHold() {
        BouleArrayMergeAdapter<String> merge = new BouleArrayMergeAdapter<>(this.target);
        merge.setPrimarySource(this.live);
        merge.setSecondarySource(this.fetched);
        // b is in both sources, so it appears once, in the primary's place.
        assertEquals(List.of("a", "b", "c"), this.target);

        // After live drops b, b stays because the secondary still holds it, and d follows c.
        merge.getSecondarySource().add("d");
        this.live.remove("b");
        assertEquals(List.of("a", "b", "c", "d"), this.target);

        this.live.setAll(List.of("x"));
        merge.setSecondarySource(null);
        // With the secondary set to null, only the primary's x remains.
        assertEquals(List.of("x"), this.target);
    }

    @Test
    void multiMergeHoldsAllSourcesInOrderUntilOneIsRemoved() {
        BouleArrayMultiMergeAdapter<String> merge = new BouleArrayMultiMergeAdapter<>(this.target);
        merge.addSource(this.live);
        merge.addSource(this.fetched);
        this.live.add("a2");
        this.fetched.remove(0);
        // live's a2 comes after its b and before fetched's items, and fetched's first b is gone.
        assertEquals(List.of("a", "b", "a2", "c"), this.target);

        merge.removeSource(this.live);
        assertEquals(List.of("c"), this.target);

        // After tearDown, changes to a source no longer reach the target.
        merge.tearDown();
        this.fetched.setAll(List.of("z"));
        assertEquals(List.of("c"), this.target);
    }
}
