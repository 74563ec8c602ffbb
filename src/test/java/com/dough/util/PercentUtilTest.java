/*
 * Checks PercentUtil. parse reads text in percent units and returns null when it cannot, and
 * toNumericDirection maps a percent's sign to UP, DOWN or SAME.
 */
package com.dough.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.dough.trade.model.NumericDirection;

import org.junit.jupiter.api.Test;

import tasty.common.Percent;

class PercentUtilTest {

    @Test
    void parseReadsPercentUnits() {
        // Surrounding spaces, a leading plus, a trailing percent sign and grouping commas are all
        // accepted. Trailing letters, as in 5d, make the whole parse fail.
        assertEquals(Percent.fromPercent(12.5), PercentUtil.parse(" +12.5 %"));
        assertEquals(Percent.fromPercent(-5), PercentUtil.parse("-5"));
        assertEquals(Percent.fromPercent(1000), PercentUtil.parse("1,000%"));
        assertNull(PercentUtil.parse(""));
        assertNull(PercentUtil.parse("abc"));
        assertNull(PercentUtil.parse("5d"));
    }

    @Test
    void directionFollowsSign() {
        assertEquals(NumericDirection.UP, PercentUtil.toNumericDirection(Percent.fromPercent(0.1)));
        assertEquals(NumericDirection.DOWN, PercentUtil.toNumericDirection(Percent.fromPercent(-0.1)));
        // Zero, NaN and null all count as no change.
        assertEquals(NumericDirection.SAME, PercentUtil.toNumericDirection(Percent.ZERO));
        assertEquals(NumericDirection.SAME, PercentUtil.toNumericDirection(Percent.NaN));
        assertEquals(NumericDirection.SAME, PercentUtil.toNumericDirection(null));
    }
}
