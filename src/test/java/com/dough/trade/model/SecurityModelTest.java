/*
 * Tests the security model. It looks up strikes and expirations in an option chain, checks what
 * each AssetType counts as, sorts securities in their default order, derives values from stock and
 * option quotes, and checks earnings notifications on a stock quote. Dates are counted in whole
 * days after the epoch. option builds a SPY call or put from its type, strike and day count, and
 * expiration adds a call and a put for each strike to a new expiration, which it also registers in
 * its chain.
 */
package com.dough.trade.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dough.trade.model.stock.Earnings;
import com.dough.util.NumericFindingMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;

import tasty.common.Percent;

class SecurityModelTest {
    private static final Security SPY = new Security("SPY", AssetType.STOCK);
    /**
     * One day in milliseconds: 24 × 3600 × 1000 = 86,400,000.
     */
    private static final long DAY = 24L * 3600 * 1000;

    /**
     * Two calls with the same arguments build distinct objects, so the sort test compares them
     * with equals, not by identity.
     */
    private static Security option(OptionType type, double strike, long days) {
        return new Security("SPY " + days + type.getShortCode() + strike, AssetType.OPTION, SPY, type, strike, new Date(days * DAY));
    }

    private static OptionExpiration expiration(OptionChain chain, long days, double... strikes) {
        final OptionExpiration expiration = new OptionExpiration(chain, new Date(days * DAY), OptionExpirationType.REGULAR, SPY);
        for (double strike : strikes) {
            expiration.getStrikes().add(new OptionStrike(strike, option(OptionType.CALL, strike, days), option(OptionType.PUT, strike, days)));
        }
        // The expiration is registered in its chain, which lets findNearestExpiration see it.
        chain.getExpirations().add(expiration);
        return expiration;
    }

    @Test
    void strikeLookupFindsTheClosestStrikeAndTheLowerOnATie() {
        final OptionExpiration expiration = expiration(new OptionChain("Standard"), 30, 90, 95, 100, 105);
        // 97.4 lies 2.4 from 95 and 2.6 from 100, so 95 is closest.
        assertEquals(95, expiration.strikeClosestTo(97.4).getStrikePrice());
        // 97.5 is 2.5 from both 95 and 100, and the tie goes to the lower strike.
        assertEquals(95, expiration.strikeClosestTo(97.5).getStrikePrice());
        assertEquals(100, expiration.strikeClosestTo(98).getStrikePrice());
        // A price below every strike gives the lowest strike.
        assertEquals(90, expiration.strikeClosestTo(10).getStrikePrice());
        // A price above every strike gives the last index, 3.
        assertEquals(3, NumericFindingMode.CLOSEST.findIndex(expiration.getStrikes(), 1000, OptionExpiration.STRIKE_FINDER));
        assertEquals(OptionType.PUT, expiration.strikeClosestTo(100).getSecurity(OptionType.PUT).getCallOrPut());
        // An expiration with no strikes gives null.
        assertNull(expiration(new OptionChain("Standard"), 5).strikeClosestTo(100));
    }

    @Test
    void expirationLookupFollowsTheMode() {
        final OptionChain chain = new OptionChain("Standard");
        final OptionExpiration week = expiration(chain, 7, 100);
        final OptionExpiration month = expiration(chain, 30, 100);
        // Day 20 lies between day 7 and day 30. FLOOR takes the expiration at or before it, which
        // is day 7. CLOSEST takes the day-30 expiration, because 10 days is nearer than 13.
        assertSame(week, chain.findNearestExpiration(new Date(20 * DAY), NumericFindingMode.FLOOR));
        assertSame(month, chain.findNearestExpiration(new Date(20 * DAY), NumericFindingMode.CLOSEST));
        // Day 1 falls before every expiration, so FLOOR finds nothing and returns null.
        assertNull(chain.findNearestExpiration(new Date(DAY), NumericFindingMode.FLOOR));
    }

