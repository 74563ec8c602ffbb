/*
 * Drives the watchlist table. The selected watchlist's securities become a quote list, which
 * passes through six filters from WatchlistTableState in a DebouncedQuoteFilterCollection and is
 * then sorted by BouleTableSortManager for display. Run-loop updaters tie state changes to work:
 * any table-state property change schedules a throttled filter reload, and a selectedWatchlist
 * change rebuilds the quote source. Changes to the personal watchlists fall back to the Positions
 * watchlist when the current choice is no longer valid. loadAndSaveToPreference binds preferences,
 * tearDown releases everything registered, and the visible rows can be exported to CSV.
 */
package tasty.ui;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dough.boule.BouleArray;
import com.dough.boule.TearDownRegistry;
import com.dough.boule.TearDownable;
import com.dough.boule.util.BouleUtil;
import com.dough.filter.DebouncedQuoteFilterCollection;
import com.dough.model.Watchlist;
import com.dough.model.Watchlists;
import com.dough.runloop.RunLoopUpdater;
import com.dough.service.QuoteService;
import com.dough.trade.model.Quote;
import com.dough.trade.util.ExpirationDateFormat;
import com.dough.trade.util.SecuritiesToQuotesList;
import com.dough.tw.net.AppTwSession;
import com.dough.ui.manager.NestedWatchlistsManager;
import com.dough.util.CsvExportHelper;
import com.dough.util.CsvWriter;

import dagger.Lazy;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import jsinterop.annotations.JsProperty;

import tasty.common.util.CollectionUtil;
import tasty.common.util.StringUtil;
import tasty.runloop.Interval;
import tasty.runloop.RunLoop;
import tasty.ui.boule.table.BouleColumnTextBundleFactory;
import tasty.ui.boule.table.BouleColumnType;
import tasty.ui.boule.table.BouleTableSortManager;
import tasty.ui.util.CsvExportable;

public class WatchlistTableManager implements TearDownable, CsvExportable {

    /**
     * Filter results are debounced over 5000 ms. INVALIDATION_THROTTLE is the throttle delay in ms
     * for filter reloads, and AUTO_REFRESH_INTERVAL is the auto-refresh period in ms.
     */
    private static final long FILTER_THROTTLE = TimeUnit.SECONDS.toMillis(5);
    private static final int INVALIDATION_THROTTLE = 200;
    private static final int AUTO_REFRESH_INTERVAL = 1000;

    private final SecuritiesToQuotesList securitiesToQuotesList;
    private final DebouncedQuoteFilterCollection<Quote> filteredQuotes;

    private final BouleTableSortManager<Quote> sortManager;

    private final WatchlistTableState tableState;
    private final RunLoopUpdater selectedWatchlistUpdater;
    private final RunLoopUpdater reloadUpdater;
    private final RunLoopUpdater watchlistsUpdater;
    private final Interval autoRefresher;

    /**
     * Lazy, so the columns manager is built only on the first getColumnManager call. Through
     * DoubleCheck.lazy in the factory, later calls reuse that same instance.
     */
    private final Lazy<WatchlistPaginatedColumnsManager> columnsManager;

    private final NestedWatchlistsManager nestedWatchlistsManager;

    private final TearDownRegistry tearDownRegistry = new TearDownRegistry();

    private final BouleColumnTextBundleFactory columnTextBundleFactory;

    private final AppTwSession appTwSession;

