package com.dough.util;

import java.util.Arrays;
import java.util.EnumSet;

public final class EnumSetUtil {

    private EnumSetUtil() {
    }

    /** A new mutable EnumSet holding the given values (e.g. {@code MyEnum.values()}). */
    @SuppressWarnings("unchecked")
    public static <E extends Enum<E>> EnumSet<E> allOf(E[] values) {
        EnumSet<E> set = EnumSet.noneOf((Class<E>) values.getClass().getComponentType());
        set.addAll(Arrays.asList(values));
        return set;
    }
}
