package com.dough.trade.util;

import androidx.annotation.Nullable;

import com.dough.trade.model.StockQuote;
import com.dough.trade.model.stock.Earnings;

import java.util.Date;

/** What is coming for a stock. */
public final class StockUtil {
    private StockUtil() {
    }

    /** A dividend date today or later. */
    public static boolean hasUpcomingDividends(@Nullable StockQuote quote) {
        return null != quote && ReportingDateUtil.isRelevant(new Date(), quote.getDividendDate());
    }

    /** A visible earnings report today or later. */
    public static boolean hasUpcomingEarnings(@Nullable StockQuote quote) {
        final Earnings earnings = null == quote ? null : quote.getEarnings();
        return null != earnings && earnings.areVisibleAndRelevant(new Date());
    }
}