    @Inject
    public WatchlistTableManager(
            RunLoop runLoop,
            QuoteService quoteService,
            Lazy<WatchlistPaginatedColumnsManager> columnsManager,
            NestedWatchlistsManager nestedWatchlistsManager,
            BouleColumnTextBundleFactory columnTextBundleFactory,
            AppTwSession appTwSession
    ) {
        this.columnsManager = columnsManager;
        this.nestedWatchlistsManager = nestedWatchlistsManager;

        tableState = new WatchlistTableState();
        securitiesToQuotesList = new SecuritiesToQuotesList(quoteService);
        filteredQuotes = new DebouncedQuoteFilterCollection<>(runLoop, 33, true, FILTER_THROTTLE);
        this.columnTextBundleFactory = columnTextBundleFactory;
        this.appTwSession = appTwSession;

        // The filtered collection reads from securitiesToQuotesList, so replacing the securities
        // there changes what the filters see on the next reload.
        filteredQuotes.setSource(securitiesToQuotesList);
        filteredQuotes.getFilters().addAll(Arrays.asList(
                tableState.getEarningsFilter(),
                tableState.getIvRankFilter(),
                tableState.getLiquidityRatingFilter(),
                tableState.getDividendsFilter(),
                tableState.getStockPriceFilter(),
                tableState.getStockVolumeFilter()
        ));

        // Sorts the filtered output. getFilteredQuotes returns these sorted entries rather than
        // the raw filtered collection.
        sortManager = new BouleTableSortManager<>(runLoop, tableState, filteredQuotes);

        // Everything registered here is torn down by tearDown(). The updaters are assigned inside
        // the call, so each is registered as soon as it is built. reloadUpdater reacts to every
        // WatchlistTableState property, selectedWatchlistUpdater only to selectedWatchlist, and
        // watchlistsUpdater to the personal watchlists with a 250 ms debounce.
        tearDownRegistry.register(
                filteredQuotes,
                tableState,
                securitiesToQuotesList,
                reloadUpdater = RunLoopUpdater.wrap(runLoop.throttle(INVALIDATION_THROTTLE, filteredQuotes::reload)).on(tableState, WatchlistTableState.Property.values()),
                selectedWatchlistUpdater = RunLoopUpdater.wrap(runLoop.scheduleOnce(this::selectedWatchlistUpdated)).on(tableState, WatchlistTableState.Property.selectedWatchlist),
                watchlistsUpdater = RunLoopUpdater.wrap(runLoop.debounce(250, this::updateSelectedWatchlistIfNeeded)).on(nestedWatchlistsManager.getPersonalWatchlists())
        );

        // Scheduling all three once at start lets the initial state take effect without waiting
        // for a first change: the current watchlist is loaded, the filters run, and the fallback
        // check runs.
        selectedWatchlistUpdater.schedule();
        reloadUpdater.schedule();
        watchlistsUpdater.schedule();

        // Each tick only schedules the same throttled reloadUpdater that state changes use; it
        // does not reload the filters directly.
        autoRefresher = runLoop.interval(AUTO_REFRESH_INTERVAL, reloadUpdater::schedule);

        // resetFilters sets autoRefreshEnabled to false, and this listener then cancels the
        // interval.
        tableState.autoRefreshEnabledProperty().addBooleanListener(enabled -> {
            if (enabled) {
                autoRefresher.schedule();
            } else {
                autoRefresher.cancel();
            }
        });
    }

    /**
     * Binds three things to the preferences: the table-state filters, the column layout (which
     * forces the lazy columns manager to be built), and the selected watchlist through
     * nestedWatchlistsManager. It returns one TearDownable covering all three, which the caller
     * must keep and tear down to end the binding.
     */
    public TearDownable loadAndSaveToPreference(WatchlistPreferences preferences) {
        return BouleUtil.multiTearDown(
                tableState.loadAndSaveToPreference(preferences),
                getColumnManager().loadAndBindToPreference(preferences),
                tableState.loadAndSaveToWatchlistPreference(nestedWatchlistsManager, preferences)
        );
    }


    @JsProperty @NonNull
    public BouleTableSortManager<Quote> getSortManager() {
        return sortManager;
    }

    @JsProperty @NonNull
    public WatchlistTableState getTableState() {
        return tableState;
    }

    /**
     * Returns the sorted view, so callers and CSV export see the filtered rows in sort order.
     */
    @JsProperty @NonNull
    public BouleArray<Quote> getFilteredQuotes() {
        return sortManager.getSortedEntries();
    }

    @JsProperty @NonNull
    public DebouncedQuoteFilterCollection<Quote> getFilterCollection() {
        return filteredQuotes;
    }

    @JsProperty @Nullable
    public Watchlist getSelectedWatchlist() {
        return tableState.getSelectedWatchlist();
    }

    @JsProperty @NonNull
    public WatchlistPaginatedColumnsManager getColumnManager() {
        return columnsManager.get();
    }

