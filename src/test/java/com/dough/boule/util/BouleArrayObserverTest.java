/*
 * Tests BouleArrayObserver, which reports each change of its source array to a callback as removed
 * or added items with a start index and an end index that lies past the last item. Switching
 * sources stops reports from the old one, and tear-down stops them all.
 */
package com.dough.boule.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.dough.util.ArrayProxy;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class BouleArrayObserverTest {
    private final List<String> told = new ArrayList<>();
    /**
     * Each call is recorded as a sign, the items, then start..end; a single item at index 2 shows
     * as 2..3.
     */
    private final BouleArrayObserver<String> observer = new BouleArrayObserver<>(new BouleArrayObserver.Callback<>() {
        @Override
        public void removedItems(List<String> items, int startIndex, int endIndex) {
            told.add("-" + items + startIndex + ".." + endIndex);
        }

        @Override
        public void addedItems(List<String> items, int startIndex, int endIndex) {
            told.add("+" + items + startIndex + ".." + endIndex);
        }
    });

    @Test
    void tellsEachChangeOfTheSourceWithItsIndexes() {
        ArrayProxy<String> source = new ArrayProxy<>(List.of("a", "b"));
        this.observer.setSource(source);
        source.add("c");
        source.set(0, "z");
        // Replacing an item is reported as removing "a" at 0..1 and then adding "z" at 0..1.
        assertEquals(List.of("+[c]2..3", "-[a]0..1", "+[z]0..1"), this.told);
    }

    @Test
    void tellsTheItemsAlreadyHeldOnlyWhenAskedTo() {
        ArrayProxy<String> first = new ArrayProxy<>(List.of("a"));
        ArrayProxy<String> second = new ArrayProxy<>(List.of("b", "c"));
        this.observer.setSource(first);
        // Setting a source alone says nothing about the items it already holds.
        assertEquals(List.of(), this.told);

        this.observer.setSource(second, true);
        first.add("ignored");
        // With true, the old source's items are reported as removed and the new source's as added;
        // later changes to `first` go unreported.
        assertEquals(List.of("-[a]0..1", "+[b, c]0..2"), this.told);

        this.observer.tearDown();
        second.clear();
        // After tear-down, clearing the source adds nothing, so the count stays at 2.
        assertEquals(2, this.told.size());
    }
}
