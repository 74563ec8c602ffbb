package com.dough.util;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class ImmutableList {

    private ImmutableList() {
    }

    /** An unmodifiable list of a copy of the items, in order. */
    @SafeVarargs
    public static <E> List<E> of(E... items) {
        return Collections.unmodifiableList(Arrays.asList(items.clone()));
    }
}