    /**
     * When no watchlist is selected this does nothing, and the previous quotes stay in place.
     * Otherwise it points securitiesToQuotesList at the watchlist and also copies that list
     * straight into the sorted entries.
     */
    private void selectedWatchlistUpdated() {
        if (getSelectedWatchlist() != null) {
            securitiesToQuotesList.setSecurities(getSelectedWatchlist());
            sortManager.getSortedEntries().setAll(securitiesToQuotesList);
        }
    }

    /**
     * Returns early until both the personal and public watchlists have loaded. It keeps the
     * current selection if it is read-only or still among the personal watchlists. Otherwise,
     * including when nothing is selected, it looks up Positions by name and selects it once the
     * lookup completes. Example: a personal watchlist that is deleted no longer passes contains,
     * so the next personal-watchlist change switches the table to Positions.
     */
    private void updateSelectedWatchlistIfNeeded() {
        Watchlists personalWatchlists = nestedWatchlistsManager.getPersonalWatchlists();
        Watchlists publicWatchlists = nestedWatchlistsManager.getPublicWatchlists();
        if (!personalWatchlists.isLoaded() || !publicWatchlists.isLoaded()) {
            return;
        }
        Watchlist selectedWatchlist = tableState.getSelectedWatchlist();
        if (null != selectedWatchlist && (selectedWatchlist.isReadOnly() || (personalWatchlists.isLoaded() && personalWatchlists.contains(selectedWatchlist)))) {
            return;
        }

        nestedWatchlistsManager
                .findWatchlistByName(WatchlistPreferences.DefaultWatchlist.Positions.getWatchlistName())
                .thenAccept(tableState::setSelectedWatchlist);
    }

    @Override
    public void tearDown() {
        tearDownRegistry.tearDown();
    }

    @Override
    public String createCsvExportFilename() {
        // Builds the name as prefix, username, underscore, watchlist name, underscore, dashed
        // year-month-day date, then .csv. A missing watchlist becomes "watchlist". A missing
        // username becomes an empty segment, so the prefix's trailing underscore meets the
        // separator and produces a double underscore.
        final String prefix = "tastytrade_watchlist_";

        Watchlist watchlist = tableState.getSelectedWatchlist();
        String watchlistName = (null != watchlist) ? watchlist.getName() : "watchlist";

        String username = appTwSession.getTwUser().getUsername();
        username = (StringUtil.isPresent(username)) ? username : "";

        String timestamp = ExpirationDateFormat.YYYYMMDD_DASHED.format(new Date());

        return prefix + username + "_" + watchlistName + "_" + timestamp + ".csv";
    }

    /**
     * Uses the user's currently selected column types; the overload below accepts a caller-chosen
     * list.
     */
    @Override
    public CsvExportHelper exportToCsv(CsvWriter csvWriter) {
        List<BouleColumnType<Quote>> selectedColumns = getColumnManager().getUserSelectedColumnTypes();
        return exportToCsv(csvWriter, selectedColumns);
    }

    /**
     * The CSV has as many columns as the merged list of fixed and selected column types. Its rows
     * are the filtered quotes in current sort order.
     */
    public CsvExportHelper exportToCsv(CsvWriter csvWriter, List<BouleColumnType<Quote>> selectedColumns) {
        List<BouleColumnType<Quote>> csvColumns = CollectionUtil.mergeToList(
                getColumnManager().getFixedColumnTypes(),
                selectedColumns
        );
        List<Quote> quotes = getFilteredQuotes();

        CsvExportHelper helper = new CsvExportHelper(csvWriter, csvColumns.size());
        WatchlistExportToCsv.exportToCsv(columnTextBundleFactory, helper, csvColumns, quotes);
        return helper;
    }

    /**
     * Clears the filter states, sort direction and selected column, and turns auto-refresh off.
     * The auto-refresh change cancels the interval through the constructor's listener, and any
     * change to a WatchlistTableState property schedules a throttled reload.
     */
    public void resetFilters() {
        getFilterCollection().resetFilterStates();
        tableState.setSortDirection(null);
        tableState.setSelectedColumn(null);
        tableState.setAutoRefreshEnabled(false);
    }
}
