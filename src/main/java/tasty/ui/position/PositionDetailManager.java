/*
 * Drives the detail table for one security's positions. Setting the security property rebinds a
 * listener on that security's entries from UnderlyingPositionEntriesMapManager and rebuilds
 * quote-backed rows into a source array that the sort manager exposes sorted. The same entries go
 * to the statistics updater and the totals row. Selection changes, throttled through the run loop,
 * narrow the statistics to the selected positions or restore them to all positions. tearDown
 * releases the entry listener, the statistics updater and the selection updater.
 */
package tasty.ui.position;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dough.boule.BouleArray;
import com.dough.boule.BouleObject;
import com.dough.boule.BouleProperty;
import com.dough.boule.Key;
import com.dough.boule.TearDownable;
import com.dough.runloop.RunLoopUpdater;
import com.dough.service.QuoteService;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.model.Quote;
import com.dough.trade.model.Security;
import com.dough.trade.model.UnderlyingQuote;
import com.dough.ui.manager.AccountStatisticsUpdateManager;
import com.dough.util.ArrayProxy;

import dagger.Lazy;
import dagger.Reusable;

import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;

import jsinterop.annotations.JsProperty;

import tasty.runloop.RunLoop;
import tasty.ui.boule.table.BouleTableSortManager;
import tasty.ui.boule.table.BouleTableSortState;
import tasty.ui.boule.table.FixedPositionColumnType;
import tasty.ui.position.model.BasePositionRowEntry;
import tasty.ui.position.model.PositionDetailTotalsRowEntry;

@Reusable
public class PositionDetailManager extends BouleObject {
    private final QuoteService quoteService;
    private final UnderlyingPositionEntriesMapManager positionEntriesMapManager;
    /**
     * The sort manager keeps this exact array, so it is refilled in place and never reassigned.
     */
    private final BouleArray<BasePositionRowEntry> sourceEntries = new ArrayProxy<>();

    // region properties
    public enum Property implements Key {
        security
    };
    // endregion

    private final Lazy<PositionDetailPaginatedColumnsManager> columnsManager;
    private final PositionDetailTotalsRowEntry totalsRowEntry;
    private final PositionDetailStatsUpdater statsUpdater;
    private final BouleTableSortManager<BasePositionRowEntry> sortManager;
    private final SelectedPositionsManager selectedPositionsManager;
    private final RunLoopUpdater selectionUpdater;

    private final BouleProperty<Security> security = new BouleProperty<>(this, Property.security);

    /**
     * Registration of the listener on the current security's entries; null while no security is
     * set. It is torn down before another security is bound, so the old entries stop rewriting the
     * rows.
     */
    private TearDownable positionEntriesTearDownable = null;

    @Inject
    PositionDetailManager(
            UnderlyingPositionEntriesMapManager positionEntriesMapManager,
            QuoteService quoteService,
            RunLoop runLoop,
            AccountStatisticsUpdateManager accountStatisticsUpdateManager,
            @Named("positionDetail") SelectedPositionsManager selectedPositionsManager,
            Lazy<PositionDetailPaginatedColumnsManager> columnsManager) {
        this.positionEntriesMapManager = positionEntriesMapManager;
        this.quoteService = quoteService;
        this.selectedPositionsManager = selectedPositionsManager;

        this.columnsManager = columnsManager;

        // Created before the totals row because the totals row is built from this updater's
        // summary statistics.
        this.statsUpdater = new PositionDetailStatsUpdater(
                accountStatisticsUpdateManager,
                runLoop
        );

        this.totalsRowEntry = new PositionDetailTotalsRowEntry(
                this.statsUpdater.getSummaryPositionStatistics(),
                runLoop
        );

        this.sortManager = new BouleTableSortManager<>(runLoop, new BouleTableSortState<>(), sourceEntries);
        this.getSortState().setSelectedColumn(FixedPositionColumnType.SYMBOL);

        // Throttling collapses bursts of selection changes into fewer updateSelection calls; the
        // wrapper is kept so tearDown can detach it from the selected positions array.
        this.selectionUpdater = RunLoopUpdater.wrap(runLoop.throttle(33L, this::updateSelection))
                .on(selectedPositionsManager.getSelectedPositions());

        this.security.addSimpleListener(value -> handleSecurity(value));
    }

