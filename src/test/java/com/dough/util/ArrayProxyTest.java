/*
 * Checks the change events that ArrayProxy sends to its observers. Each test starts from a, b, c,
 * d, and record attaches an observer that writes each event as start index, removed items and
 * added items, so "2-[b]+[]" reads as "at index 2, b removed, nothing added". Before-observers run
 * ahead of a change, and UniqueArrayProxy ignores items it already holds.
 */
package com.dough.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dough.boule.ArrayEvent;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class ArrayProxyTest {
    private final ArrayProxy<String> array = new ArrayProxy<>(List.of("a", "b", "c", "d"));
    private final List<String> events = new ArrayList<>();

    private void record() {
        array.addArrayObserver(event -> events.add(describe(event)));
    }

    private static String describe(ArrayEvent<String> event) {
        return event.getStartIndex() + "-" + event.toRemovedIterable() + "+" + event.toAddedIterable();
    }

    @Test
    void addAndRemoveTellTheAddedAndRemovedItems() {
        record();
        array.add("e");
        array.add(0, "z");
        array.remove("b");
        array.remove(0);
        // After e is added at index 4 and z at index 0, b has shifted to index 2 when it is
        // removed.
        assertEquals(List.of("4-[]+[e]", "0-[]+[z]", "2-[b]+[]", "0-[z]+[]"), events);
        assertEquals(List.of("a", "c", "d", "e"), array);
    }

    @Test
    void removeRangeIsOneEvent() {
        record();
        // remove(1, 3) takes indexes 1 and 2, b and c, in one event; the end index is excluded.
        array.remove(1, 3);
        assertEquals(List.of("1-[b, c]+[]"), events);
        assertEquals(List.of("a", "d"), array);
    }

    @Test
    void setAllTellsOnlyTheDifferingPart() {
        record();
        // setAll compares with the current items and reports only the changed middle, b and c
        // replaced by x at index 1; the identical second call sends no event, and emptying reports
        // everything removed from 0.
        array.setAll(List.of("a", "x", "d"));
        array.setAll(List.of("a", "x", "d"));
        array.setAll(List.of());
        assertEquals(List.of("1-[b, c]+[x]", "0-[a, x, d]+[]"), events);
    }

    @Test
    void beforeObserversRunAheadOfTheChange() {
        // The before observer sees the old size 4, and the after observer sees the new size 0.
        array.addArrayBeforeObserver(event -> events.add("before size " + array.size()));
        array.addArrayObserver(event -> events.add("after size " + array.size()));
        array.clear();
        assertEquals(List.of("before size 4", "after size 0"), events);
    }

    @Test
    void removeIfRemovesEachRunInOneEvent() {
        record();
        // Keeping only c leaves two runs to remove; the run at index 3 is reported first, then a
        // and b at index 0.
        array.removeIf(item -> !item.equals("c"));
        assertEquals(List.of("3-[d]+[]", "0-[a, b]+[]"), events);
    }

    @Test
    void removedObserverIsNotCalledAndSizePropertyFollows() {
        final List<Integer> sizes = new ArrayList<>();
        // addArrayObserver returns the handle that removeArrayObserver takes, and the size
        // property still reports the new size 5.
        array.sizeProperty().addIntegerListener(sizes::add);
        array.removeArrayObserver(array.addArrayObserver(event -> events.add("x")));
        array.add("e");
        assertTrue(events.isEmpty());
        assertEquals(List.of(5), sizes);
    }

    @Test
    void uniqueArrayProxyHoldsEachItemOnce() {
        final UniqueArrayProxy<String> unique = new UniqueArrayProxy<>();
        unique.add("a");
        unique.add("a");
        unique.addAll(List.of("b", "a", "b"));
        // add, addAll and setAll all skip duplicates, and setAll replaces the contents, leaving c
        // and d.
        unique.setAll(List.of("c", "c", "d"));
        assertEquals(List.of("c", "d"), unique);
    }
}
