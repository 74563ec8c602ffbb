/*
 * Stores a percentage as one double in percent units and rounds it at construction, so values
 * built by either factory, or by arithmetic, land on the same ten-digit grid. Instance operations
 * always return new instances. The static helpers treat a null operand as absent. compareTo,
 * equals and both comparators order by the stored double through Double.compare, so NaN is treated
 * as a value.
 */
package tasty.common;

import java.math.BigDecimal;
import java.util.Comparator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * An immutable percentage. Kept in percent units (12.5 for 12.5%), rounded to 10 fraction digits so that
 * values built from percents and from decimals compare equal (fromPercent(7) equals fromDecimal(0.07)).
 * A null operand counts as zero in the static arithmetic; null sorts before every value.
 */
public final class Percent implements Comparable<Percent> {

    /**
     * Scale used by round: multiplying by 1e10 keeps ten fraction digits, so 12.34567890123
     * becomes 12.3456789012.
     */
    private static final double ROUNDING = 1e10;

    public static final Percent ZERO = fromPercent(0.0);
    public static final Percent ONE = fromPercent(1.0);
    public static final Percent ONE_HUNDRED = fromPercent(100.0);
    /**
     * Double.compare puts NaN above every number, so NaN sorts after ONE_HUNDRED and equals
     * itself.
     */
    public static final Percent NaN = fromPercent(Double.NaN);

    public static final Comparator<Percent> COMPARATOR = Percent::compareTo;
    public static final Comparator<Percent> NULL_SAFE_COMPARATOR = Comparator.nullsFirst(COMPARATOR);

    private final double percent;

    private Percent(double percent) {
        // Rounding here is what lets fromDecimal(0.07), whose product with 100.0 is
        // 7.000000000000001 in double, equal fromPercent(7).
        this.percent = round(percent);
    }

    // region factories

    public static Percent fromPercent(double percent) {
        return new Percent(percent);
    }

    public static Percent fromDecimal(double decimal) {
        return new Percent(decimal * 100.0);
    }

    // endregion

    // region static helpers

    public static boolean isPresent(@Nullable Percent percent) {
        return null != percent && !percent.isNaN();
    }

    public static Percent add(@Nullable Percent a, @Nullable Percent b) {
        if (null == a) {
            // When a is null, b itself is returned, and b may be null too.
            return b;
        }
        return null == b ? a : new Percent(a.percent + b.percent);
    }

    public static Percent subtract(@Nullable Percent a, @Nullable Percent b) {
        if (null == b) {
            return a;
        }
        // With a null a the result is the negation of b, not b: subtract(null, 5%) gives -5%.
        return null == a ? b.negate() : new Percent(a.percent - b.percent);
    }

    public static Percent max(@Nullable Percent a, @Nullable Percent b) {
        if (null == a) {
            return b;
        }
        // On a tie a is kept. A NaN a compares above any number, so it wins.
        return null == b || a.compareTo(b) >= 0 ? a : b;
    }

    // endregion

    public double getPercent() {
        return this.percent;
    }

    public double getDecimal() {
        return this.percent / 100.0;
    }

    public boolean isNaN() {
        return Double.isNaN(this.percent);
    }

    public boolean isValid() {
        return Double.isFinite(this.percent);
    }

    public Percent negate() {
        return new Percent(-this.percent);
    }

    /** The factor that applies this percent as a change: +10% gives 110%, -4% gives 96%. */
    public Percent toAdjustmentFactor() {
        return new Percent(100.0 + this.percent);
    }

    public Percent multiply(@NonNull Percent other) {
        // Works in decimals: 50% times 20% is 0.5 * 0.2 = 0.1, which is 10%.
        return fromDecimal(getDecimal() * other.getDecimal());
    }

    public Percent divide(@NonNull Percent other) {
        // A zero divisor gives an infinite or NaN percent, which round passes through unchanged.
        return fromDecimal(getDecimal() / other.getDecimal());
    }

    /** This percent of the given value. */
    public double multiply(double value) {
        return getDecimal() * value;
    }

    @Override
    public int compareTo(@Nullable Percent other) {
        // A non-null value is greater than null, matching the nullsFirst order of
        // NULL_SAFE_COMPARATOR.
        return null == other ? 1 : Double.compare(this.percent, other.percent);
    }

    @Override
    public boolean equals(Object o) {
        // Double.compare rather than == makes NaN equal NaN, which keeps equals consistent with
        // compareTo and hashCode.
        return this == o || o instanceof Percent && Double.compare(this.percent, ((Percent) o).percent) == 0;
    }

    @Override
    public int hashCode() {
        return Double.hashCode(this.percent);
    }

    @Override
    public String toString() {
        if (!isValid()) {
            return String.valueOf(this.percent);
        }
        // BigDecimal.valueOf goes through Double.toString, and toPlainString avoids exponents, so
        // 12.50 prints "12.5%" and 1e7 prints "10000000%".
        return BigDecimal.valueOf(this.percent).stripTrailingZeros().toPlainString() + "%";
    }

    private static double round(double percent) {
        // Non-finite values and magnitudes of 1e8 or more skip rounding. This keeps percent *
        // ROUNDING well inside the long range that Math.round returns.
        if (!Double.isFinite(percent) || Math.abs(percent) >= 1e8) {
            return percent;
        }
        final double rounded = Math.round(percent * ROUNDING) / ROUNDING;
        return rounded == 0.0 ? 0.0 : rounded; // no -0.0
    }
}
