/*
 * Writes account-history data as CSV through a CsvExportHelper, either as a year-to-date
 * profit/loss table or as a list of transactions. Each export first writes its header row and then
 * one row per item, calling endRow after every row. Every row must write the same number of cells,
 * in the same order, as its header list, or the columns shift under the wrong titles. The enum has
 * a single constant and every method is static; the column-count methods return the header list
 * sizes so callers stay in step with the export.
 */
package tasty.ui.accounthistory;

import com.dough.boule.BouleArray;
import com.dough.trade.model.Action;
import com.dough.trade.model.Security;
import com.dough.trade.model.Transaction;
import com.dough.trade.model.UnderlyingPositionEntries;
import com.dough.trade.position.BouleablePositionStatistics;
import com.dough.trade.util.CostFormatUtil;
import com.dough.trade.util.TwSymbolUtil;
import com.dough.util.CsvExportHelper;
import com.dough.util.DateFormatter;

import java.util.Arrays;
import java.util.List;

import tasty.common.util.NullSafeUtil;
import tasty.ui.boule.UiPositionStatisticsDirection;
import tasty.ui.boule.UiTransaction;
import tasty.ui.boule.UiTransactionFieldMulti;

public enum AccountHistoryExportToCsv {
    $;

    /**
     * Seven year-to-date column titles; exportYearToDate writes exactly seven cells per row in
     * this order.
     */
    private static final List<String> YEAR_TO_DATE_HEADERS = Arrays.asList(
            "Symbol",
            "P/L Realized",
            "P/L Open",
            "P/L YTD",
            "Commissions",
            "Fees",
            "P/L YTD w/ Fees"
    );
    /**
     * Twenty-one transaction column titles, visible to the package; exportTransaction writes 21
     * cells per row that match this order one for one.
     */
    static final List<String> TRANSACTION_HEADERS = Arrays.asList(
            "Date",
            "Type",
            "Sub Type",
            "Action",
            "Symbol",
            "Instrument Type",
            "Description",
            "Value",
            "Quantity",
            "Average Price",
            "Commissions",
            "Fees",
            "Multiplier",
            "Root Symbol",
            "Underlying Symbol",
            "Expiration Date",
            "Strike Price",
            "Call or Put",
            "Order #",
            "Total",
            "Currency"
    );
    /**
     * Six blanks covering Multiplier through Call or Put, so that rows without option data still
     * line Order #, Total and Currency up under their headers.
     */
    private static final List<String> EMPTY_OPTION_COLUMNS = Arrays.asList("",
            "",
            "",
            "",
            "",
            "");

    /**
     * Exports the manager's filtered statistics rather than every position, so the CSV holds the
     * rows the table currently shows under its filter.
     */
    public static void exportYearToDate(CsvExportHelper csvExportHelper, YearToDateTableManager yearToDateTableManager) {
        csvExportHelper.addStrings(YEAR_TO_DATE_HEADERS).endRow();
        BouleArray<BouleablePositionStatistics> entries = yearToDateTableManager.getFilteredPositionStatistics();
        for (BouleablePositionStatistics entry : entries) {
            // Only UnderlyingPositionEntries rows carry a symbol; any other entry gets an empty
            // Symbol cell so the six figures after it stay in their columns.
            if (entry instanceof UnderlyingPositionEntries) {
                csvExportHelper.addString(entry.getUnderlyingSecurity().getSymbol());
            } else {
                csvExportHelper.addString("");
            }
            // The six figures use the UiPositionStatisticsDirection formatters in header order:
            // realized, open, YTD, commissions, fees, YTD with fees.
            csvExportHelper.addString(UiPositionStatisticsDirection.REALIZED_GAIN.format(entry));
            csvExportHelper.addString(UiPositionStatisticsDirection.GAIN.format(entry));
            csvExportHelper.addString(UiPositionStatisticsDirection.YEAR_GAIN.format(entry));
            csvExportHelper.addString(UiPositionStatisticsDirection.COMMISSIONS.format(entry));
            csvExportHelper.addString(UiPositionStatisticsDirection.FEES.format(entry));
            csvExportHelper.addString(UiPositionStatisticsDirection.YEAR_GAIN_WITH_FEES.format(entry));
            csvExportHelper.endRow();
        }
    }

