package com.dough.text;

import androidx.annotation.Nullable;

import com.dough.model.QuoteAlert;
import com.dough.util.DateFormatter;

/** Texts of quote alerts. */
public final class QuoteAlertFormatter {
    private QuoteAlertFormatter() {
    }

    /** When the alert went off: "3/15/24 2:05 PM"; "" while it has not. */
    public static String triggeredAt(@Nullable QuoteAlert quoteAlert) {
        if (null == quoteAlert || null == quoteAlert.getTriggeredAt()) {
            return "";
        }
        return DateFormatter.SHORT_MONTH_DAY_YEAR_TIME.format(quoteAlert.getTriggeredAt());
    }
}
