/*
 * Drives the main positions table of the example app through its group modes, filters, sort,
 * expand state, column pages, closed-position filter and CSV export. Each test binds the table to
 * stored main-table preferences in the BeforeEach method, which lets filter and column changes be
 * checked on the preference object. Expected values come from the flat mode: its rows, keyed by
 * symbol, are summed per underlying and compared against the header and totals rows of the other
 * modes. Statistics rows are recomputed on a one-second interval, so reads of totals and sector
 * headers sleep past it first.
 */
package tasty.ui.position;

import static java.util.concurrent.Executors.callable;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dough.trade.model.Account;
import com.dough.trade.model.Action;
import com.dough.trade.model.AssetType;
import com.dough.util.CsvWriter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import tasty.example.ExampleComponent;
import tasty.example.Main;
import tasty.icon.TastyworksIcon;
import tasty.ui.boule.table.BouleColumnMeta;
import tasty.ui.boule.table.BouleColumnType;
import tasty.ui.boule.table.FixedPositionColumnType;
import tasty.ui.boule.table.PositionRowColumnType;
import tasty.ui.orderstatus.LimitOrders;
import tasty.ui.position.model.BasePositionRowEntry;
import tasty.ui.position.model.PositionTableCategoryHeaderRowEntry;
import tasty.ui.position.model.PositionTableGroupHeaderRowEntry;
import tasty.ui.position.model.PositionTableUniqueRowEntry;
import tasty.ui.position.model.WorkingOrderSummaryPositionTableRowEntry;

class PositionManagerTest {
    private ExampleComponent app;
    private PositionManager table;
    private PositionTablePreferences preferences;

    @BeforeEach
    void start() throws InterruptedException {
        this.app = Main.start(Main.LOGIN, Main.PASSWORD);
        this.table = this.app.onLoop(this.app::positionManager);
        // The custom group manager is created before the table is used so that CUSTOM mode has its
        // group to show; its return value is not kept.
        this.app.onLoop(this.app::customPositionGroupManager);
        this.preferences = this.app.onLoop(() -> {
            final PositionTablePreferences stored = PositionTablePreferences.createMainPositionTablePreferences(
                    this.app.appSession().getCommonAppsPreferences(), "positions");
            // Binding happens inside the same loop task that creates the preferences, and the
            // preferences are returned so tests can read what the table wrote back.
            this.table.loadAndBindToPreference(stored);
            return stored;
        });
    }

    /**
     * Package-visible so the detail test can sum rows the same way; a row with null statistics
     * would throw here, which is why the sort check below filters those rows out first.
     */
    static double value(BasePositionRowEntry row) {
        return row.getPositionStatistics().getCurrentValue().getSignedValue();
    }

    private void mode(PositionGroupMode mode) throws InterruptedException {
        this.app.onLoop(callable(() -> this.table.getPositionTableState().setGroupMode(mode)));
    }

    private List<BasePositionRowEntry> rows() throws InterruptedException {
        return this.app.onLoop(() -> new ArrayList<>(this.table.getSortedEntries()));
    }

    /** The flat table's position rows by symbol, with their values. */
    private Map<String, BasePositionRowEntry> flatRows() throws InterruptedException {
        // Switching to NONE first makes the map reflect the flat layout whatever mode a test left
        // the table in.
        mode(PositionGroupMode.NONE);
        final Map<String, BasePositionRowEntry> bySymbol = new LinkedHashMap<>();
        for (BasePositionRowEntry row : rows()) {
            // Only non-header rows with a valid position entry are kept, so working-order rows and
            // closed entries stay out of the map; a later row with the same symbol would overwrite
            // an earlier one.
            if (!row.isHeader() && null != row.getPositionEntry() && row.getPositionEntry().isValid()) {
                bySymbol.put(row.getSecurity().getSymbol(), row);
            }
        }
        return bySymbol;
    }

    private static double sumOfUnderlying(Map<String, BasePositionRowEntry> flat, String underlying) {
        return flat.values().stream().filter(row -> row.getUnderlyingSecurity().getSymbol().equals(underlying))
                .mapToDouble(PositionManagerTest::value).sum();
    }

