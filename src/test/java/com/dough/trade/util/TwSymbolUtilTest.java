/*
 * Checks that TwSymbolUtil.INSTANCE.parse turns symbol strings into typed Security objects, and
 * that DXSymbolUtil converts between those securities and chart symbols. Option symbols are split
 * into call or put, strike, expiration and underlying. Futures, futures options, crypto pairs,
 * currency pairs and stock tickers with a slash are told apart from the text alone. Parsed
 * securities compare equal by value, so the round-trip asserts can compare fresh parse results.
 */
package com.dough.trade.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dough.dx.util.DXSymbolUtil;
import com.dough.text.SecurityFormatter;
import com.dough.trade.model.AssetType;
import com.dough.trade.model.FuturesSecurity;
import com.dough.trade.model.OptionType;
import com.dough.trade.model.Security;

import org.junit.jupiter.api.Test;

class TwSymbolUtilTest {
    @Test
    void parsesOccOptionsPaddedOrNot() {
        // An option symbol without padding is stored with its root padded, and the trailing eight
        // digits are the strike in thousandths, so 00152500 becomes 152.5.
        final Security option = TwSymbolUtil.INSTANCE.parse("AAPL240119C00152500");
        assertEquals("AAPL  240119C00152500", option.getSymbol());
        assertEquals(AssetType.OPTION, option.getAssetType());
        assertEquals(OptionType.CALL, option.getCallOrPut());
        assertEquals(152.5, option.getStrikePrice());
        // The root is parsed into its own stock security as the underlying.
        assertEquals("AAPL", option.getUnderlyingSecurity().getSymbol());
        // The date digits 240119 read as year, month and day, shown as 1/19/24.
        assertEquals("1/19/24", SecurityFormatter.expirationDate(option));
        assertEquals("AAPL 1/19/24 152.5 C", TwSymbolUtil.INSTANCE.translateForDisplay(option));
        // The padded and unpadded forms parse to equal securities.
        assertEquals(option, TwSymbolUtil.INSTANCE.parse("AAPL  240119C00152500"));
    }

    @Test
    void parsesFuturesFuturesOptionsCryptoAndStocks() {
        // A leading slash marks a future; its root keeps the slash without the rest of the symbol,
        // and parsing the bare root gives a root-only future.
        final Security future = TwSymbolUtil.INSTANCE.parse("/ESZ4");
        assertTrue(future instanceof FuturesSecurity);
        assertEquals("/ES", future.getRootSymbol());
        assertTrue(((FuturesSecurity) TwSymbolUtil.INSTANCE.parse("/ES")).isRootOnly());

        // A futures option starts with a dot and names its future; it ends with a date, P for a
        // put and a 5000 strike, and its underlying equals the future parsed on its own.
        final Security futuresOption = TwSymbolUtil.INSTANCE.parse("./ESZ4 EW4U4 240927P5000");
        assertEquals(AssetType.FUTURES_OPTION, futuresOption.getAssetType());
        assertEquals(OptionType.PUT, futuresOption.getCallOrPut());
        assertEquals(5000, futuresOption.getStrikePrice());
        assertEquals(future, futuresOption.getUnderlyingSecurity());

        // Pairs written with a slash are sorted by content into crypto, a currency pair or a stock
        // ticker.
        assertEquals(AssetType.CRYPTO, TwSymbolUtil.INSTANCE.parse("BTC/USD").getAssetType());
        assertEquals(AssetType.CURRENCY_PAIR, TwSymbolUtil.INSTANCE.parse("EUR/USD").getAssetType());
        assertEquals(AssetType.STOCK, TwSymbolUtil.INSTANCE.parse("BRK/B").getAssetType());
    }

    @Test
    void mapsChartSymbolsBothWays() {
        // A chart option symbol has a leading dot, no padding and a plain decimal strike, yet maps
        // to the same Security as the padded form.
        assertEquals(TwSymbolUtil.INSTANCE.parse("AAPL  240119C00152500"), DXSymbolUtil.toSecurity(".AAPL240119C152.5"));
        assertEquals(".AAPL240119C152.5", DXSymbolUtil.toDxSymbol(TwSymbolUtil.INSTANCE.parse("AAPL240119C00152500")));
        // Futures and crypto chart symbols carry a suffix after a colon; toSecurity drops it, and
        // toDxSymbol adds it back for crypto.
        assertEquals(TwSymbolUtil.INSTANCE.parse("/ESZ4"), DXSymbolUtil.toSecurity("/ESZ24:XCME"));
        assertEquals(TwSymbolUtil.INSTANCE.parse("BTC/USD"), DXSymbolUtil.toSecurity("BTC/USD:CXTALP"));
        assertEquals("BTC/USD:CXTALP", DXSymbolUtil.toDxSymbol(TwSymbolUtil.INSTANCE.parse("BTC/USD")));
    }
}
