package com.dough.filter;

import java.util.Comparator;

/** A sort order that a filter state offers for its items. */
public interface BouleSorter<T> extends Comparator<T> {
}