    private double header(String underlying) throws InterruptedException {
        // Sums the PositionTableUniqueRowEntry rows of one underlying, which in the grouped modes
        // are the per-underlying headers.
        return rows().stream().filter(row -> row instanceof PositionTableUniqueRowEntry
                && row.getUnderlyingSecurity().getSymbol().equals(underlying)).mapToDouble(PositionManagerTest::value).sum();
    }

    /** The totals row's value once its one-second statistics interval has run. */
    private double totals() throws InterruptedException {
        Thread.sleep(1100);
        return this.app.onLoop(() -> value(this.table.getTotalsRowEntry()));
    }

    @Test
    void rowsHeadersAndTotalsFollowTheModesFiltersSortAndColumnPages() throws InterruptedException {
        // flat: every open position of the included accounts, valued at its quote
        final Map<String, BasePositionRowEntry> flat = flatRows();
        assertEquals(List.of("/ESH0", "/MESH0", "91282CJL6", "AAPL", "BTC/USD", "KO", "NVDA", "QQQ", "SPY",
                "SPY   291214C00620000", "SPY   291214C00630000", "SPY   300111P00580000", "TSLA  300111C00360000"),
                new ArrayList<>(flat.keySet()));
        // 100 shares at 236.50 give 23,650.
        assertEquals(100 * 236.50, value(flat.get("AAPL")), 1e-6);
        // The expected value is the product 10 × 100.91 × 10, that is 10,091.
        assertEquals(10 * 100.91 * 10, value(flat.get("91282CJL6")), 1e-6);
        assertEquals(AssetType.FIXED_INCOME, flat.get("91282CJL6").getSecurity().getAssetType());
        final double all = flat.values().stream().mapToDouble(PositionManagerTest::value).sum();
        // With every filter at its default, the totals equal the sum of all flat rows.
        assertEquals(all, totals(), 1e-6);

        // each group mode: the per-underlying headers hold the sums of their positions as soon as they are built
        for (PositionGroupMode mode : List.of(PositionGroupMode.UNDERLYING, PositionGroupMode.ORDER_CHAINS, PositionGroupMode.CUSTOM)) {
            mode(mode);
            assertEquals(sumOfUnderlying(flat, "SPY"), header("SPY"), 1e-6, mode.name());
            assertEquals(sumOfUnderlying(flat, "TSLA"), header("TSLA"), 1e-6, mode.name());
            // A nonzero TSLA header rules out both sides simply being zero.
            assertNotEquals(0.0, header("TSLA"), mode.name());
        }
        // the custom group of the data and each order chain shows the value of its legs
        this.app.onLoop(callable(this.table::toggleExpandUnderlyings));
        final List<BasePositionRowEntry> custom = rows().stream().filter(row -> row instanceof PositionTableGroupHeaderRowEntry)
                .collect(Collectors.toList());
        assertEquals(1, custom.size());
        // The one custom group holds the two SPY calls, so its value is their sum.
        assertEquals(value(flat.get("SPY   291214C00620000")) + value(flat.get("SPY   291214C00630000")), value(custom.get(0)), 1e-6);
        mode(PositionGroupMode.ORDER_CHAINS);
        final List<Double> chains = rows().stream().filter(row -> row instanceof PositionTableGroupHeaderRowEntry)
                .map(PositionManagerTest::value).sorted().collect(Collectors.toList());
        // Order-chain headers are compared sorted, because their row order is not what the test
        // pins down: the short put, the call pair and the TSLA call.
        assertEquals(Stream.of(value(flat.get("SPY   300111P00580000")), value(custom.get(0)), value(flat.get("TSLA  300111C00360000"))).sorted()
                .collect(Collectors.toList()), chains);

        // sectors: the stocks under their sector headers, which sum them once their statistics run
        mode(PositionGroupMode.SECTOR);
        // Sector headers fill their sums only after the statistics interval, unlike the
        // per-underlying headers checked above.
        Thread.sleep(1100);
        final double sectors = rows().stream().filter(row -> row instanceof PositionTableCategoryHeaderRowEntry)
                .mapToDouble(PositionManagerTest::value).sum();
        // Only the four stocks and TSLA's option, under its stock's sector, count; ETFs, futures,
        // the bond and crypto are not summed here.
        assertEquals(sumOfUnderlying(flat, "AAPL") + sumOfUnderlying(flat, "KO") + sumOfUnderlying(flat, "NVDA")
                + sumOfUnderlying(flat, "TSLA"), sectors, 1e-6);

        // expand and collapse every header
        mode(PositionGroupMode.UNDERLYING);
        final int expanded = rows().size(); // still expanded from the custom mode
        this.app.onLoop(callable(this.table::toggleExpandUnderlyings));
        // Collapsing hides the child rows, so fewer rows remain, and the button then offers to
        // expand.
        assertTrue(rows().size() < expanded);
        assertEquals(TastyworksIcon.EXPAND_ROW, this.table.getExpandCollapseButtonIcon());
        this.app.onLoop(callable(this.table::toggleExpandUnderlyings));
        // Expanding again restores exactly the earlier row count.
        assertEquals(expanded, rows().size());

        // a filter takes its rows out of the table and the totals; the preference keeps it
        this.app.onLoop(callable(() -> this.table.getPositionTableState().setIncludesFutures(false)));
        assertFalse(flatRows().containsKey("/ESH0"));
        // Both futures, /ESH0 and /MESH0, leave the totals together.
        assertEquals(all - value(flat.get("/ESH0")) - value(flat.get("/MESH0")), totals(), 1e-6);
        // The state change is written back to the bound preference.
        assertFalse(this.preferences.includeFutures.getValue());

        // sorting by net liq, highest first after the second click
        this.app.onLoop(callable(() -> this.table.getPositionTableState().onSelectedColumn(PositionRowColumnType.CURRENT_VALUE)));
        // The first click on CURRENT_VALUE sorts one way and the second reverses it, giving
        // highest first.
        this.app.onLoop(callable(() -> this.table.getPositionTableState().onSelectedColumn(PositionRowColumnType.CURRENT_VALUE)));
        final List<BasePositionRowEntry> positions = rows().stream().filter(row -> !row.isHeader() && null != row.getPositionStatistics())
                .collect(Collectors.toList());
        final List<Double> sorted = positions.stream().map(PositionManagerTest::value).collect(Collectors.toList());
        final List<Double> descending = new ArrayList<>(sorted);
        descending.sort((a, b) -> Double.compare(b, a));
        assertEquals(descending, sorted);
        // The futures are filtered out by now, so the expected maximum skips symbols starting with
        // "/".
        assertEquals(flat.entrySet().stream().filter(row -> !row.getKey().startsWith("/")).mapToDouble(row -> value(row.getValue())).max()
                .getAsDouble(), sorted.get(0), 1e-6);
        // the same sort grouped by underlying: AAPL's two working orders, without statistics, sort below its position
        mode(PositionGroupMode.UNDERLYING);
        assertEquals(sumOfUnderlying(flat, "AAPL"), header("AAPL"), 1e-6);
        final List<BasePositionRowEntry> grouped = rows();
        final int aapl = grouped.indexOf(flat.get("AAPL"));
        // AAPL's working orders follow directly after its position row, since rows without
        // statistics sort last within the group.
        assertTrue(grouped.get(aapl + 1) instanceof WorkingOrderSummaryPositionTableRowEntry);
        assertEquals(2, grouped.stream().filter(row -> row instanceof WorkingOrderSummaryPositionTableRowEntry
                && row.getUnderlyingSecurity().getSymbol().equals("AAPL")).count());

        // column pages: the user's columns paged to the width
        final PositionPaginatedColumnsManager columns = this.table.getColumnsManager();
        this.app.onLoop(callable(() -> {
            columns.setFixedColumnTypes(FixedPositionColumnType.SYMBOL, FixedPositionColumnType.QUANTITY);
            columns.setUserSelectedColumnTypes(PositionRowColumnType.CURRENT_VALUE, PositionRowColumnType.GAIN,
                    PositionRowColumnType.DELTA_NET, PositionRowColumnType.THETA_NET);
            // At 250 wide, two fixed and four user columns do not fit on one page, so the columns
            // are split into pages.
            columns.setWidth(250);
        }));
        assertTrue(columns.getColumnPageCount() > 1);
        final List<BouleColumnType<?>> first = visible(columns);
        this.app.onLoop(columns::nextColumnPage);
        // The next page shows a different set of columns.
        assertNotEquals(first, visible(columns));
        // Paging changes only what is visible; the preference keeps the user's four columns in
        // their order.
        assertEquals(List.of(PositionRowColumnType.CURRENT_VALUE, PositionRowColumnType.GAIN, PositionRowColumnType.DELTA_NET,
                PositionRowColumnType.THETA_NET), this.preferences.getUserSelectedColumns());
    }

