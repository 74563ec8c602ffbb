package com.dough.parser;

import androidx.annotation.Nullable;

import java.math.BigDecimal;

/** Reads quantities typed by a user. */
public final class QuantityUtil {
    private QuantityUtil() {
    }

    /** A plain decimal from the input without spaces and grouping ("1,000 " is "1000"); "0" when it holds none. */
    public static String cleanInput(@Nullable String input) {
        if (null == input) {
            return "0";
        }
        final String clean = input.replaceAll("[\\s,]", "");
        try {
            return new BigDecimal(clean).toPlainString();
        } catch (NumberFormatException e) {
            return "0";
        }
    }
}
