/*
 * Checks that StrategyPlayDetectionService.detectLegs names the strategy formed by a list of
 * option legs. Each leg gives its type, strike, expiration time, a side of 1 for bought or -1 for
 * sold, and a quantity. The cases cover verticals on each side, ratio spreads, calendars, legs
 * bought on both sides, and an iron condor.
 */
package com.dough.strategy.service.detection;

import static com.dough.trade.model.OptionType.CALL;
import static com.dough.trade.model.OptionType.PUT;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.dough.strategy.model.StrategyPlay;
import com.dough.strategy.service.detection.StrategyPlayDetectionService.Leg;

import java.math.BigDecimal;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

class StrategyPlayDetectionServiceTest {
    /**
     * JAN is an instant in epoch milliseconds. FEB lies 30 days later: 30 × 24 × 60 × 60 × 1000 =
     * 2,592,000,000 ms. The 30L keeps the product in long arithmetic.
     */
    private static final long JAN = 1_800_000_000_000L;
    private static final long FEB = JAN + 30L * 24 * 60 * 60 * 1000;
    /**
     * ONE serves as the quantity of every leg in a one-to-one spread.
     */
    private static final BigDecimal ONE = BigDecimal.ONE;

    @Test
    void verticalSideFollowsTheStrikeBought() {
        // bought the lower call: a debit, long call vertical
        assertEquals(StrategyPlay.VERTICAL_LONG_CALL, detect(Leg.option(CALL, 100, JAN, 1, ONE), Leg.option(CALL, 105, JAN, -1, ONE)));
        // sold the lower call: a credit
        assertEquals(StrategyPlay.VERTICAL_SHORT_CALL, detect(Leg.option(CALL, 105, JAN, 1, ONE), Leg.option(CALL, 100, JAN, -1, ONE)));
        // sold the higher put: a credit, short put vertical
        assertEquals(StrategyPlay.VERTICAL_SHORT_PUT, detect(Leg.option(PUT, 100, JAN, -1, ONE), Leg.option(PUT, 95, JAN, 1, ONE)));
        // Bought the higher put and sold the lower one, for a debit.
        assertEquals(StrategyPlay.VERTICAL_LONG_PUT, detect(Leg.option(PUT, 100, JAN, 1, ONE), Leg.option(PUT, 95, JAN, -1, ONE)));
    }

    @Test
    void notAVertical() {
        // one to two is a ratio spread
        assertEquals(StrategyPlay.RATIO_SHORT_CALL, detect(Leg.option(CALL, 100, JAN, 1, ONE), Leg.option(CALL, 105, JAN, -1, BigDecimal.valueOf(2))));
        // different expirations, same strike: a calendar
        assertEquals(StrategyPlay.CALENDAR_LONG_CALL, detect(Leg.option(CALL, 100, JAN, -1, ONE), Leg.option(CALL, 100, FEB, 1, ONE)));
        // both bought: no spread
        assertEquals(StrategyPlay.CUSTOM, detect(Leg.option(CALL, 100, JAN, 1, ONE), Leg.option(CALL, 105, JAN, 1, ONE)));
    }

    @Test
    void ironCondorSoldInTheMiddle() {
        // The two short inner legs (the 110 call and the 90 put) and the two long outer legs (the
        // 85 put and the 115 call) are passed out of strike order.
        assertEquals(StrategyPlay.IRON_CONDOR, detect(Leg.option(CALL, 110, JAN, -1, ONE), Leg.option(PUT, 90, JAN, -1, ONE),
            Leg.option(PUT, 85, JAN, 1, ONE), Leg.option(CALL, 115, JAN, 1, ONE)));
    }

    /**
     * Turns the varargs into the list that detectLegs takes.
     */
    private static StrategyPlay detect(Leg... legs) {
        return StrategyPlayDetectionService.detectLegs(Arrays.asList(legs));
    }
}
