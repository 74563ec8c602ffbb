/*
 * Formats a price as an optional minus, the prefix, then the grouped absolute amount. Text is
 * parsed back to a double after spaces, commas and dollar signs are removed. Non-finite prices
 * print the missing marker; null, empty or unparseable text gives NaN.
 */
package com.dough.util;

import androidx.annotation.Nullable;

import com.dough.trade.model.Security;

/**
 * Decimal prices, en-US: grouped by commas, rounded half up, with an optional prefix ("$1,234.50", "-$0.25").
 * Below 1.00 a price may show more fraction digits (a sub-dollar stock at 0.1234).
 */
public class NumberPriceFormatter implements PriceFormatter {
    private static final NumberPriceFormatter DOLLAR = new NumberPriceFormatter("$", 2, 2, 2);

    private final String prefix;
    private final int minFractionDigits;
    private final int maxFractionDigits;
    private final int subDollarMaxFractionDigits;

    NumberPriceFormatter(String prefix, int minFractionDigits, int maxFractionDigits, int subDollarMaxFractionDigits) {
        this.prefix = prefix;
        this.minFractionDigits = minFractionDigits;
        this.maxFractionDigits = maxFractionDigits;
        this.subDollarMaxFractionDigits = subDollarMaxFractionDigits;
    }

    /** Dollars and cents: "$1,234.50". */
    public static NumberPriceFormatter dollar() {
        return DOLLAR;
    }

    @Override
    public String toString(double price, @Nullable Security security) {
        if (!Double.isFinite(price)) {
            return NumberFormatUtil.MISSING;
        }
        // Below 1 in magnitude the sub-dollar maximum applies, and the maximum never falls under
        // the minimum: with min 2, max 2, sub-dollar 4, 0.1234 shows "0.1234" and 12.3456 shows
        // "12.35".
        final int max = Math.abs(price) < 1 ? this.subDollarMaxFractionDigits : this.maxFractionDigits;
        final StringBuilder builder = StringBuilderUtil.appendNumeric(new StringBuilder(), Math.abs(price), true, false,
                this.minFractionDigits, Math.max(max, this.minFractionDigits), StringBuilderUtil.ROUND_MODE);
        // A negative price that rounds to all zeros loses its minus: -0.001 with two digits prints
        // "$0.00", not "-$0.00".
        final boolean negative = price < 0 && !isZero(builder);
        return (negative ? "-" : "") + this.prefix + builder;
    }

    @Override
    public double toDouble(@Nullable String text, @Nullable Security security) {
        if (null == text) {
            return Double.NaN;
        }
        final String clean = text.replaceAll("[\\s,$]", "");
        if (clean.isEmpty()) {
            return Double.NaN;
        }
        try {
            return Double.parseDouble(clean);
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    /**
     * True when no digit from 1 to 9 appears, so points and commas are ignored.
     */
    private static boolean isZero(CharSequence digits) {
        for (int i = 0; i < digits.length(); i++) {
            final char c = digits.charAt(i);
            if (c >= '1' && c <= '9') {
                return false;
            }
        }
        return true;
    }
}
