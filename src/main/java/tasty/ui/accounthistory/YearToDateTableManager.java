/*
 * Drives the year-to-date table: it sorts the underlying statistics from YearToDateSummaryManager
 * by the chosen column and filters the sorted list by a symbol prefix, optionally requiring an
 * exact symbol. It writes the result into the summary manager's filtered array and passes that
 * array to the selected-summaries manager. Changes to the prefix, to the exact-match flag or to
 * the sorted list schedule a filter pass on the run loop. A placeholder message is kept for empty
 * states. The class also exposes the lazily built columns manager and CSV export, with members
 * marked for JavaScript interop.
 */
package tasty.ui.accounthistory;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dough.boule.BouleArray;
import com.dough.boule.BouleBooleanProperty;
import com.dough.boule.BouleObject;
import com.dough.boule.BouleProperty;
import com.dough.boule.BouleReadOnlyWrapperProperty;
import com.dough.boule.Key;
import com.dough.boule.ReadOnlyProperty;
import com.dough.model.SortDirection;
import com.dough.runloop.RunLoopUpdater;
import com.dough.trade.model.Security;
import com.dough.trade.position.BouleablePositionStatistics;
import com.dough.tw.net.AppTwSession;
import com.dough.util.CsvExportHelper;
import com.dough.util.CsvWriter;

import dagger.Lazy;
import dagger.Reusable;

import javax.inject.Inject;

import jsinterop.annotations.JsMethod;
import jsinterop.annotations.JsProperty;

import tasty.common.util.StringUtil;
import tasty.runloop.RunLoop;
import tasty.ui.boule.table.BouleTableSortManager;
import tasty.ui.boule.table.BouleTableSortState;
import tasty.ui.boule.table.FixedYearToDateColumnType;
import tasty.ui.util.CsvUtil;

@Reusable
public class YearToDateTableManager extends BouleObject {

    /**
     * Keys used for property change notifications and for the filter updater's subscriptions to
     * this object.
     */
    public enum Property implements Key {
        symbolPrefix,
        placeholderText,
        isExactMatch
    }

    /**
     * The sort manager reads this state to order the underlying entries; the constructor sets the
     * initial sort to the symbol column, ascending.
     */
    private final BouleTableSortState<BouleablePositionStatistics> tableState = new BouleTableSortState<>();
    private final BouleTableSortManager<BouleablePositionStatistics> sortManager;

    private final YearToDateSummaryManager yearToDateSummaryManager;
    private final RunLoopUpdater filterUpdater;

    private final BouleProperty<String> symbolPrefix = new BouleProperty<>(this, Property.symbolPrefix);
    private final BouleBooleanProperty isExactMatch = new BouleBooleanProperty(this, Property.isExactMatch, false);
    private final BouleReadOnlyWrapperProperty<String> placeholderText = new BouleReadOnlyWrapperProperty<>(this, Property.placeholderText, "");

    private final Lazy<YearToDatePaginatedColumnsManager> columnsManager;
    private final AppTwSession twSession;

    @Inject
    public YearToDateTableManager(
            RunLoop runLoop,
            YearToDateSummaryManager yearToDateSummaryManager,
            Lazy<YearToDatePaginatedColumnsManager> columnsManager,
            AppTwSession twSession) {

        this.yearToDateSummaryManager = yearToDateSummaryManager;
        this.twSession = twSession;
        tableState.setSelectedColumn(FixedYearToDateColumnType.SYMBOL);
        tableState.setSortDirection(SortDirection.ASC);

        // An update is scheduled right away so the sorted list fills without waiting for the user
        // to change the sort.
        sortManager = new BouleTableSortManager<>(runLoop, tableState, yearToDateSummaryManager.getUnderlyings());
        sortManager.scheduleUpdate();
        // A change in any of the three sources schedules handleFilterChanged on the run loop,
        // instead of filtering synchronously inside the setter.
        filterUpdater = RunLoopUpdater.wrap(runLoop.scheduleOnce(this::handleFilterChanged))
                .on(this, Property.symbolPrefix)
                .on(sortManager.getSortedEntries())
                .on(this, Property.isExactMatch);
        // Sets the initial placeholder before the first filter pass; if the sorted list is still
        // empty here, it reads "No trades filled".
        updatePlaceholderText();
        // Held as a Lazy so the columns manager is built on the first getColumnsManager call, not
        // together with this manager.
        this.columnsManager = columnsManager;
    }

