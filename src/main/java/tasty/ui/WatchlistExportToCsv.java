/*
 * Writes a watchlist to CSV through a helper: first a header row of column titles, then one row
 * per quote with one cell per column in the same order. The single constant $ only holds the
 * static methods.
 */
package tasty.ui;

import com.dough.trade.model.Quote;
import com.dough.util.CsvExportHelper;

import java.util.List;

import tasty.ui.boule.UiStockQuote;
import tasty.ui.boule.table.BouleColumnTextBundleFactory;
import tasty.ui.boule.table.BouleColumnType;
import tasty.ui.util.TitleType;

public enum WatchlistExportToCsv {
  $;

  public static void exportToCsv(
      BouleColumnTextBundleFactory columnTextBundleFactory,
      CsvExportHelper helper,
      List<BouleColumnType<Quote>> columns,
      List<Quote> quotes) {

    columns.stream()
        .map(columnType -> columnTextBundleFactory.getTitle(columnType).getTitle(TitleType.NORMAL))
        .forEach(helper::addString);
    helper.endRow();

    quotes.forEach(
        quote -> {
          columns.stream()
              .map(
                  column -> {
                    // Earnings dates get their own formatting from the helper rather than the
                    // column field's formatter.
                    if (UiStockQuote.EARNINGS_DATE.equals(column.getBouleField())) {
                      return CsvExportHelper.formatEarnings(quote);
                    }
                    return csvCellFormat(column, quote);
                  })
              .forEach(helper::addString);
          helper.endRow();
        });
  }

  private static String csvCellFormat(BouleColumnType<Quote> columnType, Quote entry) {
    // A column with no field still writes an empty cell, which keeps the later cells aligned under
    // their headers.
    return null != columnType.getBouleField() ? columnType.getBouleField().format(entry) : "";
  }
}
