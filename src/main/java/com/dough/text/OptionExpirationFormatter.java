/*
 * Formats an option expiration as its date followed by the days left, which OptionUtil counts
 * using the expiration's AM-settlement flag.
 */
package com.dough.text;

import androidx.annotation.Nullable;

import com.dough.trade.model.OptionExpiration;
import com.dough.trade.util.OptionUtil;

import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

/** Texts of option expirations (calendar dates, midnight UTC). */
public final class OptionExpirationFormatter {
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("MMM d, yyyy", Locale.US).withZone(ZoneOffset.UTC);

    private OptionExpirationFormatter() {
    }

    /** "Jan 19, 2024 (45d)", days counted from now. */
    public static String detailed(@Nullable OptionExpiration expiration, long nowMillis) {
        if (null == expiration) {
            return "";
        }
        final int days = OptionUtil.daysToExpiration(nowMillis, expiration.getDate(), expiration.isAmSettled());
        // A past expiration gives a negative count, which is clamped to 0 so the text reads
        // "(0d)". The date is formatted in UTC so it prints the stored calendar day.
        return DATE.format(expiration.getDate().toInstant()) + " (" + SecurityFormatter.daysToExpiration(Math.max(0, days)) + ")";
    }
}
