package tasty.ui;

import static java.util.concurrent.Executors.callable;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static tasty.ui.boule.table.WatchlistColumnType.ASK;
import static tasty.ui.boule.table.WatchlistColumnType.BETA;
import static tasty.ui.boule.table.WatchlistColumnType.BID;
import static tasty.ui.boule.table.WatchlistColumnType.CORR_SPY_3_MONTH;
import static tasty.ui.boule.table.WatchlistColumnType.DESCRIPTION;
import static tasty.ui.boule.table.WatchlistColumnType.DIVIDEND_YIELD;
import static tasty.ui.boule.table.WatchlistColumnType.EXCHANGE;
import static tasty.ui.boule.table.WatchlistColumnType.IV_INDEX;
import static tasty.ui.boule.table.WatchlistColumnType.IV_RANK;
import static tasty.ui.boule.table.WatchlistColumnType.LAST;
import static tasty.ui.boule.table.WatchlistColumnType.LIQUIDITY_RATING;
import static tasty.ui.boule.table.WatchlistColumnType.NET_CHANGE;
import static tasty.ui.boule.table.WatchlistColumnType.NET_CHANGE_PERCENT;
import static tasty.ui.boule.table.WatchlistColumnType.VOLUME;

import com.dough.model.Watchlist;
import com.dough.trade.model.Quote;
import com.dough.trade.util.ExpirationDateFormat;
import com.dough.ui.manager.NestedWatchlistsManager;
import com.dough.util.CsvWriter;

import tasty.common.Percent;

import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import tasty.example.ExampleComponent;
import tasty.example.Main;
import tasty.ui.boule.table.BouleColumnMeta;
import tasty.ui.boule.table.BouleColumnType;
import tasty.ui.boule.table.FixedWatchlistColumnType;

class WatchlistTableManagerTest {
    private ExampleComponent app;
    private WatchlistTableManager table;
    private WatchlistPreferences preferences;

    @BeforeEach
    void start() throws InterruptedException {
        this.app = Main.start(Main.LOGIN, Main.PASSWORD);
        this.table = this.app.onLoop(this.app::watchlistTableManager);
    }

    private List<String> rows() {
        return this.table.getFilteredQuotes().stream().map(quote -> quote.getSecurity().getSymbol()).collect(Collectors.toList());
    }

    /**
     * Preferences are filled before loadAndSaveToPreference, so the table restores them. Later
     * table changes are written back into the same object.
     */
    private void bind(String listName, double minimumPrice) throws InterruptedException {
        this.preferences = this.app.onLoop(() -> {
            final WatchlistPreferences stored = WatchlistPreferences.createForMain(this.app.appSession().getCommonAppsPreferences(), "watchlist");
            stored.lastWatchlistName.setValue(listName);
            stored.stockPriceMin.setValue(minimumPrice);
            this.table.loadAndSaveToPreference(stored);
            return stored;
        });
    }

    @Test
    void restoresTheListAndFiltersFromThePreferencesAndSavesEachChange() throws InterruptedException {
        bind("Tech", 200.0);
        assertEquals("Tech", this.table.getSelectedWatchlist().getName());
        assertEquals(List.of("AAPL", "MSFT", "TSLA"), rows()); // NVDA is below 200

        // Each change made through the table state refilters the rows and is saved to the bound
        // preferences.
        this.app.onLoop(callable(() -> {
            final WatchlistTableState state = this.table.getTableState();
            state.getStockPriceFilter().setMaximum(400.0);
            state.getStockPriceFilter().setUnlimitedMax(false);
            // Clears liquidity rating 3, saved as includeLiquidityRating3.
            state.getLiquidityRatingFilter().set(3, false);
            // IV rank is a fraction: 0.3 is 30%.
            state.getIvRankFilter().setMax(Percent.fromDecimal(0.3));
            state.setAutoRefreshEnabled(true);
        }));
        assertEquals(List.of("AAPL"), rows()); // MSFT is above 400, TSLA's IV rank above 30%
        assertEquals(400.0, this.preferences.stockPriceMax.getValue());
        assertEquals(false, this.preferences.stockPriceUnlimited.getValue());
        assertEquals(false, this.preferences.includeLiquidityRating3.getValue());
        assertEquals(Percent.fromDecimal(0.3), this.preferences.ivRankMax.getValue());
        assertEquals(true, this.preferences.autoRefreshEnabled.getValue());

        // resetFilters restores and saves the defaults: minimum 0, no maximum, rating 3 included,
        // auto refresh off.
        this.app.onLoop(callable(this.table::resetFilters));
        assertEquals(List.of("AAPL", "MSFT", "NVDA", "TSLA"), rows());
        assertEquals(0.0, this.preferences.stockPriceMin.getValue());
        assertEquals(true, this.preferences.stockPriceUnlimited.getValue());
        assertEquals(true, this.preferences.includeLiquidityRating3.getValue());
        assertEquals(false, this.preferences.autoRefreshEnabled.getValue());

        // a sidebar with nothing stored yet shows the current account's underlyings in its own few columns
        final WatchlistTableManager sidebar = this.app.onLoop(() -> {
            final WatchlistTableManager table = this.app.watchlistTableManager();
            // Nothing stored, so the sidebar falls back to Positions with only bid, ask and net
            // change columns.
            table.loadAndSaveToPreference(WatchlistPreferences.createForSidebar(this.app.appSession().getCommonAppsPreferences(), "sidebar"));
            return table;
        });
        assertEquals(WatchlistPreferences.DefaultWatchlist.Positions.getWatchlistName(), sidebar.getSelectedWatchlist().getKeyValue());
        assertEquals(List.of("/ESH0", "91282CJL6", "AAPL", "BTC/USD", "SPY", "TSLA"), sidebar.getFilteredQuotes().stream()
                .map(quote -> quote.getSecurity().getSymbol()).sorted().collect(Collectors.toList()));
        assertEquals(List.of(BID, ASK, NET_CHANGE), sidebar.getColumnManager().getUserSelectedColumnTypes());

        // a list stored by a name that no longer exists falls back to Positions; the host lists the watchlists to pick one
        final NestedWatchlistsManager lists = this.app.onLoop(this.app::nestedWatchlistsManager);
        final WatchlistTableManager restored = this.app.onLoop(() -> {
            final WatchlistTableManager table = this.app.watchlistTableManager();
            final WatchlistPreferences stored = WatchlistPreferences.createForMain(this.app.appSession().getCommonAppsPreferences(), "gone");
            stored.lastWatchlistName.setValue("Retired list");
            table.loadAndSaveToPreference(stored);
            return table;
        });
        assertEquals(WatchlistPreferences.DefaultWatchlist.Positions.getWatchlistName(), restored.getSelectedWatchlist().getKeyValue());
        // Personal watchlists come in stored order, so index 1 is Tech.
        assertEquals(List.of("My Watchlist", "Tech"), lists.getPersonalWatchlists().stream().map(Watchlist::getName).collect(Collectors.toList()));
        // Picking a list through the table state replaces the Positions fallback.
        this.app.onLoop(callable(() -> restored.getTableState().setSelectedWatchlist(lists.getPersonalWatchlists().get(1))));
        assertEquals(List.of("AAPL", "MSFT", "NVDA", "TSLA"), restored.getFilteredQuotes().stream()
                .map(quote -> quote.getSecurity().getSymbol()).collect(Collectors.toList()));
    }

