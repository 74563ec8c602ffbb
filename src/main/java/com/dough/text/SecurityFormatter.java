/*
 * Formats parts of a security for display. Each method returns "" when its input, or the field it
 * needs, is null. Dates use fixed US patterns in UTC, so a stored midnight-UTC date prints as its
 * own calendar day in any device zone. The days-to-expiration overloads all lead into the double
 * form; those without a time argument use the current clock.
 */
package com.dough.text;

import androidx.annotation.Nullable;

import com.dough.trade.model.AssetType;
import com.dough.trade.model.OptionExpiration;
import com.dough.trade.model.OptionType;
import com.dough.trade.model.Security;
import com.dough.trade.util.OptionUtil;

import java.math.BigDecimal;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.Locale;

/** Texts of a security's parts: expiration (a calendar date, midnight UTC), days to it, strike, call or put, units. */
public final class SecurityFormatter {
    /**
     * A DateTimeFormatter needs a zone to format an Instant. UTC keeps 2024-01-19T00:00Z from
     * printing as 1/18/24 in zones west of UTC.
     */
    private static final DateTimeFormatter SHORT_DATE = DateTimeFormatter.ofPattern("M/d/yy", Locale.US).withZone(ZoneOffset.UTC);
    private static final DateTimeFormatter LONG_DATE = DateTimeFormatter.ofPattern("MMM d, yyyy", Locale.US).withZone(ZoneOffset.UTC);

    private SecurityFormatter() {
    }

    // region expiration

    /** "1/19/24"; "" without a date. */
    public static String expirationDate(@Nullable Date expirationDate) {
        return null == expirationDate ? "" : SHORT_DATE.format(expirationDate.toInstant());
    }

    public static String expirationDate(@Nullable Security security) {
        return expirationDate(null == security ? null : security.getExpirationDate());
    }

    /** "Jan 19, 2024". */
    public static String expirationDateLong(@Nullable Security security) {
        final Date date = null == security ? null : security.getExpirationDate();
        return null == date ? "" : LONG_DATE.format(date.toInstant());
    }

    /** "45d"; "" for a security that does not expire. */
    public static String daysToExpiration(@Nullable Security security) {
        return daysToExpiration(security, System.currentTimeMillis());
    }

    public static String daysToExpiration(@Nullable Security security, long nowMillis) {
        if (null == security || null == security.getExpirationDate()) {
            return "";
        }
        return daysToExpiration(OptionUtil.daysToExpiration(security, nowMillis));
    }

    public static String daysToExpiration(@Nullable OptionExpiration expiration) {
        if (null == expiration) {
            return "";
        }
        return daysToExpiration(OptionUtil.daysToExpiration(System.currentTimeMillis(), expiration.getDate(),
                expiration.isAmSettled()));
    }

    /** Days rounded to whole ones: "45d"; "--" for NaN. */
    public static String daysToExpiration(double days) {
        // Math.round rounds half up, so 44.5 gives "45d" and -1.2 gives "-1d". NaN and infinities
        // give "--".
        return Double.isFinite(days) ? Math.round(days) + "d" : "--";
    }

    // endregion

    // region strike and type

    /** "150", "152.5"; "" when not an option. */
    public static String strikePrice(@Nullable Security security) {
        return null == security ? "" : strikePrice(security.getStrikePrice(), security);
    }

    /** A strike (or a price on the strike ruler) without trailing zeros. */
    public static String strikePrice(double strikePrice, @Nullable Security security) {
        if (!Double.isFinite(strikePrice)) {
            return "";
        }
        // Scaling to six decimals first drops binary noise such as 152.50000000001, and trailing
        // zeros are then stripped: 150.0 gives "150" and 152.5 gives "152.5". toPlainString avoids
        // the "1.5E+2" that toString would show after stripping.
        return BigDecimal.valueOf(strikePrice).setScale(6, java.math.RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    /** "Call" or "Put". */
    public static String callOrPutLong(@Nullable Security security) {
        final OptionType type = null == security ? null : security.getCallOrPut();
        // Any non-null type other than CALL reads "Put".
        return null == type ? "" : OptionType.CALL == type ? "Call" : "Put";
    }

    /** "C" or "P". */
    public static String callOrPutShort(@Nullable Security security) {
        return callOrPutShort(null == security ? null : security.getCallOrPut());
    }

    public static String callOrPutShort(@Nullable OptionType optionType) {
        return null == optionType ? "" : optionType.getShortCode();
    }

    // endregion

    /** What a quantity counts: "shares", "contracts", the coin ("BTC"), "bonds". */
    public static String unitDescription(@Nullable Security security) {
        if (null == security) {
            return "";
        }
        final AssetType assetType = security.getAssetType();
        // Option-like and futures types are checked first, so such a type counts "contracts" even
        // if a later check would also match it.
        if (assetType.isOptionLike() || assetType.isFutures()) {
            return "contracts";
        }
        if (assetType.isCrypto()) {
            final String symbol = security.getSymbol();
            // For a pair symbol, the part before the first slash is the unit, so "BTC/USD" gives
            // "BTC". A symbol without a slash is used whole.
            return symbol.contains("/") ? symbol.substring(0, symbol.indexOf('/')) : symbol;
        }
        if (assetType.isFixedIncomeLike()) {
            return "bonds";
        }
        // Liquidity pool quantities are counted in "USD", and any other asset type falls back to
        // "shares".
        return assetType.isLiquidityPool() ? "USD" : "shares";
    }
}
