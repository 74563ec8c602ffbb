/*
 * Checks how CostFormatUtil fields and helpers turn a Cost into text. Each Field decides whether a
 * debit shows as negative, how many decimals to use and which sign or currency mark to add, and
 * the static helpers take a flag that can show a debit as positive.
 */
package com.dough.trade.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.dough.trade.model.AssetType;
import com.dough.trade.model.Cost;
import com.dough.trade.model.NumericDirection;
import com.dough.trade.model.Security;

import org.junit.jupiter.api.Test;

class CostFormatUtilTest {
    @Test
    void fieldsSignACostByItsEffect() {
        // The gain field shows a debit as negative, while the margin requirement field shows the
        // same debit without a sign.
        assertEquals("-1,234.50", CostFormatUtil.Field.gain.format(Cost.debit(1234.5)));
        assertEquals("1,234.50", CostFormatUtil.Field.marginRequirement.format(Cost.debit(1234.5)));
        // Costs and charges keeps three decimals, so 0.052 prints in full.
        assertEquals("$0.052", CostFormatUtil.Field.costsAndCharges.formatCurrency(Cost.debit(0.052)));
        // formatTotal adds an explicit plus to a credit, and the no-decimal form rounds 12.5 to 13
        // before the minus.
        assertEquals("+$12.00", CostFormatUtil.Field.gain.formatTotal(Cost.credit(12)));
        assertEquals("-$13", CostFormatUtil.Field.gain.formatTotalNoDecimal(Cost.debit(12.5)));
        assertEquals(NumericDirection.DOWN, CostFormatUtil.Field.gain.direction(Cost.debit(1)));
        // A null cost prints as "--".
        assertEquals("--", CostFormatUtil.Field.mark.format(null));
    }

    @Test
    void perUnitAmountsUseTheSecuritysPriceDecimals() {
        final Security penny = new Security("XYZ", AssetType.STOCK);
        // Given a security, positionCost uses that security's price decimals: 0.1234 keeps four
        // places, while 12.345 rounds to two as 12.35.
        assertEquals("-0.1234", CostFormatUtil.Field.positionCost.format(Cost.debit(0.1234), penny));
        assertEquals("12.35", CostFormatUtil.Field.positionCost.format(Cost.credit(12.345), penny));
    }

    @Test
    void wholeAmountsMayCountADebitAsPositive() {
        // With the flag true a debit prints as a positive amount; with false it keeps its minus.
        assertEquals("$500.00", CostFormatUtil.currency2Decimal(Cost.debit(500), true));
        assertEquals("-$500.00", CostFormatUtil.currency2Decimal(Cost.debit(500), false));
        assertEquals("+$500.00", CostFormatUtil.currency2SignedDecimal(Cost.debit(500), true));
        // costValueOnly leaves out the currency mark and accepts null as its second argument.
        assertEquals("1,000.00", CostFormatUtil.costValueOnly(Cost.credit(1000), null));
    }
}