    @Test
    void clickingAColumnSortsAscendingThenDescendingThenOff() throws InterruptedException {
        // A minimum of 0 keeps all four Tech rows.
        bind("Tech", 0.0);
        final List<String> listOrder = List.of("AAPL", "MSFT", "NVDA", "TSLA");
        assertEquals(listOrder, rows());
        // Three clicks on Volume: ascending, descending, then back to list order.
        for (List<String> expected : List.of(List.of("MSFT", "AAPL", "TSLA", "NVDA"), List.of("NVDA", "TSLA", "AAPL", "MSFT"), listOrder)) {
            this.app.onLoop(callable(() -> this.table.getTableState().onSelectedColumn(VOLUME)));
            assertEquals(expected, rows());
        }
    }

    @Test
    void pagesTheColumnsAndExportsTheRowsShownAsCsv() throws InterruptedException {
        // A minimum of 300 keeps only MSFT and TSLA, the two rows exported below.
        bind("Tech", 300.0);
        final WatchlistPaginatedColumnsManager columns = this.table.getColumnManager();
        // At 600 wide the fourteen columns beside Symbol split into pages of nine and five.
        this.app.onLoop(callable(() -> columns.setWidth(600)));
        assertEquals(2, columns.getColumnPageCount());
        assertEquals(List.of(FixedWatchlistColumnType.SYMBOL, LAST, NET_CHANGE, NET_CHANGE_PERCENT, BID, ASK, IV_RANK, VOLUME, BETA,
                DIVIDEND_YIELD), visible(columns));
        this.app.onLoop(columns::nextColumnPage);
        assertEquals(List.of(FixedWatchlistColumnType.SYMBOL, CORR_SPY_3_MONTH, LIQUIDITY_RATING, IV_INDEX, DESCRIPTION, EXCHANGE),
                visible(columns));

        final StringBuilder csv = new StringBuilder();
        // The export holds every column across all pages, not only the visible page, with header
        // titles. A value containing a comma is quoted.
        this.app.onLoop(() -> this.table.exportToCsv(new CsvWriter(csv)));
        assertEquals(List.of(
                "Symbol,Last,Net Chg,Net Chg %,Bid (Sell),Ask (Buy),IV Rank,Volume,Beta,Div Yld,Corr SPY,Liquidity,IV Idx,Name,Exchg",
                "MSFT,427.84,2.23,+0.52%,427.80,427.88,19.0%,18.6M,1.08,0.85%,0.78,4,21.4%,Microsoft Corporation,XNAS",
                "TSLA,351.40,-6.44,-1.80%,351.30,351.50,38.0%,88.42M,2.29,0.00%,0.52,4,58.3%,\"Tesla, Inc.\",XNAS"),
                csv.toString().lines().collect(Collectors.toList()));
        final String today = ExpirationDateFormat.YYYYMMDD_DASHED.format(new Date());
        final String name = this.app.onLoop(this.table::createCsvExportFilename);
        // The filename carries the list name and today's dashed date.
        assertEquals("tastytrade_watchlist_dana_Tech_" + today + ".csv", name);
    }

    private static List<BouleColumnType<?>> visible(WatchlistPaginatedColumnsManager columns) {
        return columns.getCurrentVisibleColumns().stream().map(BouleColumnMeta::getColumnType).collect(Collectors.toList());
    }
}
