/*
 * Runs ProfitabilityResult.calculate on single-contract option positions and checks the maximum
 * gain, the maximum loss and the profitability zones along the price axis. Each test passes legs,
 * the net opening cost and a quantity of one. Entry is a minimal SecurityEntry that parses an
 * option symbol and fixes the multiplier at 100.
 */
package com.dough.profitability;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dough.trade.model.Cost;
import com.dough.trade.model.CostEffect;
import com.dough.trade.model.PositionType;
import com.dough.trade.model.Security;
import com.dough.trade.model.SecurityEntry;
import com.dough.trade.util.TwSymbolUtil;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

import tasty.common.Quantity;

class ProfitabilityResultTest {

    @Test
    void shortPutVerticalKeepsTheCreditAboveItsBreakeven() {
        // sold the 580 put, bought the 570 put, for a 3.00 credit
        final ProfitabilityResult result = ProfitabilityResult.calculate(Arrays.asList(
            new Entry("SPY   270115P00580000", PositionType.SHORT), new Entry("SPY   270115P00570000", PositionType.LONG)),
            Cost.credit(300), Quantity.ONE);
        assertEquals(Cost.credit(300), result.getMaxGain());
        // The spread is 10 strike points wide. The 10-point width less the 3.00 credit, times the
        // multiplier of 100, gives the 700 maximum loss.
        assertEquals(Cost.debit(700), result.getMaxLoss());
        final List<ProfitabilityZone> zones = result.getProfitabilityZones();
        assertEquals(2, zones.size());
        // The breakeven is the short strike less the credit: 580 - 3 = 577. Below it the position
        // loses money (a DEBIT zone); above it the position keeps the credit.
        assertEquals(577, zones.get(0).getMaxBound(), 1e-9);
        assertEquals(CostEffect.DEBIT, zones.get(0).getExtremeCostEffect());
        assertEquals(CostEffect.CREDIT, zones.get(1).getExtremeCostEffect());
        assertTrue(zones.get(1).isPremium());
    }

    @Test
    void longCallGainIsUnlimited() {
        final ProfitabilityResult result = ProfitabilityResult.calculate(
            Collections.singletonList(new Entry("AAPL  270115C00200000", PositionType.LONG)), Cost.debit(200), Quantity.ONE);
        // A null maximum gain stands for a gain without limit.
        assertNull(result.getMaxGain());
        assertEquals(Cost.debit(200), result.getMaxLoss());
        // The breakeven is the strike plus the premium paid: 200 + 2 = 202. Above that price the
        // zone is a CREDIT.
        assertEquals(202, result.getProfitabilityZones().get(0).getMaxBound(), 1e-9);
        assertEquals(CostEffect.CREDIT, result.getProfitabilityZones().get(1).getExtremeCostEffect());
    }

    /** One contract of an equity option. */
    private static final class Entry extends SecurityEntry {
        /**
         * Entry holds the parsed security and the long or short side; the quantity is always one.
         */
        private final Security security;
        private final PositionType positionType;

        Entry(String symbol, PositionType positionType) {
            this.security = TwSymbolUtil.INSTANCE.parse(symbol);
            // The multiplier scales per-share prices to a whole contract, which is how a 3.00
            // credit becomes Cost.credit(300).
            this.security.setMultiplier(100);
            this.positionType = positionType;
        }

        @Override
        public Security getSecurity() {
            return this.security;
        }

        @Override
        public Quantity getQuantity() {
            return Quantity.ONE;
        }

        @Override
        public PositionType getPositionType() {
            return this.positionType;
        }
    }
}
