/*
 * Writes the risk analysis table to CSV through a CsvExportHelper, filling each row's cells in
 * order and closing it with endRow. The first row holds the nine fixed column names followed by
 * the strike headers. The second row holds the TOTALS label and the formatted total for each
 * slice. After that comes one row per sorted and filtered table entry. Every row first fills the
 * nine fixed columns, with security details or with a label plus blank padding. writeSlices then
 * appends that row's slice values.
 */
package tasty.ui.portfolioanalysis;

import androidx.annotation.NonNull;

import com.dough.text.SecurityFormatter;
import com.dough.trade.model.Security;
import com.dough.trade.util.DataFormatUtil;
import com.dough.util.CsvExportHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tasty.ui.pricing.UiTheoPricingInput;

public enum PortfolioRiskAnalysisExportToCsv
{
   /**
    * A single-constant enum used only as a holder for the static methods.
    */
   $;
   /**
    * Nine fixed columns. The padding counts in exportToCsv are sized so each row's label plus
    * blanks fills exactly these nine before the slice columns start.
    */
   private static final List<String> FIXED_HEADERS = Arrays.asList("Symbol", "Type", "Quantity", "Exp Date", "DTE", "Strike Price", "Call/Put", "Last Price", "IV");
   /**
    * The total width of a row: nine fixed columns plus one per strike header.
    */
   public static final int COLUMN_COUNT = FIXED_HEADERS.size() + PortfolioAnalysisManager.STRIKE_HEADERS.size();
   private static final String TOTALS_TABLE_HEADER = "TOTALS";
   private static final String TOTAL_ROW_HEADER = "Total";
   private static final String PRICE_ROW_HEADER = "Price";

   public static void exportToCsv(final CsvExportHelper csvExportHelper, final PortfolioAnalysisManager manager)
   {
      csvExportHelper.addStrings(FIXED_HEADERS);
      csvExportHelper.addStrings(PortfolioAnalysisManager.STRIKE_HEADERS);
      csvExportHelper.endRow();

      final PortfolioRiskAnalysisTotalRow totalRow = manager.getCurrentTotalRow();
      csvExportHelper.addString(TOTALS_TABLE_HEADER);
      // The TOTALS label plus 8 blanks covers the nine fixed columns.
      csvExportHelper.addStrings(createBuffer(8));
      // Reads one total per strike header from the total row's cell list, so there must be no more
      // strike headers than total cells.
      for (int sliceIndex = 0; sliceIndex < PortfolioAnalysisManager.STRIKE_HEADERS.size(); sliceIndex++) {
         csvExportHelper.addString(totalRow.getCostTextForColumnIndex(sliceIndex));
      }
      csvExportHelper.endRow();

      // Rows come from the table state already sorted and filtered, so the file follows what the
      // table currently shows.
      List<BasePortfolioRiskAnalysisRowEntry> entries = manager.getTableState().getSortedAndFilteredRows();
      for (BasePortfolioRiskAnalysisRowEntry entry : entries) {
         if (entry instanceof UnderlyingHeaderRowEntry) {
            UnderlyingHeaderRowEntry underlyingHeaderRowEntry = (UnderlyingHeaderRowEntry) entry;
            csvExportHelper.addString(underlyingHeaderRowEntry.getUnderlyingSymbol());
            // The symbol plus 8 blanks fills the fixed columns. The slice columns for this row
            // carry the target percents.
            csvExportHelper.addStrings(createBuffer(8));
         }
         else if (entry instanceof UnderlyingEvaluationPriceRowEntry) {
            // The label takes column 1 and six blanks take columns 2–7. The underlying's last
            // price then lands in column 8 under "Last Price", and one blank fills the IV column:
            // 1 + 6 + 1 + 1 = 9.
            csvExportHelper.addString(PRICE_ROW_HEADER);
            csvExportHelper.addStrings(createBuffer(6));
            UnderlyingEvaluationPriceRowEntry priceEntry = (UnderlyingEvaluationPriceRowEntry) entry;
            csvExportHelper.addString(priceEntry.getPriceSliceGroup().getUnderlyingLastPriceText());
            csvExportHelper.addStrings(createBuffer(1));
         }
         else if (entry instanceof UnderlyingStatsTotalRowEntry) {
            // The label plus 8 blanks. The slice columns carry each slice's summary change.
            csvExportHelper.addString(TOTAL_ROW_HEADER);
            csvExportHelper.addStrings(createBuffer(8));
         }
         else if (entry instanceof OptionExpirationHeaderRowEntry) {
            OptionExpirationHeaderRowEntry expEntry = (OptionExpirationHeaderRowEntry) entry;
            // The expiration date gets an " Exp" suffix so the row reads as a group heading.
            csvExportHelper.addString(SecurityFormatter.expirationDate(expEntry.getExpirationDate()) + " Exp");
            csvExportHelper.addStrings(createBuffer(8));
         }
         else if (entry instanceof PositionEntryRowEntry || entry instanceof OrderEntryLegRowEntry) {
            // Position and order leg rows write real security details in place of padding.
            writeSecurityColumns(csvExportHelper, (SecurityEntryRowEntry) entry);
         }
         // Runs for every entry type. Which value fills each slice column depends on the entry's
         // class.
         writeSlices(csvExportHelper, entry);
         csvExportHelper.endRow();
      }
   }

