/*
 * Writes the position table to a CSV helper as one header row, then one row per position row
 * entry, sorted by symbol. Each row opens with nine fixed cells in fixedHeaders order: account,
 * symbol, type, quantity, four option details and underlying last price. The user-selected columns
 * follow, minus margin requirement, in the same order as their header titles.
 * getOptionLikeDetailsForCsv supplies the four option-detail cells. getColumnCount adds the
 * selected column count to the fixed header count.
 */
package tasty.ui.position;

import com.dough.text.SecurityFormatter;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.model.Security;
import com.dough.trade.model.UnderlyingQuote;
import com.dough.trade.util.DataFormatUtil;
import com.dough.util.CsvExportHelper;
import com.dough.util.QuotePriceFormatter;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import tasty.ui.boule.table.BouleColumnTextBundleFactory;
import tasty.ui.boule.table.BouleColumnType;
import tasty.ui.boule.table.PositionRowColumnType;
import tasty.ui.position.model.BasePositionRowEntry;
import tasty.ui.position.model.PositionTablePositionRowEntry;
import tasty.ui.util.TitleType;

public enum PositionExportToCsv {
    $;

    /**
     * Titles for the leading fixed cells. Every data row writes exactly this many cells, in this
     * order, before the selected columns.
     */
    private static final List<String> fixedHeaders = Arrays.asList("Account", "Symbol", "Type", "Quantity", "Exp Date", "DTE", "Strike Price", "Call/Put", "Underlying Last Price");

    private static boolean isColumnNotMarginRequirement(BouleColumnType<BasePositionRowEntry> columnType) {
        return !PositionRowColumnType.MARGIN_REQUIREMENT.equals(columnType);
    }

    public static void exportToCsv(BouleColumnTextBundleFactory columnTextBundleFactory, CsvExportHelper helper, PositionManager manager) {
        List<? extends BouleColumnType<BasePositionRowEntry>> columnTypes = manager.getColumnsManager().getUserSelectedColumnTypes();
        exportToCsv(columnTextBundleFactory, helper, columnTypes, manager);
    }

    public static void exportToCsv(BouleColumnTextBundleFactory columnTextBundleFactory, CsvExportHelper helper, List<? extends BouleColumnType<BasePositionRowEntry>> columns, PositionManager manager) {
        helper.addStrings(fixedHeaders);
        // Margin requirement is removed once, and this filtered list is reused for both the header
        // titles and each row's cells, so the two stay aligned.
        final List<? extends BouleColumnType<BasePositionRowEntry>> filteredColumns = columns.stream().filter(PositionExportToCsv::isColumnNotMarginRequirement).collect(Collectors.toList());
        filteredColumns.stream()
                .map(type -> columnTextBundleFactory.getTitle(type).getTitle(TitleType.NORMAL))
                .forEach(helper::addString);
        helper.endRow();

        // Only PositionTablePositionRowEntry instances become rows; other entries in the flattened
        // copy are skipped. Rows are ordered by the natural order of the security symbol.
        manager.getFlattenedEntriesCopy().stream()
                .filter(basePositionRowEntry -> basePositionRowEntry instanceof PositionTablePositionRowEntry)
                .sorted(Comparator.comparing(e -> e.getSecurity().getSymbol()))
                .forEach(entry -> {
                    helper.addString(entry.getAccount().getAccountId());
                    Security security = entry.getSecurity();
                    helper.addString(security.getSymbol());
                    helper.addString(security.getAssetType().name());
                    PositionEntry positionEntry = entry.getPositionEntry();
                    // An entry without a PositionEntry still gets an empty quantity cell, so later
                    // cells stay under their headers.
                    if (null == positionEntry) {
                        helper.addString("");
                    } else {
                        helper.addString(DataFormatUtil.quantity(positionEntry));
                    }
                    // The current time in milliseconds is the reference point for days to
                    // expiration.
                    helper.addStrings(getOptionLikeDetailsForCsv(positionEntry, security, System.currentTimeMillis()));
                    UnderlyingQuote underlyingQuote = entry.getUnderlyingQuote();
                    // A missing underlying quote yields an empty cell, which keeps the column
                    // count unchanged.
                    if (null == underlyingQuote) {
                        helper.addString("");
                    } else {
                        helper.addString(QuotePriceFormatter.format(underlyingQuote.getLast(), security));
                    }
                    filteredColumns.stream()
                            .map(type -> {
                                // The earnings date is formatted from the underlying quote by
                                // CsvExportHelper instead of through the column's field formatter.
                                if (PositionRowColumnType.EARNINGS_DATE.equals(type)) {
                                    return CsvExportHelper.formatEarnings(entry.getUnderlyingQuote());
                                }
                                return type.getBouleField().format(entry);
                            })
                            .forEach(helper::addString);
                    helper.endRow();
                });
    }

    /**
     * Returns four cells in header order: expiration date, DTE, strike and call/put. For a
     * security that is not option-like, only DTE is filled and the other three cells are empty
     * strings.
     */
    static List<String> getOptionLikeDetailsForCsv(PositionEntry positionEntry, Security security, long now) {
        String daysToExpiration = DataFormatUtil.daysToExpiration(positionEntry, now);
        if (security.getAssetType().isOptionLike()) {
            return Arrays.asList(
                    SecurityFormatter.expirationDateLong(security),
                    daysToExpiration,
                    SecurityFormatter.strikePrice(security),
                    SecurityFormatter.callOrPutLong(security)
            );
        } else {
            return Arrays.asList("", daysToExpiration, "", "");
        }
    }

    /**
     * Adds the user-selected column count to the nine fixed headers. For example, 5 selected
     * columns give 14.
     */
    public static int getColumnCount(PositionManager manager) {
        return manager.getColumnsManager().getUserSelectedColumnTypes().size() + fixedHeaders.size();
    }
}
