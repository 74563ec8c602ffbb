/*
 * Checks QuotePriceFormatter's price text for each kind of security. Stocks use grouped cents,
 * with up to four decimals below a dollar. Futures use the precision of their registered tick
 * size, and a 1/32 tick is shown as points and thirty-seconds. formatToDouble parses the formatted
 * text back.
 */
package com.dough.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.dough.trade.model.AssetType;
import com.dough.trade.model.FuturesContract;
import com.dough.trade.model.FuturesSecurity;
import com.dough.trade.model.Security;

import java.math.BigDecimal;

import org.junit.jupiter.api.Test;

import tasty.common.Quantity;

class QuotePriceFormatterTest {
    @Test
    void stocksShowCentsAndSubDollarPricesUpToFourDecimals() {
        final Security stock = new Security("AAPL", AssetType.STOCK);
        assertEquals("1,234.50", QuotePriceFormatter.format(1234.5, stock));
        // Below a dollar at most four decimals are kept, so 0.12344 becomes 0.1234. At least two
        // are always shown, so 0.5 becomes 0.50.
        assertEquals("0.1234", QuotePriceFormatter.format(0.12344, stock));
        assertEquals("0.50", QuotePriceFormatter.format(0.5, stock));
        assertEquals("--", QuotePriceFormatter.format(Double.NaN, stock));
        assertEquals("-$0.05", QuotePriceFormatter.formatPriceCurrency(-0.05, stock));
        assertEquals("150.25 Q", QuotePriceFormatter.format(150.25, stock, "Q"));
        assertEquals(1234.5, QuotePriceFormatter.formatToDouble("$1,234.50", stock));
    }

    @Test
    void futuresShowTheirTicksDecimalsOrThirtySeconds() {
        // Contracts are registered first so their tick sizes are known to the formatter. A tick of
        // 0.00005 gives five decimals, and 0.03125 is one thirty-second.
        FuturesContract.register(new FuturesContract(new FuturesSecurity("/6EZ4", "/6E"), Quantity.from(125000),
                new BigDecimal("0.00005"), 1));
        FuturesContract.register(new FuturesContract(new FuturesSecurity("/ZBZ4", "/ZB"), Quantity.from(1000),
                new BigDecimal("0.03125"), 1));
        assertEquals("1.08500", QuotePriceFormatter.format(1.085, new FuturesSecurity("/6EZ4", "/6E")));
        final Security bond = new FuturesSecurity("/ZBZ4", "/ZB");
        assertEquals("120'16", QuotePriceFormatter.format(120.5, bond));
        // 0.15625 times 32 is 5, which is padded to two digits. 0.515625 times 32 is 16.5, so half
        // a thirty-second keeps one decimal.
        assertEquals("120'05", QuotePriceFormatter.format(120.15625, bond));
        assertEquals("120'16.5", new FractionalPriceFormatter().toString(120.515625, null));
        assertEquals(120.515625, QuotePriceFormatter.formatToDouble("120'16.5", bond));
    }
}
