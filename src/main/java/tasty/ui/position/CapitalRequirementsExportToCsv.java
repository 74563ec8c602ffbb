/*
 * Writes a tree of capital requirements rows to CSV. It emits a fixed header row, then walks the
 * tree depth-first and writes each row before its children. Position entry rows fill the quantity
 * and expiration columns. All other rows fill the buying power, usage percent and requirement
 * columns.
 */
package tasty.ui.position;

import com.dough.text.SecurityFormatter;
import com.dough.trade.model.AssetType;
import com.dough.trade.model.Security;
import com.dough.tw.amargination.CapitalRequirementsPositionEntry;
import com.dough.util.CsvExportHelper;
import com.dough.util.ImmutableList;

import java.util.Arrays;
import java.util.List;

import tasty.ui.boule.UiCapitalRequirementsRow;

public enum CapitalRequirementsExportToCsv {
    /**
     * A single-constant enum that only holds static methods.
     */
    $;

    private static final List<String> HEADERS = ImmutableList.of(
            "Underlying",
            "Description",
            "Margin Type",
            "Instrument Type",
            "Quantity",
            "Exp Date",
            "DTE",
            "Strike Price",
            "Call/Put",
            "Requirement",
            "BP Usage %",
            "Initial Requirement",
            "Maintenance"
    );

    /**
     * There are 13 header columns; data rows may end early, as the row writers below show.
     */
    public static final int COLUMN_COUNT = HEADERS.size();

    public static void exportToCsv(CsvExportHelper helper, CapitalRequirementsRow rootRow) {
        helper.addStrings(HEADERS);
        helper.endRow();
        addRows(helper, rootRow);
    }

    private static void addRows(CsvExportHelper helper, CapitalRequirementsRow row) {
        // Position entry rows still recurse into their children at the end of this method.
        if (row instanceof CapitalRequirementsPositionEntryRow) {
            addPositionEntryRow(helper, (CapitalRequirementsPositionEntryRow) row);
        } else {
            helper.addStrings(Arrays.asList(
                row.getUnderlyingSecurity(),
                row.getDetailedDescription(),
                row.getType()
            ));
            // The six blanks skip Instrument Type through Call/Put, so the next value lands under
            // Requirement, the tenth column.
            helper.addStrings(Arrays.asList("", "", "", "", "", ""));
            helper.addString(UiCapitalRequirementsRow.BUYING_POWER.format(row));
            helper.addString(UiCapitalRequirementsRow.MARGIN_USAGE_PERCENT.getFormatter().format(row));
            helper.addString(UiCapitalRequirementsRow.INITIAL_REQUIREMENT.format(row));
            // Futures security rows leave out the Maintenance cell, so their line ends after 12
            // cells.
            if (!(row instanceof CapitalRequirementsFuturesSecurityRow)) {
                helper.addString(UiCapitalRequirementsRow.MAINTENANCE.format(row));
            }
            helper.endRow();
        }
        // The recursion runs after the current row is written, so children follow their parent in
        // the output.
        row.getChildren().forEach(childRow -> addRows(helper, childRow));
    }

    /**
     * These rows write only the first nine columns at most, and none of the requirement values.
     */
    private static void addPositionEntryRow(CsvExportHelper helper, CapitalRequirementsPositionEntryRow row) {
        helper.addStrings(Arrays.asList(
            row.getUnderlyingSecurity(),
            row.getDetailedDescription(),
            row.getType(),
            row.getInstrumentType()
        ));
        CapitalRequirementsPositionEntry positionEntry = row.getCapitalRequirementsPositionEntry();
        helper.addString(positionEntry.getFormattedQuantity());
        Security security = positionEntry.getSecurity();
        AssetType assetType = security.getAssetType();
        // Option-like securities fill Exp Date through Call/Put. Other non-stock types put only
        // DTE, in column 7, between blanks. Stock rows stop after Quantity, which gives 5 cells.
        if (assetType.isOptionLike()) {
            helper.addString(SecurityFormatter.expirationDate(security));
            helper.addString(SecurityFormatter.daysToExpiration(security));
            helper.addString(SecurityFormatter.strikePrice(security));
            helper.addString(SecurityFormatter.callOrPutLong(security));
        } else if (!assetType.isStock()) {
            helper.addStrings(Arrays.asList("", SecurityFormatter.daysToExpiration(security), "", ""));
        }
        helper.endRow();
    }
}