   /**
    * Writes the fixed columns for a security row: symbol, asset type name, quantity, expiration,
    * DTE, strike, call/put, a blank for last price, and the implied volatility.
    */
   private static void writeSecurityColumns(final @NonNull CsvExportHelper csvExportHelper, final @NonNull SecurityEntryRowEntry entry)
   {
      Security security = entry.getSecurity();
      csvExportHelper.addString(security.getSymbol());
      csvExportHelper.addString(security.getAssetType().name());
      // The quantity is written only when the row has a security entry.
      if (null != entry.getSecurityEntry()) {
         csvExportHelper.addString(DataFormatUtil.quantity(entry.getSecurityEntry()));
      }
      else {
         csvExportHelper.addStrings(Arrays.asList("", ""));
      }
      // Only position rows compute days to expiration. Other security rows leave it empty.
      String daysToExpiration = entry instanceof PositionEntryRowEntry ? DataFormatUtil.daysToExpiration(((PositionEntryRowEntry) entry).getSecurityEntry()) : "";
      // Option-like securities fill expiration, DTE, strike and call/put. Any other asset gets
      // blanks in those columns, but DTE is still written.
      if (security.getAssetType().isOptionLike()) {
         csvExportHelper.addString(SecurityFormatter.expirationDate(security));
         csvExportHelper.addString(daysToExpiration);
         csvExportHelper.addString(SecurityFormatter.strikePrice(security));
         csvExportHelper.addString(SecurityFormatter.callOrPutLong(security));
      }
      else {
         csvExportHelper.addStrings(Arrays.asList("", daysToExpiration, "", ""));
      }
      // Leaves the "Last Price" column blank for security rows. IV follows.
      csvExportHelper.addStrings(createBuffer(1));
      csvExportHelper.addString(UiTheoPricingInput.IMPLIED_VOLATILITY.format(entry.getTheoPricingInput()));
   }

   /**
    * Appends one value per strike header for the given row. The row type picks the value: target
    * percent for underlying headers, adjusted price for evaluation-price rows, the slice's summary
    * net-liq change for stats totals, and the row's own price cell for security rows.
    */
   private static void writeSlices(final @NonNull CsvExportHelper csvExportHelper, final @NonNull BasePortfolioRiskAnalysisRowEntry entry)
   {
      for (int sliceIndex = 0; sliceIndex < PortfolioAnalysisManager.STRIKE_HEADERS.size(); sliceIndex++) {
         // Slices are fetched by position from the entry's group, so the group needs at least as
         // many slices as there are strike headers.
         PriceSlice slice = entry.getPriceSliceGroup().getPriceSlices().get(sliceIndex);
         if (entry instanceof UnderlyingHeaderRowEntry) {
            csvExportHelper.addString(UiPriceSlice.TARGET_PERCENT.format(slice));
         }
         else if (entry instanceof UnderlyingEvaluationPriceRowEntry) {
            csvExportHelper.addString(UiPriceSlice.ADJUSTED_PRICE.format(slice));
         }
         else if (entry instanceof UnderlyingStatsTotalRowEntry) {
            csvExportHelper.addString(UiBasePriceCell.THEO_NET_LIQ_CHANGE.format(slice.getSummarySliceCell()));
         }
         else if (entry instanceof SecurityEntryRowEntry) {
            // Security rows use their own cell at the slice index rather than the slice's summary
            // cell.
            csvExportHelper.addString(UiBasePriceCell.THEO_NET_LIQ_CHANGE.format(entry.getPriceCell(sliceIndex)));
         }
      }
   }


   /**
    * Returns size empty strings to use as column padding. A size of 0 gives an empty list and adds
    * no columns.
    */
   private static List<String> createBuffer(final int size) {
      List<String> buffer = new ArrayList<>(size);
      for (int i = 0; i < size; i++) {
         buffer.add("");
      }
      return buffer;
   }
}
