/*
 * Checks NumberUtil's double helpers: rounding half away from zero, counting fraction digits,
 * tolerant equality and validity tests.
 */
package tasty.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class NumberUtilTest {

    @Test
    void roundsHalfAwayFromZero() {
        // 2.675 rounds up to 2.68 even though its nearest double lies just below 2.675. Negative
        // halves go away from zero, so -2.5 gives -3.
        assertEquals(2.68, NumberUtil.round(2.675, 2));
        assertEquals(-3.0, NumberUtil.round(-2.5, 0));
        assertEquals(3.0, NumberUtil.round(2.5, 0));
        assertTrue(Double.isNaN(NumberUtil.round(Double.NaN, 2)));
    }

    @Test
    void scaleIsTheFractionDigits() {
        assertEquals(2, NumberUtil.getScale(0.25));
        assertEquals(0, NumberUtil.getScale(100.0));
        assertEquals(3, NumberUtil.getScale(0.005));
    }

    @Test
    void comparesWithinTolerance() {
        // The default tolerance absorbs the binary error of 0.1 + 0.2 but not a difference of
        // 0.01. A third argument sets the tolerance explicitly.
        assertTrue(NumberUtil.isEqual(0.1 + 0.2, 0.3));
        assertFalse(NumberUtil.isEqual(1.0, 1.01));
        assertTrue(NumberUtil.isEqual(10.0, 10.4, 0.5));
        assertTrue(NumberUtil.isZero(1e-12));
        assertFalse(NumberUtil.isValid(Double.NaN));
        assertFalse(NumberUtil.isValid(Double.POSITIVE_INFINITY));
        assertTrue(NumberUtil.isOdd(-3));
    }
}
