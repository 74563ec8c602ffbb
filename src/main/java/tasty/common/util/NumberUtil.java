package tasty.common.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

public final class NumberUtil {

    /** Tolerance of the two-argument comparisons. */
    public static final double EPSILON = 1e-9;

    private NumberUtil() {
    }

    /** A usable number: neither NaN (the "no value" of quotes and prices) nor infinite. */
    public static boolean isValid(double value) {
        return Double.isFinite(value);
    }

    /** A real number: neither NaN nor infinite (the same rule as isValid). */
    public static boolean isReal(double value) {
        return isValid(value);
    }

    public static boolean isZero(double value) {
        return isZero(value, EPSILON);
    }

    public static boolean isZero(double value, double epsilon) {
        return Math.abs(value) <= epsilon;
    }

    /** Equal within EPSILON; the same non-finite values (NaN and NaN, or equal infinities) are equal too. */
    public static boolean isEqual(double a, double b) {
        return isEqual(a, b, EPSILON);
    }

    public static boolean isEqual(double a, double b, double epsilon) {
        return Double.compare(a, b) == 0 || Math.abs(a - b) <= epsilon;
    }

    public static boolean isOdd(int value) {
        return value % 2 != 0;
    }

    public static double mid(double a, double b) {
        return (a + b) / 2.0;
    }

    /** Rounds half away from zero to the given number of fraction digits; NaN and infinities pass through. */
    public static double round(double value, int scale) {
        if (!Double.isFinite(value)) {
            return value;
        }
        return BigDecimal.valueOf(value).setScale(scale, RoundingMode.HALF_UP).doubleValue();
    }

    /** The number of fraction digits of the value as written in decimal (0.25 gives 2, 100.0 gives 0). */
    public static int getScale(double value) {
        if (!Double.isFinite(value)) {
            return 0;
        }
        return Math.max(0, BigDecimal.valueOf(value).stripTrailingZeros().scale());
    }
}
