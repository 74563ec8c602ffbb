/*
 * Checks ComparatorUtil's null-aware comparators. Nulls placed last stay last even after
 * reversing, including through a delegated comparator that maps each element first. The
 * nulls-first helpers put null below any value, and noop leaves the order untouched.
 */
package tasty.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.function.Function;

import org.junit.jupiter.api.Test;

class ComparatorUtilTest {

    /**
     * Copies the values into a new list, sorts it with the given comparator and returns it.
     */
    private static List<Double> sorted(Comparator<Double> comparator, Double... values) {
        List<Double> list = new ArrayList<>(Arrays.asList(values));
        list.sort(comparator);
        return list;
    }

    @Test
    void nullsStayLastWhenReversed() {
        Comparator<Double> nullsLast = ComparatorUtil.nullsLast(Comparator.<Double>naturalOrder());
        assertEquals(Arrays.asList(1.0, 2.0, null), sorted(nullsLast, 2.0, null, 1.0));
        // Reversing flips only the order of the non-null values, and the null stays at the end.
        assertEquals(Arrays.asList(2.0, 1.0, null), sorted(ComparatorUtil.reversed(nullsLast), 2.0, null, 1.0));
    }

    @Test
    void accessorNullsLastAlsoThroughDelegated() {
        Comparator<Double> byValue = ComparatorUtil.nullsLast((Function<Double, Double>) d -> d);
        Comparator<Double> delegated = ComparatorUtil.delegated(byValue, Function.identity());
        assertEquals(Arrays.asList(3.0, 1.0, null), sorted(ComparatorUtil.reversed(delegated), 1.0, null, 3.0));
    }

    @Test
    void nullFirstAndNoop() {
        assertEquals(-1, ComparatorUtil.nullSafeCompareTo(null, "a"));
        assertEquals(0, ComparatorUtil.nullSafeCompareTo(null, null));
        // The empty string maps to a null key, so it sorts before every length.
        Comparator<String> byLength = ComparatorUtil.accessorNullsFirst(s -> s.isEmpty() ? null : s.length());
        List<String> list = new ArrayList<>(Arrays.asList("ccc", "", "a"));
        list.sort(byLength);
        assertEquals(Arrays.asList("", "a", "ccc"), list);
        List<String> kept = new ArrayList<>(Arrays.asList("b", "a", "c"));
        // noop compares every pair as equal and List.sort is stable, so the original order
        // survives.
        kept.sort(ComparatorUtil.noop());
        assertEquals(Arrays.asList("b", "a", "c"), kept);
    }
}
