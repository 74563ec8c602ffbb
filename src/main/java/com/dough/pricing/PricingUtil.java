package com.dough.pricing;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dough.trade.model.Cost;
import com.dough.trade.model.OptionType;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.model.SecurityEntry;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.util.Date;

import tasty.common.Percent;

/** Shared inputs and unit conversions of the theoretical pricing. */
public final class PricingUtil {
    public static final Percent INTEREST_RATE_PERCENT = Percent.fromPercent(4.0);
    public static final double DAYS_PER_YEAR = 365.0;
    public static final long MILLIS_PER_DAY = 24L * 60 * 60 * 1000;

    private PricingUtil() {}

    /** Options stop trading at 4 pm New York time on their expiration date. */
    private static final ZoneId MARKET_ZONE = ZoneId.of("America/New_York");

    /** The close of the market on the expiration date (a calendar date, given as midnight UTC). */
    public static long expirationMillis(@NonNull Date expirationDate) {
        final LocalDate day = expirationDate.toInstant().atZone(ZoneOffset.UTC).toLocalDate();
        return day.atTime(16, 0).atZone(MARKET_ZONE).toInstant().toEpochMilli();
    }

    /** Days (with fraction) from the time to the close of the expiration date; NaN without a date. */
    public static double daysToExpiration(long fromMillis, @Nullable Date expirationDate) {
        return null == expirationDate ? Double.NaN : (double) (expirationMillis(expirationDate) - fromMillis) / MILLIS_PER_DAY;
    }

    /** Days (with fraction) from the time to the date; NaN without a date. */
    public static double daysBetween(long fromMillis, @Nullable Date to) {
        return null == to ? Double.NaN : (double) (to.getTime() - fromMillis) / MILLIS_PER_DAY;
    }

    public static double decimal(@Nullable Percent percent) {
        return Percent.isPresent(percent) && percent.isValid() ? percent.getDecimal() : 0;
    }

    /** +1 for a long entry, -1 for a short one. */
    public static int direction(@NonNull SecurityEntry entry) {
        return entry.getPositionType().getSign();
    }

    /** The entry's size in units of the underlying, negative when short. */
    public static double signedDeliverableQuantity(@NonNull SecurityEntry entry) {
        return direction(entry) * entry.getDeliverableQuantity().toDouble();
    }

    /** The value per unit of the entry at expiration with the underlying at the given price. */
    public static double intrinsicValue(@NonNull SecurityEntry entry, double underlyingPrice) {
        if (!entry.isOptionLike()) {
            return underlyingPrice;
        }
        final double strike = entry.getStrikePrice();
        return OptionType.CALL == entry.getCallOrPut()
            ? Math.max(0, underlyingPrice - strike)
            : Math.max(0, strike - underlyingPrice);
    }

    /** What a position cost; a futures position at its average price times its notional size. */
    public static Cost positionCost(@NonNull PositionEntry position) {
        if (position.isFutures()) {
            return Cost.create(position.getAveragePrice() * position.getQuantity().toDouble(), position.getCostEffect())
                .multiply(position.getNotionalMultiplier());
        }
        return position.getCost();
    }
}
