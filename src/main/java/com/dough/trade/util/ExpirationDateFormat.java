package com.dough.trade.util;

import androidx.annotation.Nullable;

import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.Locale;

/** Formats of calendar dates such as expirations, which are kept as midnight UTC. */
public enum ExpirationDateFormat {
    /** 2024-03-15 */
    YYYYMMDD_DASHED("yyyy-MM-dd");

    private final DateTimeFormatter formatter;

    ExpirationDateFormat(String pattern) {
        this.formatter = DateTimeFormatter.ofPattern(pattern, Locale.US).withZone(ZoneOffset.UTC);
    }

    /** The formatted date, or null for a null date. */
    @Nullable
    public String format(@Nullable Date date) {
        return null == date ? null : this.formatter.format(date.toInstant());
    }
}
