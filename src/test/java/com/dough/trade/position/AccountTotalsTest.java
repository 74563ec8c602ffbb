/*
 * Checks the signed arithmetic of Cost, the order the Cost comparators give, and how
 * SummaryAccountStatistics totals a list of accounts. The account helper builds each fixture
 * account with cash and one stock position, and the summary test passes two of them to update and
 * then passes a list holding only the third. Each update totals only the list it is given, so the
 * second call must not carry over anything from the first.
 */
package com.dough.trade.position;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.dough.trade.model.Account;
import com.dough.trade.model.AssetType;
import com.dough.trade.model.Cost;
import com.dough.trade.model.CostBuilder;
import com.dough.trade.model.CostComparators;
import com.dough.trade.model.CostEffect;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.model.PositionType;
import com.dough.trade.model.Quote;
import com.dough.trade.model.Security;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

import tasty.common.Quantity;

class AccountTotalsTest {

    @Test
    void costsAddBySignAndKeepAMagnitude() {
        // A credit and a debit are one amount with opposite signs, so a negative debit equals a
        // positive credit, and getValue reports the magnitude 5.
        assertEquals(Cost.credit(5), Cost.debit(-5));
        assertEquals(5, Cost.debit(-5).getValue());
        // adjust adds signed amounts: credit 2 plus debit 5 nets to debit 3, an exact cancel
        // returns the shared ZERO instance, and a null adjustment leaves the cost as it was.
        assertEquals(Cost.debit(3), Cost.credit(2).adjust(Cost.debit(5)));
        assertSame(Cost.ZERO, Cost.credit(2).adjust(Cost.debit(2)));
        assertEquals(Cost.credit(2), Cost.credit(2).adjust(null));
        // getOpposite turns credit 2 into debit 2, which doubles to debit 4, and create with a
        // negative debit amount comes out as a credit.
        assertEquals(Cost.debit(4), Cost.credit(2).getOpposite().multiply(2));
        assertEquals(Cost.credit(6), Cost.create(-6, CostEffect.DEBIT));
        // getValueWithEffect carries the sign, so debit 3 divided by a quantity of 2 is -1.5.
        assertEquals(-1.5, Cost.debit(3).divide(Quantity.from(2)).getValueWithEffect());
        // CostBuilder accumulates the same way: credit 1 plus debit 2 is debit 1; CREDIT and GAIN
        // compare equal as effects.
        assertEquals(Cost.debit(1), new CostBuilder(Cost.credit(1)).adjust(Cost.debit(2)).toCost());
        assertEquals(CostEffect.CREDIT, CostEffect.GAIN);
    }

    @Test
    void comparatorsOrderBySignedAmount() {
        // As signed amounts the list is +1, -9, 0 and -2.
        final List<Cost> costs = Arrays.asList(Cost.credit(1), Cost.debit(9), Cost.ZERO, Cost.debit(2));
        // Debit before credit puts the largest debit, -9, first, so it is the minimum.
        assertEquals(Cost.debit(9), Collections.min(costs, CostComparators.DEBIT_BEFORE_CREDIT));
        // the "max" by gain before loss is the biggest loss
        assertEquals(Cost.debit(9), Collections.max(costs, CostComparators.GAIN_BEFORE_LOSS));
        // Credit before debit puts the only credit first, so credit 1 is the minimum.
        assertEquals(Cost.credit(1), Collections.min(costs, CostComparators.CREDIT_BEFORE_DEBIT));
    }

    @Test
    void summarySumsTheGivenAccountsOnly() {
        // Arguments are id, cash, side, quantity, open price and last price; the third account
        // stays out of the first summary.
        final Account first = account("1", 1000, PositionType.LONG, 10, 100, 110);
        final Account second = account("2", 500, PositionType.SHORT, 5, 40, 30);
        final Account excluded = account("3", 7000, PositionType.LONG, 100, 1, 2);

        // long 10 @100, now 110: worth a credit of 1100, gained 100; short 5 @40, now 30: owes 150, gained 50
        assertEquals(Cost.credit(2100), first.getCurrentValue());
        // Current value is cash plus the signed position value: 1000 + 1100 = 2100 for the first
        // account and 500 - 150 = 350 for the second.
        assertEquals(Cost.credit(350), second.getCurrentValue());
        assertEquals(Cost.credit(100), first.getPositionStatistics().getGain());
        // Five short shares give a net delta of -5.
        assertEquals(-5, second.getPositionStatistics().getDeltaNet());

        final SummaryAccountStatistics summary = new SummaryAccountStatistics("Totals");
        summary.update(Arrays.asList(first, second));
        // Totals of the two: value 2100 + 350 = 2450, cash 1000 + 500 = 1500, gain 100 + 50 = 150,
        // delta 10 - 5 = 5; day gain equals gain because each fixture's close price is its open
        // price.
        assertEquals(Cost.credit(2450), summary.getCurrentValue());
        assertEquals(1500, summary.getCashValue());
        assertEquals(Cost.credit(150), summary.getPositionStatistics().getGain());
        assertEquals(Cost.credit(150), summary.getPositionStatistics().getDayGain());
        assertEquals(5, summary.getPositionStatistics().getDeltaNet());

        // The new list replaces the old one: 7000 cash plus 100 shares at 2 gives 7200, and the
        // gain is 100 x (2 - 1) = 100.
        summary.update(Collections.singletonList(excluded));
        assertEquals(Cost.credit(7200), summary.getCurrentValue());
        assertEquals(Cost.credit(100), summary.getPositionStatistics().getGain());
    }

    /** An account with cash and one stock position opened today (its previous close is the open price). */
    private static Account account(String id, double cash, PositionType side, long quantity, double open, double last) {
        final Account account = new Account(id);
        account.setCashValue(cash);
        final Security security = new Security("S" + id, AssetType.STOCK);
        final PositionEntry entry = new PositionEntry(account, security);
        final Quote quote = new Quote(security);
        quote.setLast(last);
        entry.setQuantity(Quantity.from(quantity));
        entry.setPositionType(side);
        entry.setAveragePrice(open);
        // With the close set to the open price, the day gain the summary reports comes out equal
        // to the total gain.
        entry.setClosePrice(open);
        entry.update(quote, null);
        account.getPosition().setEntries(Collections.singletonList(entry));
        // Statistics are recomputed after the entry is set, so getCurrentValue and
        // getPositionStatistics reflect this one position.
        account.updateStatistics();
        return account;
    }
}
