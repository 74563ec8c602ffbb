/*
 * Appends decimal numbers as display text. A double is turned into a BigDecimal, rounded to
 * maxFractionDigits, given its sign, then written as grouped integer digits plus a fraction
 * trimmed of trailing zeros no further than minFractionDigits.
 */
package com.dough.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

public final class StringBuilderUtil {
    /** The rounding of displayed numbers: half away from zero, on the decimal form of the double. */
    public static final RoundingMode ROUND_MODE = RoundingMode.HALF_UP;

    private StringBuilderUtil() {
    }

    /**
     * Appends the number rounded to at most maxFractionDigits, keeping at least minFractionDigits
     * (e.g. 2.5 with 0..2 is "2.5", 1234 with grouping is "1,234"). A value that rounds to zero has no sign;
     * NaN and infinities append "--".
     */
    public static StringBuilder appendNumeric(StringBuilder builder, double value, boolean useGrouping,
                                              boolean showPlusSign, int minFractionDigits, int maxFractionDigits,
                                              RoundingMode roundingMode) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return builder.append("--");
        }
        // BigDecimal.valueOf goes through the double's shortest decimal string, so 2.675 rounds
        // HALF_UP to 2.68 rather than following its binary value down to 2.67.
        return appendNumeric(builder, BigDecimal.valueOf(value), useGrouping, showPlusSign,
                minFractionDigits, maxFractionDigits, roundingMode);
    }

    static StringBuilder appendNumeric(StringBuilder builder, BigDecimal value, boolean useGrouping,
                                       boolean showPlusSign, int minFractionDigits, int maxFractionDigits,
                                       RoundingMode roundingMode) {
        // The sign is taken after rounding, so -0.004 at two digits becomes zero with signum 0 and
        // gets no minus sign.
        BigDecimal rounded = value.setScale(maxFractionDigits, roundingMode);
        if (rounded.signum() < 0) {
            builder.append('-');
        } else if (showPlusSign && rounded.signum() > 0) {
            builder.append('+');
        }
        // abs keeps the minus out of the digit string, and toPlainString avoids exponent notation
        // such as 1E+3.
        String digits = rounded.abs().toPlainString();
        int point = digits.indexOf('.');
        String integer = point < 0 ? digits : digits.substring(0, point);
        String fraction = point < 0 ? "" : digits.substring(point + 1);
        int fractionLength = fraction.length();
        // Trailing zeros go only down to the minimum: "2.50" with min 0 gives "2.5", with min 2
        // stays "2.50"; "3.00" with min 0 trims to nothing, so no point is written.
        while (fractionLength > minFractionDigits && fraction.charAt(fractionLength - 1) == '0') {
            fractionLength--;
        }
        appendInteger(builder, integer, useGrouping);
        if (fractionLength > 0) {
            builder.append('.').append(fraction, 0, fractionLength);
        }
        return builder;
    }

    private static void appendInteger(StringBuilder builder, String digits, boolean useGrouping) {
        for (int i = 0; i < digits.length(); i++) {
            // A comma goes before a digit when the digits left, that one included, are a multiple
            // of three: "1234567" gets commas before i=1 and i=4, giving "1,234,567".
            if (useGrouping && i > 0 && (digits.length() - i) % 3 == 0) {
                builder.append(',');
            }
            builder.append(digits.charAt(i));
        }
    }
}
