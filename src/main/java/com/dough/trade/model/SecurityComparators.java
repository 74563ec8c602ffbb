package com.dough.trade.model;

import java.util.Comparator;
import java.util.List;

/** Orders of securities and of what holds them, in the securities' natural order, nulls last. */
public final class SecurityComparators {
    public static final Comparator<Security> DEFAULT = Comparator.nullsLast(Comparator.naturalOrder());

    public static final Comparator<SecurityEntry> SECURITY_ENTRY = Comparator.nullsLast(
            Comparator.comparing(SecurityEntry::getSecurity, DEFAULT));

    private SecurityComparators() {
    }

    /** Sorts legs or entries in place by their securities. */
    public static <T extends SecurityEntry> void sort(List<T> entries) {
        entries.sort(SECURITY_ENTRY);
    }
}
