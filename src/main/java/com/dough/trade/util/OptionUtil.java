package com.dough.trade.util;

import androidx.annotation.Nullable;

import com.dough.trade.model.OptionExpiration;
import com.dough.trade.model.OptionType;
import com.dough.trade.model.Quote;
import com.dough.trade.model.Security;
import com.dough.trade.model.SecurityEntry;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.util.Date;
import java.util.Objects;

/**
 * Expiration and moneyness rules of options. An expiration date is a calendar date (midnight UTC); the option
 * expires on that day in New York at the close (16:00), or at the open (9:30) when it is AM-settled.
 */
public final class OptionUtil {
    private static final ZoneId MARKET_ZONE = ZoneId.of("America/New_York");
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    private OptionUtil() {
    }

    // region expiration

    /** The moment an option with this expiration date stops trading. */
    static long expirationMillis(Date expirationDate, boolean amSettled) {
        final LocalDate day = expirationDate.toInstant().atZone(ZoneOffset.UTC).toLocalDate();
        final LocalTime time = amSettled ? LocalTime.of(9, 30) : LocalTime.of(16, 0);
        return day.atTime(time).atZone(MARKET_ZONE).toInstant().toEpochMilli();
    }

    /** Whole days left until the expiration moment (0 on its last day, negative once past). */
    public static int daysToExpiration(long nowMillis, Date expirationDate, boolean amSettled) {
        return (int) Math.floorDiv(expirationMillis(expirationDate, amSettled) - nowMillis, DAY_MILLIS);
    }

    /** Integer.MAX_VALUE for a security that does not expire. */
    public static int daysToExpiration(@Nullable Security security, long nowMillis) {
        if (null == security || null == security.getExpirationDate()) {
            return Integer.MAX_VALUE;
        }
        return daysToExpiration(nowMillis, security.getExpirationDate(), security.isAmSettled());
    }

    public static boolean isExpired(@Nullable Security security, Date now) {
        return null != security && null != security.getExpirationDate()
                && now.getTime() >= expirationMillis(security.getExpirationDate(), security.isAmSettled());
    }

    /** An option entry of that expiration (date and settlement). */
    public static boolean sameExpiration(@Nullable SecurityEntry entry, @Nullable OptionExpiration expiration) {
        if (null == entry || null == expiration || !entry.isOptionLike() || null == entry.getSecurity()) {
            return false;
        }
        return Objects.equals(entry.getExpirationDate(), expiration.getDate())
                && entry.getSecurity().isAmSettled() == expiration.isAmSettled();
    }

    // endregion

    // region moneyness

    /** A call above its strike, a put below; false without a price. */
    public static boolean isInTheMoney(@Nullable OptionType optionType, double strikePrice, double underlyingPrice) {
        if (null == optionType || !Double.isFinite(strikePrice) || !Double.isFinite(underlyingPrice)) {
            return false;
        }
        return OptionType.CALL == optionType ? underlyingPrice > strikePrice : underlyingPrice < strikePrice;
    }

    /** Against the underlying's last price (its mid without a last). */
    public static boolean isInTheMoney(@Nullable Security security, @Nullable Quote underlyingQuote) {
        if (null == security || null == underlyingQuote) {
            return false;
        }
        return isInTheMoney(security.getCallOrPut(), security.getStrikePrice(), underlyingQuote.getLastOrMid());
    }

    /** In the money on its last trading day: it will be exercised or assigned. */
    public static boolean isInTheMoneyDanger(boolean inTheMoney, @Nullable Security security, long nowMillis) {
        return inTheMoney && null != security && !isExpired(security, new Date(nowMillis))
                && daysToExpiration(security, nowMillis) == 0;
    }

    // endregion
}