    private List<BasePositionRowEntry> rowsOf(String symbol) throws InterruptedException {
        // Header rows and rows without a position entry, such as working orders, are skipped.
        return rows().stream().filter(row -> !row.isHeader() && null != row.getPositionEntry() && symbol.equals(row.getSecurity().getSymbol()))
                .collect(Collectors.toList());
    }

    @Test
    void aPositionClosedTodayShowsWithTheClosedFilter() throws InterruptedException {
        final Account roth = this.app.session().getAccounts().findByKey("5WT51877");
        // Selling all 50 KO closes the roth account's position during the day.
        assertTrue(this.app.onLoop(() -> this.app.orderEntryService().place(roth, LimitOrders.limit("KO", Action.SELL_TO_CLOSE, 50, 62.41)))
                .isLoaded());
        // closed positions are shown (the preference's default), then hidden
        mode(PositionGroupMode.NONE);
        final List<BasePositionRowEntry> closed = rowsOf("KO");
        assertEquals(1, closed.size());
        // The row stays, with a zero quantity, while closed positions are included.
        assertTrue(closed.get(0).getPositionEntry().getQuantity().isZero());
        this.app.onLoop(callable(() -> this.table.getPositionTableState().setIncludesClosedPositions(false)));
        assertEquals(List.of(), rowsOf("KO"));
        // shown again, and still there at the next load of the day
        this.app.onLoop(callable(() -> this.table.getPositionTableState().setIncludesClosedPositions(true)));
        // A refresh of the account reloads its positions, and the closed row must still appear
        // afterwards.
        this.app.onLoop(() -> this.app.accountService().refresh(roth));
        assertEquals(1, rowsOf("KO").size());
    }