    /**
     * Rebuilds every row from scratch, pairing each position with its quote and underlying quote
     * looked up by its security; the position fills both of the row's first two arguments. For
     * three positions, three new rows replace all previous rows.
     */
    private void updateSourceEntries(final BouleArray<PositionEntry> entries) {
        final BouleArray<BasePositionRowEntry> rowEntries = entries.stream()
                .map(entry -> {
                    final Quote quote = PositionRowEntryUtil.getQuote(quoteService, entry.getSecurity());
                    final UnderlyingQuote underlyingQuote = PositionRowEntryUtil.getUnderlyingQuote(quoteService, entry.getSecurity());

                    return new BasePositionRowEntry(entry, entry, quote, underlyingQuote);
                })
                .collect(Collectors.toCollection(() -> new ArrayProxy<>(entries.size())));

        // Rows are built first and then swapped in, so observers of the shared array see it empty
        // only between clear and addAll.
        this.sourceEntries.clear();
        this.sourceEntries.addAll(rowEntries);
    }

    private void handleSecurity(final Security security) {
        if (null != positionEntriesTearDownable) {
            positionEntriesTearDownable.tearDown();
            positionEntriesTearDownable = null;
        }

        // With no security, the rows, statistics, totals and selection are all emptied instead of
        // looked up.
        if (null == security) {
            this.sourceEntries.clear();
            this.statsUpdater.setPositionEntries(null);
            this.totalsRowEntry.setPositionEntries(null);
            selectedPositionsManager.clear();
            return;
        }

        final BouleArray<PositionEntry> positionEntries = positionEntriesMapManager.get(security);

        // Fills the rows now; the listener added next handles later changes to the same array.
        updateSourceEntries(positionEntries);
        positionEntriesTearDownable = positionEntries.addSimpleArrayListener(this::updateSourceEntries);

        this.statsUpdater.setPositionEntries(positionEntries);
        this.totalsRowEntry.setPositionEntries(positionEntries);
        // Any earlier selection belonged to the previous security, so it is cleared after
        // rebinding.
        selectedPositionsManager.clear();
    }

    /**
     * Example: with five positions and two of them selected, the statistics cover the two;
     * clearing the selection sends all five positions of the current security back to the updater.
     */
    private void updateSelection() {
        if (this.selectedPositionsManager.getSelectedPositions().isEmpty()) {
            this.statsUpdater.setPositionEntries(positionEntriesMapManager.get(this.getSecurity()));
        } else {
            this.statsUpdater.setPositionEntries(this.selectedPositionsManager.getSelectedPositions());
        }
    }

    @Nullable
    public Security getSecurity() {
        return this.security.get();
    }

    @NonNull
    public BouleProperty<Security> securityProperty() {
        return security;
    }

    public void setSecurity(@Nullable Security security) {
        this.security.set(security);
    }

    @JsProperty
    @NonNull
    public BouleTableSortState<BasePositionRowEntry> getSortState() {
        return sortManager.getSortState();
    }

    @JsProperty
    @NonNull
    public BouleArray<BasePositionRowEntry> getSortedEntries() {
        return this.sortManager.getSortedEntries();
    }

    @JsProperty
    @NonNull
    public PositionDetailTotalsRowEntry getTotalsRowEntry() {
        return totalsRowEntry;
    }

    @NonNull
    public SelectedPositionsManager getSelectedPositionsManager() {
        return selectedPositionsManager;
    }

    @JsProperty
    @NonNull
    public PositionDetailPaginatedColumnsManager getColumnsManager() {
        // Dagger's Lazy builds the columns manager on the first call and returns that same
        // instance afterwards.
        return this.columnsManager.get();
    }

    /**
     * Drops the entry listener and detaches the statistics and selection updaters; the security
     * listener stays, so setting a security afterwards binds a new entry listener again.
     */
    @Override
    public void tearDown() {
        if (null != positionEntriesTearDownable) {
            positionEntriesTearDownable.tearDown();
            positionEntriesTearDownable = null;
        }

        statsUpdater.tearDown();
        selectionUpdater.tearDown();
    }

    /**
     * Forces creation of the lazy columns manager; the caller keeps the returned TearDownable to
     * end that binding.
     */
    public TearDownable loadAndBindToPreference(final PositionTablePreferences preferences) {
        return this.getColumnsManager().loadAndBindToPreference(preferences);
    }
}