    private void handleFilterChanged() {
        BouleArray<BouleablePositionStatistics> filteredEntries = getFilteredPositionStatistics();

        // An empty prefix skips filtering and copies the sorted list in its current order.
        if (StringUtil.isEmpty(getSymbolPrefix())) {
            filteredEntries.setAll(sortManager.getSortedEntries());
        } else {
            filteredEntries.clear();
            // Trimming makes " AAPL " behave like "AAPL". Matching stays case-sensitive, because
            // startsWith and equals compare exact characters.
            String cleanSymbolPrefix = getSymbolPrefix().trim();

            for (BouleablePositionStatistics entry : sortManager.getSortedEntries()) {
                Security statisticsSecurity = entry.getSecurity();

                if (statisticsSecurity.getSymbol().startsWith(cleanSymbolPrefix)) {
                    // && binds tighter than ||, so the test reads (exact and equal) or not exact.
                    // With exact match on, prefix "SPY" keeps SPY but drops SPYG; with it off,
                    // both pass because both start with the prefix.
                    if (getIsExactMatch() && statisticsSecurity.getSymbol().equals(cleanSymbolPrefix) || !getIsExactMatch()) {
                        filteredEntries.add(entry);
                    }
                }
            }
        }
        // The placeholder is refreshed after filtering, so it reflects the new filtered array
        // before the selection manager receives it.
        updatePlaceholderText();
        getSelectedSummariesManager().setAllItems(filteredEntries);
    }

    /**
     * Sets text only for empty states: no sorted entries at all gives "No trades filled", and
     * entries that all fail the filter give "No matches found". When filtered rows exist, the text
     * is left unchanged.
     */
    private void updatePlaceholderText() {
        if (sortManager.getSortedEntries().isEmpty()) {
            setPlaceholderText("No trades filled");
        } else if (getFilteredPositionStatistics().isEmpty()) {
            setPlaceholderText("No matches found");
        }
    }

    @JsProperty
    @NonNull
    public BouleTableSortState<BouleablePositionStatistics> getTableState() {
        return tableState;
    }

    @JsProperty
    @Nullable
    public String getSymbolPrefix() {
        return symbolPrefix.get();
    }

    @JsProperty
    public void setSymbolPrefix(@Nullable String filter) {
        symbolPrefix.set(filter);
    }

    @JsMethod
    public BouleBooleanProperty isExactMatchProperty() {
        return isExactMatch;
    }

    public boolean getIsExactMatch() {
        return isExactMatch.getValue();
    }

    public void setIsExactMatch(Boolean isExactMatch) {
        this.isExactMatch.setValue(isExactMatch);
    }

    @JsMethod
    public BouleProperty<String> symbolPrefixProperty() {
        return symbolPrefix;
    }

    public String getPlaceholderText() {
        return placeholderText.get();
    }

    private void setPlaceholderText(String text) {
        placeholderText.set(text);
    }

    @JsMethod
    public ReadOnlyProperty<String> placeholderTextProperty() {
        // Only a read-only view is exposed; the text changes only through the private setter.
        return placeholderText.getReadOnlyProperty();
    }

    /**
     * The array belongs to YearToDateSummaryManager; handleFilterChanged writes into it.
     */
    @JsProperty
    public BouleArray<BouleablePositionStatistics> getFilteredPositionStatistics() {
        return yearToDateSummaryManager.getFilteredPositionStatistics();
    }

    @JsProperty
    public BouleablePositionStatistics getSummaryPositionStatistics() {
        return yearToDateSummaryManager.getSummaryPositionStatistics();
    }

    @JsProperty
    public SelectedYearToDateSummaryManager getSelectedSummariesManager() {
        return yearToDateSummaryManager.getSelectedSummariesManager();
    }

    @JsProperty
    public YearToDatePaginatedColumnsManager getColumnsManager() {
        return columnsManager.get();
    }

    @JsMethod
    public String createCsvExportFilename() {
        // The name is built from the session's current account at the time of the call, with a
        // fixed year-to-date history tag.
        return CsvUtil.createExportCsvFilename(twSession.getCurrentAccount(), "year_to_date_history");
    }

    @JsMethod
    public CsvExportHelper exportToCsv(CsvWriter csvWriter) {
        // The helper is sized with the year-to-date column count, AccountHistoryExportToCsv fills
        // it using this manager's data, and it is then returned to the caller.
        CsvExportHelper exportHelper = new CsvExportHelper(csvWriter, AccountHistoryExportToCsv.getYearToDateColumnCount());

        AccountHistoryExportToCsv.exportYearToDate(exportHelper, this);

        return exportHelper;
    }
}