    private static List<BouleColumnType<?>> visible(PositionPaginatedColumnsManager columns) {
        // Maps the visible column metadata to column types so pages can be compared as lists.
        return columns.getCurrentVisibleColumns().stream().map(BouleColumnMeta::getColumnType).collect(Collectors.toList());
    }

    @Test
    void csvExportHoldsThePositionsWithTheUsersColumns() throws InterruptedException {
        final StringBuilder csv = new StringBuilder();
        final String filename = this.app.onLoop(() -> {
            this.table.getColumnsManager().setUserSelectedColumnTypes(PositionRowColumnType.CURRENT_VALUE, PositionRowColumnType.GAIN,
                    PositionRowColumnType.QUOTE_LAST);
            // Both settings and the export run in one loop task, so the export already sees three
            // user columns and no crypto.
            this.table.getPositionTableState().setIncludesCrypto(false);
            this.table.exportToCsv(new CsvWriter(csv));
            return this.table.createCsvExportFilename();
        });
        // The filename carries "x8412", matching the end of the individual account's id, plus a
        // yyyy-MM-dd date.
        assertTrue(filename.matches("tastytrade_positions_x8412_\\d{4}-\\d{2}-\\d{2}\\.csv"), filename);
        // Rows are split on CRLF, the line ending the writer produced.
        final String[] lines = csv.toString().split("\r\n");
        assertEquals("Account,Symbol,Type,Quantity,Exp Date,DTE,Strike Price,Call/Put,Underlying Last Price,Net Liq,P/L Open,Last",
                lines[0]);
        // lines[4] is AAPL, after the header and /ESH0, /MESH0 and the bond; values with thousands
        // separators are quoted.
        assertEquals("5WT38412,AAPL,STOCK,100,,,,,236.50,\"23,650.00\",\"4,910.00\",236.50", lines[4]);
        // lines[9] is the first SPY call, after KO, NVDA, QQQ and SPY, with its quantity of -5 and
        // a quoted expiration.
        assertTrue(lines[9].startsWith("TD0293846,SPY   291214C00620000,OPTION,-5,\"Dec 14, 2029\","), lines[9]);
        // every open position but the crypto one, which the filter leaves out
        assertEquals(1 + 12, lines.length);
        assertFalse(csv.toString().contains("BTC/USD"));
    }
}
