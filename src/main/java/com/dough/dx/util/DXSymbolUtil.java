package com.dough.dx.util;

import androidx.annotation.Nullable;

import com.dough.trade.model.ActionSecurityEntry;
import com.dough.trade.model.AssetType;
import com.dough.trade.model.Security;
import com.dough.trade.util.PairsTradingUtil;
import com.dough.trade.util.SymbolTranslator;
import com.dough.trade.util.TwSymbolUtil;

import java.math.BigDecimal;
import java.time.Year;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tasty.common.Quantity;

/**
 * The chart feed's (dxFeed) symbology: stocks "AAPL", futures "/ESZ24" (two-digit year, ":XCME" exchange suffix
 * optional), equity options ".AAPL240119C150", cryptocurrencies "BTC/USD:CXTALP"; equations "=AAPL-2*MSFT".
 */
public final class DXSymbolUtil {
    private static final String CRYPTO_SOURCE = ":CXTALP";
    // expiration dates are calendar dates kept as midnight UTC
    private static final DateTimeFormatter YYMMDD = DateTimeFormatter.ofPattern("yyMMdd").withZone(ZoneOffset.UTC);
    private static final Pattern OPTION = Pattern.compile("\\.([A-Z0-9]+?)(\\d{6})([CP])(\\d+(?:\\.\\d+)?)");
    private static final Pattern FUTURES = Pattern.compile("(/[A-Z0-9]+?)([FGHJKMNQUVXZ])(\\d{1,2})");

    /** Writes tastytrade securities as chart symbols. */
    private static final SymbolTranslator TRANSLATOR = DXSymbolUtil::toDxSymbol;

    private DXSymbolUtil() {
    }

    /** The tastytrade security a chart symbol names; null for a blank one. */
    @Nullable
    public static Security toSecurity(@Nullable String dxSymbol) {
        if (null == dxSymbol || dxSymbol.trim().isEmpty()) {
            return null;
        }
        final String text = dxSymbol.trim();
        final String symbol = text.endsWith(CRYPTO_SOURCE) ? text.substring(0, text.length() - CRYPTO_SOURCE.length())
                : text.startsWith("/") && text.contains(":") ? text.substring(0, text.indexOf(':')) : text;
        final Matcher option = OPTION.matcher(symbol);
        if (option.matches()) {
            final BigDecimal strike = new BigDecimal(option.group(4)).multiply(BigDecimal.valueOf(1000));
            return TwSymbolUtil.INSTANCE.parse(String.format("%-6s%s%s%08d", option.group(1), option.group(2),
                    option.group(3), strike.longValue()));
        }
        final Matcher futures = FUTURES.matcher(symbol);
        if (futures.matches()) {
            // tastytrade writes the year with one digit
            final String year = futures.group(3);
            return TwSymbolUtil.INSTANCE.parse(futures.group(1) + futures.group(2) + year.charAt(year.length() - 1));
        }
        return TwSymbolUtil.INSTANCE.parse(symbol);
    }

    /** The chart symbol of a security; "" for none. */
    public static String toDxSymbol(@Nullable Security security) {
        if (null == security) {
            return "";
        }
        final String symbol = security.getSymbol();
        final AssetType assetType = security.getAssetType();
        if (assetType.isCrypto()) {
            return symbol + CRYPTO_SOURCE;
        }
        if (assetType.isFutures()) {
            final Matcher futures = FUTURES.matcher(symbol);
            return futures.matches() ? futures.group(1) + futures.group(2) + fullYear(futures.group(3)) : symbol;
        }
        if (assetType == AssetType.OPTION) {
            return "." + security.getRootSymbol() + YYMMDD.format(security.getExpirationDate().toInstant())
                    + security.getCallOrPut().getShortCode()
                    + BigDecimal.valueOf(security.getStrikePrice()).stripTrailingZeros().toPlainString();
        }
        return symbol;
    }

    /** The chart equation of a pairs trade: "=AAPL-2*MSFT". */
    public static String toPairsEquation(ActionSecurityEntry leftLeg, Quantity leftNotional,
                                         ActionSecurityEntry rightLeg, Quantity rightNotional) {
        return PairsTradingUtil.toPairsEquation("=", "*", TRANSLATOR, leftLeg, leftNotional, rightLeg, rightNotional);
    }

    // a one-digit year is the next one ending in it, from last year on: "4" in 2023..2032 is 24
    private static String fullYear(String year) {
        if (year.length() == 2) {
            return year;
        }
        final int now = Year.now().getValue();
        int full = now - now % 10 + Integer.parseInt(year);
        if (full < now - 1) {
            full += 10;
        }
        return String.format("%02d", full % 100);
    }
}