    /**
     * Exports whatever list the TransactionManager holds at the moment of the call.
     */
    public static void exportTransactions(CsvExportHelper csvExportHelper, TransactionManager transactionManager) {
        exportTransactions(csvExportHelper, transactionManager.getTransactions());
    }

    public static void exportTransactions(CsvExportHelper csvExportHelper, List<Transaction> transactions) {
        // The header row is written even for an empty list, so no transactions gives a CSV with
        // only the header line.
        csvExportHelper.addStrings(TRANSACTION_HEADERS).endRow();
        for (Transaction transaction : transactions) {
            exportTransaction(csvExportHelper, transaction);
        }
    }

    /**
     * The date cell comes from executedAt in RFC 3339 form, and the type and sub type cells are
     * the raw strings from the transaction.
     */
    private static void exportTransaction(CsvExportHelper csvExportHelper, Transaction transaction) {
        csvExportHelper.addString(DateFormatter.RFC_3339.format(transaction.getExecutedAt()));
        csvExportHelper.addString(transaction.getTransactionTypeRaw());
        csvExportHelper.addString(transaction.getTransactionSubTypeRaw());
        Action action = transaction.getAction();
        // A missing action still fills the Action cell with a blank, so the cell count per row
        // stays at 21.
        if (action != null) {
            csvExportHelper.addString(action.name());
        } else {
            csvExportHelper.addString("");
        }
        Security security = transaction.getSecurity();
        if (null != security) {
            csvExportHelper.addString(security.getSymbol());
            try {
                // If TwSymbolUtil throws IllegalArgumentException for an asset type, the catch
                // writes the asset type's toString instead, so the Instrument Type cell is still
                // filled.
                String twAssetType = TwSymbolUtil.toTwAssetType(security.getAssetType());
                csvExportHelper.addString(twAssetType);
            } catch (IllegalArgumentException ignored) {
                csvExportHelper.addString(security.getAssetType().toString());
            }
        } else {
            // Two blanks stand in for Symbol and Instrument Type when the transaction has no
            // security.
            csvExportHelper.addStrings(Arrays.asList("", ""));
        }
        csvExportHelper.addString(transaction.getDescription());
        csvExportHelper.addString(UiTransaction.VALUE_WITHOUT_FEES.format(transaction));
        csvExportHelper.addString(transaction.getQuantity().toHumanString());
        // Average price is the value without fees divided by the quantity, for example 500 over 5
        // gives 100. It is only computed for a quantity above zero, which avoids dividing by zero;
        // otherwise the cell is left blank.
        if (transaction.getQuantity().isGreaterThanZero()) {
            csvExportHelper.addString(CostFormatUtil.Field.gain.format(transaction.getValueWithoutFees()
                                                                                  .divide(transaction.getQuantity())));
        } else {
            csvExportHelper.addString("");
        }
        csvExportHelper.addString(NullSafeUtil.apply(transaction, "", UiTransaction.COMMISSION::format));
        csvExportHelper.addString(UiTransaction.TRANSACTION_FEES.format(transaction));
        // The option block writes six cells (multiplier, root, underlying symbol, expiration,
        // strike, call or put), the same count as EMPTY_OPTION_COLUMNS. It runs only for
        // option-like securities.
        if (null != security && security.getAssetType()
                                        .isOptionLike()) {
            csvExportHelper.addInt(transaction.getMultiplier());
            csvExportHelper.addString(security.getRootSymbol());
            csvExportHelper.addString(security.getUnderlyingSecurity()
                                              .getSymbol());
            csvExportHelper.addString(DateFormatter.SHORT_MONTH_DAY_YEAR.format(security.getExpirationDate()));
            csvExportHelper.addDouble(security.getStrikePrice());
            csvExportHelper.addString(security.getCallOrPut()
                                              .name());
        } else {
            csvExportHelper.addStrings(EMPTY_OPTION_COLUMNS);
        }
        csvExportHelper.addString(transaction.getOrderNumber());
        csvExportHelper.addString(UiTransactionFieldMulti.TOTAL.format(transaction));
        csvExportHelper.addString(transaction.getCurrency());
        csvExportHelper.endRow();
    }

    /**
     * Derived from the header list, so adding a header changes this count without any further
     * edit.
     */
    public static int getYearToDateColumnCount() {
        return YEAR_TO_DATE_HEADERS.size();
    }

    public static int getTransactionsColumnCount() {
        return TRANSACTION_HEADERS.size();
    }
}
