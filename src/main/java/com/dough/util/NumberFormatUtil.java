package com.dough.util;

import static com.dough.util.StringBuilderUtil.ROUND_MODE;
import static com.dough.util.StringBuilderUtil.appendNumeric;

import androidx.annotation.Nullable;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Optional;
import java.util.OptionalLong;

import tasty.common.Percent;
import tasty.common.util.Tuple;

/** en-US number formats: grouping by commas, rounding half up, "--" for a missing value. */
public final class NumberFormatUtil {
    static final String MISSING = "--";
    private static final String[] MAGNITUDE_UNITS = {"", "K", "M", "B", "T"};

    private NumberFormatUtil() {
    }

    // region Decimals and integers

    public static String formatDecimal0(BigDecimal value) {
        return formatDecimal(value, 0);
    }

    public static String formatDecimal1(BigDecimal value) {
        return formatDecimal(value, 1);
    }

    /** 1234.5 is "1,234.50". */
    public static String formatDecimal2(BigDecimal value) {
        return formatDecimal(value, 2);
    }

    public static String formatDecimal2(double value) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return MISSING;
        }
        return formatDecimal(BigDecimal.valueOf(value), 2);
    }

    private static String formatDecimal(BigDecimal value, int fractionDigits) {
        if (null == value) {
            return MISSING;
        }
        return appendNumeric(new StringBuilder(), value, true, false, fractionDigits, fractionDigits, ROUND_MODE).toString();
    }

    public static String formatInteger(long value) {
        return formatInteger(new StringBuilder(), value).toString();
    }

    public static StringBuilder formatInteger(StringBuilder builder, long value) {
        return appendNumeric(builder, BigDecimal.valueOf(value), true, false, 0, 0, ROUND_MODE);
    }

    /** The input without spaces, grouping commas and dollar signs; empty when nothing is left. */
    public static Optional<String> getCleanInput(@Nullable String input) {
        if (null == input) {
            return Optional.empty();
        }
        String clean = input.replaceAll("[\\s,$]", "");
        return clean.isEmpty() ? Optional.empty() : Optional.of(clean);
    }

    /** A whole number such as "1,200" or "-3"; empty for anything else. */
    public static OptionalLong parseInteger(@Nullable String input) {
        Optional<String> clean = getCleanInput(input);
        if (!clean.isPresent()) {
            return OptionalLong.empty();
        }
        try {
            return OptionalLong.of(Long.parseLong(clean.get()));
        } catch (NumberFormatException e) {
            return OptionalLong.empty();
        }
    }

    // endregion

    // region Currency

    /** "$1,234.56", "-$12.00". */
    public static String currency(double value) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return MISSING;
        }
        return currency(BigDecimal.valueOf(value), 2, 2, false);
    }

    /** With showSign a positive amount gets a "+" ("+$5.00"); a negative one always has its "-". */
    public static String currency(BigDecimal value, int minFractionDigits, int maxFractionDigits, boolean showSign) {
        if (null == value) {
            return MISSING;
        }
        String number = appendNumeric(new StringBuilder(), value, true, showSign,
                minFractionDigits, maxFractionDigits, ROUND_MODE).toString();
        boolean signed = number.startsWith("-") || number.startsWith("+");
        return signed ? number.charAt(0) + "$" + number.substring(1) : "$" + number;
    }

    // endregion

    // region Percent

    /** Whole percent: "12%". */
    public static String percent(@Nullable Percent percent) {
        return percent(percent, 0);
    }

    /** Percent with exactly fractionDigits decimals: 4.1256% with 3 is "4.126%". */
    public static String percent(@Nullable Percent percent, int fractionDigits) {
        if (!Percent.isPresent(percent) || Double.isInfinite(percent.getPercent())) {
            return MISSING;
        }
        return appendNumeric(new StringBuilder(), percent.getPercent(), true, false,
                fractionDigits, fractionDigits, ROUND_MODE).append('%').toString();
    }

    /** One decimal: "12.3%". */
    public static String percentWithFraction(@Nullable Percent percent) {
        return percent(percent, 1);
    }

    /** Two decimals: "12.35%". */
    public static String percentWithFraction2(@Nullable Percent percent) {
        return percent(percent, 2);
    }

    // endregion

    // region Magnitude

    /** Short form with a unit and up to two decimals: 950, "1.5K", "1.23M", "-2B". */
    public static String magnitude(long value) {
        Tuple<String, String> parts = magnitudeParts(value, 2, ROUND_MODE);
        return parts.getFirst() + parts.getSecond();
    }

    /** As magnitude, with one decimal cut off (not rounded), split into number and unit: 1299 is ("1.2", "K"). */
    public static Tuple<String, String> magnitudePartsTruncated(long value) {
        return magnitudeParts(value, 1, RoundingMode.DOWN);
    }

    private static Tuple<String, String> magnitudeParts(long value, int fractionDigits, RoundingMode mode) {
        BigDecimal scaled = BigDecimal.valueOf(value);
        int unit = 0;
        BigDecimal thousand = BigDecimal.valueOf(1000);
        while (unit < MAGNITUDE_UNITS.length - 1
                && scaled.abs().setScale(fractionDigits, mode).compareTo(thousand) >= 0) {
            scaled = scaled.movePointLeft(3);
            unit++;
        }
        String number = appendNumeric(new StringBuilder(), scaled, false, false, 0, fractionDigits, mode).toString();
        return new Tuple<>(number, MAGNITUDE_UNITS[unit]);
    }

    // endregion
}
