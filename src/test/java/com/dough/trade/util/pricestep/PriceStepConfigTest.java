/*
 * Checks how the default equity option config and a stock config move a price by one tick. The
 * tick size depends on the band the price falls in, the boolean argument switches to penny steps
 * for complex orders, and a price off the grid moves to the next grid point instead of a full
 * step. normalizeStep rounds to the nearest tick, and getLowestPrice is the floor for stepping
 * down.
 */
package com.dough.trade.util.pricestep;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.dough.trade.model.AssetType;
import com.dough.trade.model.Security;

import org.junit.jupiter.api.Test;

class PriceStepConfigTest {
    private final PriceStepConfig options = PriceStepConfigUtil.EQUITY_OPTIONS_DEFAULT;

    @Test
    void stepsByTheBandOfThePriceAndStopsAtItsThreshold() {
        // Below 3.00 the step is 0.05 and from 3.00 up it is 0.10, so 2.95 rises exactly to 3.00
        // and 3.00 falls back to 2.95.
        assertEquals(2.95, options.increment(2.90, false));
        assertEquals(3.00, options.increment(2.95, false));
        assertEquals(3.10, options.increment(3.00, false));
        assertEquals(2.95, options.decrement(3.00, false));
        assertEquals(3.00, options.decrement(3.10, false));
        // The count argument steps four times: 2.95, 3.00, 3.10, 3.20.
        assertEquals(3.20, options.increment(2.90, false, 4));
    }

    @Test
    void offGridPricesGoToTheNextTickAndNeverBelowTheLowest() {
        // 1.23 is off the 0.05 grid, so up lands on 1.25 and down on 1.20.
        assertEquals(1.25, options.increment(1.23, false));
        assertEquals(1.20, options.decrement(1.23, false));
        // The lowest price 0.05 does not step lower, and NaN steps up to that lowest price.
        assertEquals(0.05, options.decrement(0.05, false));
        assertEquals(0.05, options.increment(Double.NaN, false));
        assertEquals(0.05, options.getLowestPrice());
    }

    @Test
    void complexOrdersStepInPennies() {
        // With the complex flag the step is 0.01 even in the 0.10 band, as stepUpSize shows at
        // 3.00.
        assertEquals(3.01, options.increment(3.00, true));
        assertEquals(0.10, options.stepUpSize(3.00, false));
        assertEquals(0.01, options.stepUpSize(3.00, true));
    }

    @Test
    void normalizesToTheNearestTick() {
        // Rounds to the nearer tick: 1.23 to 1.25, 1.22 to 1.20, 3.37 to 3.40 in the 0.10 band,
        // and 1.234 to 1.23 with penny steps.
        assertEquals(1.25, options.normalizeStep(1.23, false));
        assertEquals(1.20, options.normalizeStep(1.22, false));
        assertEquals(3.40, options.normalizeStep(3.37, false));
        assertEquals(1.23, options.normalizeStep(1.234, true));
    }

    @Test
    void equitiesTradeSubPennyBelowADollar() {
        // This stock config steps by 0.0001 below 1.00 and by 0.01 from 1.00 up, so 0.9999 steps
        // to exactly 1.00.
        final PriceStepConfig equity = PriceStepConfigUtil.getPriceStepConfig(new Security("AAPL", AssetType.STOCK), false, 150);
        assertEquals(0.5001, equity.increment(0.5, false));
        assertEquals(1.01, equity.increment(1.00, false));
        assertEquals(1.00, equity.increment(0.9999, false));
    }
}
