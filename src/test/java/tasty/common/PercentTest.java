/*
 * Checks Percent, a value built from percent units or from a decimal fraction that compares equal
 * either way, with matching hash codes. Static add and subtract treat one null side as zero.
 * Adjustment factors turn a percentage shift into a multiplier, and NaN and null both count as
 * absent.
 */
package tasty.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class PercentTest {

    @Test
    void percentAndDecimalFormsAreTheSameValue() {
        assertEquals(Percent.fromPercent(7.0), Percent.fromDecimal(0.07));
        assertEquals(7.0, Percent.fromDecimal(0.07).getPercent());
        // 0.1 plus 0.2 must equal 0.3 here, although the same sum of plain doubles is not exactly
        // 0.3.
        assertEquals(Percent.fromPercent(0.3), Percent.add(Percent.fromPercent(0.1), Percent.fromPercent(0.2)));
        assertEquals(Percent.fromPercent(7.0).hashCode(), Percent.fromDecimal(0.07).hashCode());
    }

    @Test
    void arithmetic() {
        assertEquals(Percent.fromPercent(-15.0), Percent.subtract(Percent.fromPercent(5.0), Percent.fromPercent(20.0)));
        // The result is null only when both sides are null.
        assertEquals(Percent.fromPercent(5.0), Percent.add(null, Percent.fromPercent(5.0)));
        assertEquals(Percent.fromPercent(-5.0), Percent.subtract(null, Percent.fromPercent(5.0)));
        assertNull(Percent.add(null, null));
        // shifting a 30% volatility by +10% gives 33%, and dividing undoes it
        Percent factor = Percent.fromPercent(10.0).toAdjustmentFactor();
        assertEquals(Percent.fromPercent(110.0), factor);
        assertEquals(Percent.fromPercent(33.0), Percent.fromPercent(30.0).multiply(factor));
        assertEquals(Percent.fromPercent(30.0), Percent.fromPercent(33.0).divide(factor));
        // A -4% shift gives a factor of 96%, so 100 times it is 96.
        assertEquals(96.0, Percent.fromPercent(-4.0).toAdjustmentFactor().multiply(100.0), 1e-12);
        assertEquals(Percent.ZERO, Percent.max(Percent.ZERO, Percent.fromPercent(-3.0)));
    }

    @Test
    void nanAndNullOrdering() {
        assertFalse(Percent.isPresent(Percent.NaN));
        assertFalse(Percent.isPresent(null));
        assertTrue(Percent.isPresent(Percent.ZERO));
        assertEquals(Percent.NaN, Percent.fromDecimal(Double.NaN));
        // a missing bound (null) is below every value
        assertTrue(Percent.fromPercent(-100.0).compareTo(null) > 0);
        assertTrue(Percent.NULL_SAFE_COMPARATOR.compare(null, Percent.ZERO) < 0);
    }
}
