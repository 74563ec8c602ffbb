package com.dough.util;

import androidx.annotation.Nullable;

import com.dough.trade.model.NumericDirection;

import java.util.regex.Pattern;

import tasty.common.Percent;

public final class PercentUtil {
    private static final Pattern NUMBER = Pattern.compile("[+-]?(\\d+\\.?\\d*|\\.\\d+)");

    private PercentUtil() {
    }

    /**
     * Reads a percent as typed by a user, in percent units: "5", "+5%", "-12.5 %", "1,000%".
     * Null when the text is blank or no finite number.
     */
    @Nullable
    public static Percent parse(@Nullable String text) {
        if (null == text) {
            return null;
        }
        String clean = text.replaceAll("[\\s,%]", "");
        if (!NUMBER.matcher(clean).matches()) {
            return null;
        }
        double value = Double.parseDouble(clean);
        return Double.isInfinite(value) ? null : Percent.fromPercent(value);
    }

    /** UP above zero, DOWN below, SAME for zero, NaN or none. */
    public static NumericDirection toNumericDirection(@Nullable Percent percent) {
        if (!Percent.isPresent(percent)) {
            return NumericDirection.SAME;
        }
        double value = percent.getPercent();
        return value > 0 ? NumericDirection.UP : value < 0 ? NumericDirection.DOWN : NumericDirection.SAME;
    }
}
