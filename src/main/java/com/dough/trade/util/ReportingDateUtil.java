package com.dough.trade.util;

import androidx.annotation.Nullable;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.util.Date;

/** Report dates (dividends, earnings) are calendar dates, kept as midnight UTC. */
public final class ReportingDateUtil {
    private static final ZoneId MARKET_ZONE = ZoneId.of("America/New_York");

    private ReportingDateUtil() {
    }

    /** The date is today (in New York) or later. */
    public static boolean isRelevant(Date now, @Nullable Date reportingDate) {
        if (null == reportingDate) {
            return false;
        }
        final LocalDate today = now.toInstant().atZone(MARKET_ZONE).toLocalDate();
        return !reportingDate.toInstant().atZone(ZoneOffset.UTC).toLocalDate().isBefore(today);
    }
}
