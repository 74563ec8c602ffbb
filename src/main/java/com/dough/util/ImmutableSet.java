package com.dough.util;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public final class ImmutableSet {

    private ImmutableSet() {
    }

    /** An unmodifiable set of the items, iterating in the given order; duplicates are kept once. */
    @SafeVarargs
    public static <E> Set<E> of(E... items) {
        return Collections.unmodifiableSet(new LinkedHashSet<>(Arrays.asList(items)));
    }
}
