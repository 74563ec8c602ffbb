/*
 * Wraps a BigDecimal as an immutable quantity. Arithmetic returns new instances and stays exact,
 * except divide, which rounds to 16 significant digits. Equality and ordering use
 * BigDecimal.compareTo, so scale is ignored, and hashCode strips trailing zeros so it agrees with
 * equals. Factories take longs, BigDecimals or trimmed decimal strings.
 */
package tasty.common;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * An immutable, exact (possibly fractional) quantity. Equal by numeric value: 1 equals 1.0.
 */
public final class Quantity implements Comparable<Quantity> {

    public static final Quantity ZERO = new Quantity(BigDecimal.ZERO);
    public static final Quantity ONE = new Quantity(BigDecimal.ONE);

    private final BigDecimal value;

    private Quantity(BigDecimal value) {
        // The BigDecimal is kept as given, scale included; only the comparisons, hashing and
        // printing ignore that scale.
        this.value = value;
    }

    // region factories

    public static Quantity from(long value) {
        return new Quantity(BigDecimal.valueOf(value));
    }

    public static Quantity from(@NonNull BigDecimal value) {
        return new Quantity(value);
    }

    /** Parses a plain decimal ("1.5"); throws NumberFormatException on anything else. */
    public static Quantity from(@NonNull String value) {
        // Whitespace is trimmed first, so " 2.50 " parses to 2.50; a null string throws
        // NullPointerException.
        return new Quantity(new BigDecimal(value.trim()));
    }

    // endregion

    public static boolean isPresent(@Nullable Quantity quantity) {
        return null != quantity;
    }

    public BigDecimal getValue() {
        return this.value;
    }

    // region arithmetic

    public Quantity add(@NonNull Quantity other) {
        return new Quantity(this.value.add(other.value));
    }

    public Quantity subtract(@NonNull Quantity other) {
        return new Quantity(this.value.subtract(other.value));
    }

    public Quantity multiply(@NonNull Quantity other) {
        return new Quantity(this.value.multiply(other.value));
    }

    public Quantity divide(int divisor) {
        // DECIMAL64 keeps 16 significant digits with half-even rounding: 1 / 3 gives
        // 0.3333333333333333. A zero divisor throws ArithmeticException.
        return new Quantity(this.value.divide(BigDecimal.valueOf(divisor), MathContext.DECIMAL64).stripTrailingZeros());
    }

    /** The whole number of times the divisor fits, rounded toward negative infinity. */
    public Quantity divideToFloor(int divisor) {
        // Scale 0 with FLOOR rounding: 7 / 2 gives 3, while -7 / 2 gives -4.
        return new Quantity(this.value.divide(BigDecimal.valueOf(divisor), 0, RoundingMode.FLOOR));
    }

    public Quantity max(@NonNull Quantity other) {
        // On a tie this instance is returned.
        return compareTo(other) >= 0 ? this : other;
    }

    // endregion

    // region comparisons

    public boolean isZero() {
        return this.value.signum() == 0;
    }

    public boolean isGreaterThanZero() {
        return this.value.signum() > 0;
    }

    public boolean isFractional() {
        // Stripping first means 2.50 reads as scale 1 (fractional), while 3.00 reads as scale 0
        // (whole).
        return this.value.stripTrailingZeros().scale() > 0;
    }

    public boolean isGreaterThan(@NonNull Quantity other) {
        return compareTo(other) > 0;
    }

    public boolean isGreaterThanOrEqualTo(@NonNull Quantity other) {
        return compareTo(other) >= 0;
    }

    public boolean isLessThan(@NonNull Quantity other) {
        return compareTo(other) < 0;
    }

    public boolean isLessThan(long other) {
        return this.value.compareTo(BigDecimal.valueOf(other)) < 0;
    }

    public boolean isLessThanOrEqualTo(@NonNull Quantity other) {
        return compareTo(other) <= 0;
    }

    @Override
    public int compareTo(@NonNull Quantity other) {
        return this.value.compareTo(other.value);
    }

    // endregion

    // region conversions

    public double toDouble() {
        return this.value.doubleValue();
    }

    /** Throws ArithmeticException when fractional or out of the long range. */
    public long toLongExact() {
        return this.value.longValueExact();
    }

    /** Plain digits without trailing zeros: "2", "0.5", "1000". */
    public String toHumanString() {
        // Zero of any scale prints as "0".
        return isZero() ? "0" : this.value.stripTrailingZeros().toPlainString();
    }

    // endregion

    @Override
    public boolean equals(Object o) {
        // BigDecimal.equals would separate 2 and 2.0 by scale; compareTo makes them equal.
        return this == o || o instanceof Quantity && this.value.compareTo(((Quantity) o).value) == 0;
    }

    @Override
    public int hashCode() {
        // Stripping makes 1 and 1.00 hash alike, as equals needs. Zero maps straight to 0, so
        // every scale of zero agrees.
        return isZero() ? 0 : this.value.stripTrailingZeros().hashCode();
    }

    @Override
    public String toString() {
        return toHumanString();
    }
}
