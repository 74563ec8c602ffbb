package com.dough.util;

import androidx.annotation.Nullable;

import com.dough.trade.model.StockQuote;
import com.dough.trade.model.stock.Earnings;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

/** Builds a CSV table cell by cell; each row is padded with empty cells to the column count. */
public class CsvExportHelper {
    private final CsvWriter writer;
    private final int columnCount;
    private final List<String> row = new ArrayList<>();

    public CsvExportHelper(CsvWriter writer, int columnCount) {
        this.writer = writer;
        this.columnCount = columnCount;
    }

    // region Cells

    public CsvExportHelper addString(@Nullable String value) {
        this.row.add(null == value ? "" : value);
        return this;
    }

    public CsvExportHelper addStrings(Collection<String> values) {
        values.forEach(this::addString);
        return this;
    }

    public CsvExportHelper addInt(long value) {
        return addString(Long.toString(value));
    }

    /** Plain decimal form without trailing zeros (152.5, 150); NaN and infinities are empty. */
    public CsvExportHelper addDouble(double value) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return addString("");
        }
        return addString(BigDecimal.valueOf(value).stripTrailingZeros().toPlainString());
    }

    public CsvExportHelper endRow() {
        while (this.row.size() < this.columnCount) {
            this.row.add("");
        }
        this.writer.writeRow(this.row);
        this.row.clear();
        return this;
    }

    // endregion

    /**
     * The expected earnings report date of a stock quote, as M/d/yy, when it is visible and relevant today;
     * otherwise (no quote, not a stock, no earnings) empty. Quote and UnderlyingQuote both come here.
     */
    public static String formatEarnings(@Nullable Object quote) {
        if (!(quote instanceof StockQuote)) {
            return "";
        }
        Earnings earnings = ((StockQuote) quote).getEarnings();
        if (null == earnings || !earnings.areVisibleAndRelevant(new Date())) {
            return "";
        }
        String formatted = DateFormatter.SHORT_MONTH_DAY_YEAR.format(earnings.getExpectedReportDate());
        return null == formatted ? "" : formatted;
    }
}
