/*
 * Checks NumericFindingMode searches over a list sorted in the mode's direction, reading each
 * element's number through an accessor. CLOSEST picks the nearest value, takes the lower one on a
 * tie and clamps to the ends. FLOOR picks the greatest value not above the target, or -1 when none
 * is.
 */
package com.dough.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

class NumericFindingModeTest {
    private static final List<Double> ASCENDING = Arrays.asList(10.0, 20.0, 30.0);
    private static final List<Double> DESCENDING = Arrays.asList(30.0, 20.0, 10.0);

    @Test
    void closestPicksNearestAndLowerOnTie() {
        assertEquals(1, NumericFindingMode.CLOSEST.findIndex(ASCENDING, 24.0, Double::doubleValue));
        // 15 is equally far from 10 and 20, so index 0, the lower value, wins. In the descending
        // list the same tie picks index 2, again the value 10.
        assertEquals(0, NumericFindingMode.CLOSEST.findIndex(ASCENDING, 15.0, Double::doubleValue));
        assertEquals(0, NumericFindingMode.CLOSEST.findIndex(ASCENDING, -5.0, Double::doubleValue));
        assertEquals(2, NumericFindingMode.CLOSEST.findIndex(ASCENDING, 99.0, Double::doubleValue));
        assertEquals(0, NumericFindingMode.CLOSEST_DESC.findIndex(DESCENDING, 26.0, Double::doubleValue));
        assertEquals(2, NumericFindingMode.CLOSEST_DESC.findIndex(DESCENDING, 15.0, Double::doubleValue));
        assertNull(NumericFindingMode.CLOSEST.findObject(Collections.<Double>emptyList(), 1.0, Double::doubleValue));
    }

    @Test
    void floorPicksGreatestNotAbove() {
        assertEquals(1, NumericFindingMode.FLOOR.findIndex(ASCENDING, 29.9, Double::doubleValue));
        assertEquals(2, NumericFindingMode.FLOOR.findIndex(ASCENDING, 30.0, Double::doubleValue));
        assertEquals(-1, NumericFindingMode.FLOOR.findIndex(ASCENDING, 9.0, Double::doubleValue));
    }
}
