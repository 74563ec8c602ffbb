package com.dough.util;

import java.util.Comparator;
import java.util.List;

public final class SortUtil {

    private SortUtil() {
    }

    /** Sorts the list in place; stable, so equal items keep their order. */
    public static <T> void sort(List<T> list, Comparator<? super T> comparator) {
        if (null == list || null == comparator || list.size() < 2) {
            return;
        }
        list.sort(comparator);
    }
}