    @Test
    void assetTypeRules() {
        assertTrue(AssetType.FUTURES_OPTION.isOptionLike() && AssetType.FUTURES_OPTION.isUnderlyingFutures());
        assertTrue(AssetType.FUTURES.isUnderlyingLike() && AssetType.FUTURES.isUnderlyingFutures());
        assertFalse(AssetType.OPTION.isUnderlyingLike());
        assertFalse(AssetType.LIQUIDITY_POOL.isUnderlyingLike() || AssetType.LIQUIDITY_POOL.isOptionLike());
        // A bond counts as fixed income and cannot be selected.
        assertTrue(AssetType.BOND.isFixedIncomeLike() && !AssetType.BOND.isSelectable());
        assertFalse(AssetType.STOCK.isUnderlyingFutures() || AssetType.WARRANT.isStock());
    }

    @Test
    void securitiesSortUnderlyingFirstThenByExpirationStrikeAndCallBeforePut() {
        final List<Security> securities = new ArrayList<>(Arrays.asList(
                option(OptionType.PUT, 100, 30), option(OptionType.CALL, 100, 30), option(OptionType.CALL, 95, 30),
                option(OptionType.CALL, 200, 7), SPY));
        // The underlying comes first, then earlier expirations, then lower strikes, and a call
        // comes before a put at the same strike.
        securities.sort(SecurityComparators.DEFAULT);
        assertEquals(Arrays.asList(SPY, option(OptionType.CALL, 200, 7), option(OptionType.CALL, 95, 30),
                option(OptionType.CALL, 100, 30), option(OptionType.PUT, 100, 30)), securities);
    }

    @Test
    void quoteDerivesMidChangeAndDirections() {
        final Quote quote = new Quote(SPY);
        quote.setBid(99);
        quote.setClose(100);
        quote.setLast(102);
        // With no ask there is no mid price (it is NaN), so getMidOrLast falls back to the last
        // price, 102.
        assertTrue(Double.isNaN(quote.getMidPrice()));
        assertEquals(102, quote.getMidOrLast());
        quote.setAsk(101);
        // Once both sides are set, the mid is (99 + 101) / 2 = 100, and it replaces the last
        // price.
        assertEquals(100, quote.getMidPrice());
        assertEquals(100, quote.getMidOrLast());
        // The change is last minus close: 102 - 100 = 2, which is 2 / 100 = 2%.
        assertEquals(2, quote.getChange());
        assertEquals(Percent.fromDecimal(0.02), quote.getChangePercent());
        assertEquals(NumericDirection.UP, quote.getChangeDirection());
        quote.setBid(98);
        // The bid dropped from 99 to 98, and the mid becomes (98 + 101) / 2 = 99.5.
        assertEquals(NumericDirection.DOWN, quote.getBidDirection());
        assertEquals(99.5, quote.getMidPrice());
    }

    @Test
    void optionQuoteDerivesItsStatistics() {
        final OptionQuote quote = new OptionQuote(option(OptionType.PUT, 100, 30));
        quote.setGreeks(6, Percent.fromPercent(20), -0.3, 0.02, -0.05, 0.1);
        // The probability of finishing in the money is the size of the -0.3 argument, 0.3, and the
        // probability of touching is twice that, 0.6.
        assertEquals(Percent.fromDecimal(0.3), quote.getProbabilityOfInTheMoney());
        assertEquals(Percent.fromDecimal(0.6), quote.getProbabilityOfTouching());
        quote.setUnderlyingPrice(97);
        quote.setBid(4);
        quote.setAsk(5);
        // For the 100 put with the underlying at 97, intrinsic value is 100 - 97 = 3. The mid is
        // (4 + 5) / 2 = 4.5, and extrinsic value is 4.5 - 3 = 1.5.
        assertEquals(3, quote.getIntrinsic());
        assertEquals(1.5, quote.getExtrinsic());
    }

    @Test
    void stockQuoteNotifiesTheEarningsKeysOnItself() {
        final StockQuote quote = new StockQuote(SPY);
        final List<Object> dates = new ArrayList<>();
        // The observer is keyed by an Earnings property but registered on the quote itself, so the
        // quote passes earnings changes on under those keys.
        quote.addObserver(Earnings.Property.expectedReportDate, event -> dates.add(event.getNewValue()));
        quote.setEarnings(new Earnings(true, new Date(DAY), null));
        // Equal earnings set a second time produce no second event.
        quote.setEarnings(new Earnings(true, new Date(DAY), null));
        assertEquals(Arrays.asList(new Date(DAY)), dates);
    }
}
