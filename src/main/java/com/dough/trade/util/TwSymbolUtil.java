package com.dough.trade.util;

import androidx.annotation.Nullable;

import com.dough.text.SecurityFormatter;
import com.dough.trade.model.AssetType;
import com.dough.trade.model.FuturesSecurity;
import com.dough.trade.model.OptionType;
import com.dough.trade.model.Security;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * tastytrade's symbology. Stocks "AAPL", "BRK/B"; equity options in OCC form "AAPL  240119C00150000" (root padded
 * to six, yymmdd, C/P, strike times 1000 in eight digits); futures "/ESZ4" (root, month code, year); futures options
 * "./ESZ4 EW4U4 240927P5000" (future, option product, yymmdd, C/P, strike); currency pairs "EUR/USD";
 * cryptocurrencies "BTC/USD".
 */
public enum TwSymbolUtil implements SymbolTranslator {
    INSTANCE;

    static final Pattern OCC = Pattern.compile("([A-Z0-9.]{1,6})\\s*(\\d{6})([CP])(\\d{8})");
    static final Pattern FUTURES = Pattern.compile("(/[A-Z0-9]+?)([FGHJKMNQUVXZ])(\\d{1,2})");
    static final Pattern FUTURES_OPTION = Pattern.compile("\\./(\\S+)\\s+(\\S+)\\s+(\\d{6})([CP])(\\d+(?:\\.\\d+)?)");
    private static final Pattern CURRENCY_PAIR = Pattern.compile("(EUR|GBP|JPY|AUD|CAD|CHF|NZD|USD)/[A-Z]{3}");
    private static final Pattern CRYPTO = Pattern.compile("[A-Z0-9]+/USD");

    /** The security a tastytrade symbol names; null for a blank one. */
    @Nullable
    public Security parse(@Nullable String symbol) {
        if (null == symbol || symbol.trim().isEmpty()) {
            return null;
        }
        final String text = symbol.trim();
        Matcher matcher = FUTURES_OPTION.matcher(text);
        if (matcher.matches()) {
            final Security future = parseFutures("/" + matcher.group(1));
            return option(text, AssetType.FUTURES_OPTION, future, matcher.group(3), matcher.group(4),
                    Double.parseDouble(matcher.group(5)));
        }
        if (text.startsWith("/")) {
            return parseFutures(text);
        }
        matcher = OCC.matcher(text);
        if (matcher.matches()) {
            final String root = matcher.group(1);
            // an adjusted option's root ends in a digit ("AAPL1"): its underlying is the stock without it
            final Security underlying = new Security(root.replaceAll("\\d+$", ""), AssetType.STOCK);
            final Security option = option(occSymbol(root, matcher.group(2), matcher.group(3), matcher.group(4)),
                    AssetType.OPTION, underlying, matcher.group(2), matcher.group(3),
                    Long.parseLong(matcher.group(4)) / 1000d);
            option.setRootSymbol(root);
            return option;
        }
        if (CURRENCY_PAIR.matcher(text).matches()) {
            return new Security(text, AssetType.CURRENCY_PAIR);
        }
        if (CRYPTO.matcher(text).matches()) {
            return new Security(text, AssetType.CRYPTO);
        }
        return new Security(text, AssetType.STOCK);
    }

    /** The tastytrade symbol; "" for none. */
    @Override
    public String translate(@Nullable Security security) {
        return null == security ? "" : security.getSymbol();
    }

    /** As a person reads it: the symbol, for an option "AAPL 1/19/24 150 C". */
    public String translateForDisplay(@Nullable Security security) {
        if (null == security) {
            return "";
        }
        if (!security.getAssetType().isOptionLike()) {
            return security.getSymbol();
        }
        return security.getUnderlyingSecurity().getSymbol() + " " + SecurityFormatter.expirationDate(security) + " "
                + SecurityFormatter.strikePrice(security) + " " + SecurityFormatter.callOrPutShort(security);
    }

    /** The instrument type as the tastytrade API names it; IllegalArgumentException for one it has no name for. */
    public static String toTwAssetType(@Nullable AssetType assetType) {
        if (null == assetType) {
            throw new IllegalArgumentException("no asset type");
        }
        switch (assetType) {
            case STOCK: return "Equity";
            case OPTION: return "Equity Option";
            case FUTURES: return "Future";
            case FUTURES_OPTION: return "Future Option";
            case CRYPTO: return "Cryptocurrency";
            case BOND: return "Bond";
            case FIXED_INCOME: return "Fixed Income Security";
            case INDEX: return "Index";
            case WARRANT: return "Warrant";
            case LIQUIDITY_POOL: return "Liquidity Pool";
            case CURRENCY_PAIR: return "Currency Pair";
            default: throw new IllegalArgumentException("no tastytrade instrument type for " + assetType);
        }
    }

    // region helpers

    static Security parseFutures(String symbol) {
        final Matcher matcher = FUTURES.matcher(symbol);
        return matcher.matches() ? new FuturesSecurity(symbol, matcher.group(1)) : FuturesSecurity.rootOnly(symbol);
    }

    static String occSymbol(String root, String yymmdd, String callOrPut, String strikeDigits) {
        return String.format("%-6s%s%s%s", root, yymmdd, callOrPut, strikeDigits);
    }

    static Security option(String symbol, AssetType assetType, Security underlying, String yymmdd, String callOrPut,
                           double strikePrice) {
        return new Security(symbol, assetType, underlying, "C".equals(callOrPut) ? OptionType.CALL : OptionType.PUT,
                strikePrice, toDate(yymmdd));
    }

    /** A yymmdd date as a calendar date: midnight UTC. */
    static Date toDate(String yymmdd) {
        final LocalDate date = LocalDate.of(2000 + Integer.parseInt(yymmdd.substring(0, 2)),
                Integer.parseInt(yymmdd.substring(2, 4)), Integer.parseInt(yymmdd.substring(4, 6)));
        return Date.from(date.atStartOfDay(ZoneOffset.UTC).toInstant());
    }

    // endregion
}
