/*
 * Turns one group's position entries and working-order statuses into table row objects and keeps
 * them in step as those sources change. Two array observers forward added and removed items to
 * methods that build rows through PositionRowEntryUtil and store them in maps keyed by the source
 * object, so removals can find rows by key. The sort manager's updater watches both row maps, and
 * a debounced updater recomputes the multi-account flag whenever position rows change. Working
 * orders become one row each or a single summary row, depending on the table state at each change;
 * tearDown detaches the sort and source listeners.
 */
package tasty.ui.position;

import com.dough.boule.BouleArray;
import com.dough.boule.Key;
import com.dough.boule.util.BouleArrayObserver;
import com.dough.runloop.RunLoopUpdater;
import com.dough.service.QuoteService;
import com.dough.trade.model.Account;
import com.dough.trade.model.OrderStatus;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.model.Security;
import com.dough.trade.util.SecurityEntriesUtil;
import com.dough.ui.manager.AccountStatisticsUpdateManager;
import com.dough.ui.manager.UniquePositionEntries;
import com.dough.util.ArrayProxyMap;
import com.dough.util.KeyAccessor;

import dagger.assisted.Assisted;
import dagger.assisted.AssistedInject;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import jsinterop.annotations.JsType;

import tasty.runloop.LoopRunnable;
import tasty.runloop.RunLoop;
import tasty.ui.position.model.PositionTablePositionRowEntry;
import tasty.ui.position.model.PositionTableRowEntry;
import tasty.ui.position.model.PositionTableUniqueRowEntry;
import tasty.ui.position.model.SimpleWorkingOrderSummaryPositionTableRowEntry;
import tasty.ui.position.model.WorkingOrderSummaryPositionTableRowEntry;

/**
 * given a bound list of unique position entries and a list of `workingOrderStatuses`,
 * builds the row entries for this table view, optionally summarizing working orders,
 * and generates a summary header for that group of security entries.
 */
public class PositionTableRowManager extends AbstractPositionTableRowManager {

    @JsType
    public enum Property implements Key {
        hasMoreThanOneAccount, expanded;
    }

    /**
     * Read-only key lookup that lets the position row map find a row by its PositionEntry; set
     * throws because a row's key never changes after it is built.
     */
    public static final KeyAccessor<PositionEntry, PositionTableRowEntry> POSITION_KEY_ACCESSOR = new KeyAccessor<PositionEntry, PositionTableRowEntry>() {
        @Override
        public PositionEntry get(final PositionTableRowEntry object) {
            return object.getPositionEntry();
        }

        @Override
        public void set(final PositionTableRowEntry object, final PositionEntry value) {
            throw new UnsupportedOperationException();
        }
    };
    /**
     * Same read-only lookup for working rows, keyed by each row's OrderStatus.
     */
    public static final KeyAccessor<OrderStatus, WorkingOrderSummaryPositionTableRowEntry> WORKING_KEY_ACCESSOR = new KeyAccessor<OrderStatus, WorkingOrderSummaryPositionTableRowEntry>() {
        @Override
        public OrderStatus get(final WorkingOrderSummaryPositionTableRowEntry object) {
            return object.getOrderStatus();
        }

        @Override
        public void set(final WorkingOrderSummaryPositionTableRowEntry object, final OrderStatus value) {
            throw new UnsupportedOperationException();
        }
    };

    /**
     * Computed once in the constructor from the entries valid at that time; later changes to the
     * entries do not recompute it.
     */
    private final Security targetSecurity;

    private final UniquePositionEntries uniquePositionEntries;
    private final QuoteService quoteService;
    private final AccountStatisticsUpdateManager accountStatisticsUpdateManager;
    private final BouleArray<OrderStatus> workingOrderStatuses;

    /**
     * Rows are built in addPositionEntries and handed in whole; the map only stores them and finds
     * them by PositionEntry.
     */
    private final ArrayProxyMap<PositionEntry, PositionTablePositionRowEntry> positionRowEntries = new ArrayProxyMap<>(
            PositionTablePositionRowEntry.class, POSITION_KEY_ACCESSOR, ArrayProxyMap.noCreator());
    private final ArrayProxyMap<OrderStatus, WorkingOrderSummaryPositionTableRowEntry> workingRowEntries = new ArrayProxyMap<>(
            WorkingOrderSummaryPositionTableRowEntry.class, WORKING_KEY_ACCESSOR, ArrayProxyMap.noCreator());

    /**
     * Non-null only while summary mode has live statuses; reset to null when its last status is
     * removed, so the next add builds a fresh row.
     */
    private SimpleWorkingOrderSummaryPositionTableRowEntry workingOrdersSummaryRow;

    private final PositionRowEntryStatsUpdater statisticsUpdater;
    private final PositionTableUniqueRowEntry header;

    /**
     * Index ranges are ignored; only the affected items are passed on.
     */
    private final BouleArrayObserver<PositionEntry> positionEntriesArrayObserver = new BouleArrayObserver<>(new BouleArrayObserver.Callback<PositionEntry>() {
        @Override
        public void removedItems(final List<PositionEntry> items, final int startIndex, final int endIndex) {
            removePositionEntries(items);
        }

        @Override
        public void addedItems(final List<PositionEntry> items, final int startIndex, final int endIndex) {
            addPositionEntries(items);
        }
    });
    private final BouleArrayObserver<OrderStatus> orderStatusArrayObserver = new BouleArrayObserver<>(new BouleArrayObserver.Callback<OrderStatus>() {
        @Override
        public void removedItems(final List<OrderStatus> items, final int startIndex, final int endIndex) {
            removeWorkingEntries(items);
        }

        @Override
        public void addedItems(final List<OrderStatus> items, final int startIndex, final int endIndex) {
            addWorkingEntries(items);
        }
    });
    private final LoopRunnable hasMoreThanOneAccountUpdater;

    private final PositionTableState tableState;

    @AssistedInject
    public PositionTableRowManager(@Assisted final UniquePositionEntries uniquePositionEntries,
                                   @Assisted final BouleArray<OrderStatus> workingOrderStatuses,
                                   @Assisted final PositionTableSortManager sortManager,
                                   final QuoteService quoteService,
                                   final RunLoop runLoop,
                                   final AccountStatisticsUpdateManager accountStatisticsUpdateManager,
                                   final PositionTableState tableState) {
        super(sortManager);

        this.uniquePositionEntries = uniquePositionEntries;
        this.quoteService = quoteService;
        this.accountStatisticsUpdateManager = accountStatisticsUpdateManager;
        this.workingOrderStatuses = workingOrderStatuses;
        this.tableState = tableState;
        // targetSecurity is set before statisticsUpdater and header because the updater takes it,
        // and the header is built after the updater because it uses the updater's summary
        // statistics.
        this.targetSecurity = determineTargetSecurityForFormatting(uniquePositionEntries.getValidEntries(),
                uniquePositionEntries.getUnderlyingSecurity());
        this.statisticsUpdater = new PositionRowEntryStatsUpdater(accountStatisticsUpdateManager, targetSecurity);
        this.header = PositionRowEntryUtil.buildHeader(quoteService, this,
                uniquePositionEntries, statisticsUpdater.getSummaryPositionStatistics());

        // The observers are attached only after the header and maps exist, so the callbacks always
        // have somewhere to put rows.
        positionEntriesArrayObserver.setSource(uniquePositionEntries.getEntries(), true);
        orderStatusArrayObserver.setSource(workingOrderStatuses, true);
        // Registers both row maps with the sort updater; tearDown unregisters the same two maps.
        sortManager.getSortUpdater()
                .on(positionRowEntries)
                .on(workingRowEntries);
        hasMoreThanOneAccountUpdater = RunLoopUpdater.wrap(runLoop.debounce(33L,
                this::updateHasMoreThanOneAccount))
                .on(positionRowEntries);
        // Scheduled once so the flag is computed for the initial rows without waiting for a
        // change.
        hasMoreThanOneAccountUpdater.schedule();
    }

    /**
     * if all valid entries are option entries, format with the first option's security,
     * otherwise, default it to the underlying
     */
    public static Security determineTargetSecurityForFormatting(final List<PositionEntry> validEntries,
                                                                final Security underlyingSecurity) {
        // With three valid entries that are all options, the first option's security is returned;
        // with two options out of three, or none, or an empty list, the underlying is returned.
        final List<PositionEntry> optionEntries = SecurityEntriesUtil.getOptionEntries(validEntries);

        if (optionEntries.isEmpty())
            return underlyingSecurity;
        else if (optionEntries.size() == validEntries.size())
            return optionEntries.get(0).getSecurity();
        else
            return underlyingSecurity;
    }

    /**
     * Compares each row's account with the first row's by equals and stops at the first mismatch:
     * rows in accounts A, A, B give true at the third row, while no rows or a single account give
     * false.
     */
    private void updateHasMoreThanOneAccount() {
        boolean update = false;
        if (positionRowEntries.isEmpty()) {
            setHasMoreThanOneAccount(update);
            return;
        }

        final Account account = positionRowEntries.get(0).getAccount();
        for (final PositionTableRowEntry rowEntry : getPositionRowEntries()) {
            if (!account.equals(rowEntry.getAccount())) {
                update = true;
                break;
            }
        }

        setHasMoreThanOneAccount(update);
    }

    public PositionTableUniqueRowEntry getHeader() {
        return header;
    }

    /**
     * Clears any group result after setting the entries, so setPositionGroupResult must be called
     * after this, or its value is lost.
     */
    public void setVisiblePositionEntries(final List<PositionEntry> positionEntries) {
        statisticsUpdater.setPositionEntries(positionEntries);

        // we might want a better abstraction to enforce this?
        statisticsUpdater.setPositionGroupResult(null);
    }

    public void setPositionGroupResult(final PositionTableSorterPositionGroupResult positionGroupResult) {
        this.statisticsUpdater.setPositionGroupResult(positionGroupResult);
    }

    public BouleArray<PositionTablePositionRowEntry> getPositionRowEntries() {
        return positionRowEntries;
    }

    @Override
    public BouleArray<WorkingOrderSummaryPositionTableRowEntry> getWorkingRowEntries() {
        return workingRowEntries;
    }

    private void addWorkingEntries(final List<OrderStatus> items) {
        // The summary setting is read at each change, so the mode in force at removal must match
        // the one used when the same statuses were added.
        if (tableState.summarizeWorkingOrders())
            addWorkingEntriesToSimpleSummary(items);
        else {
            final List<WorkingOrderSummaryPositionTableRowEntry> mapped = items.stream()
                    .map(orderStatus -> PositionRowEntryUtil.buildOrderStatusRowEntry(orderStatus, this))
                    .collect(Collectors.toList());
            workingRowEntries.addAll(mapped);
        }
    }

    /**
     * An empty batch returns early so no empty summary row is ever created; the first non-empty
     * batch seeds the row with its first status and puts it in the map once, and every batch, the
     * first included, then adds its statuses to it.
     */
    private void addWorkingEntriesToSimpleSummary(final List<OrderStatus> items) {
        if (items.isEmpty())
            return;

        // TODO: position summary data
        if (workingOrdersSummaryRow == null) {
            workingOrdersSummaryRow = new SimpleWorkingOrderSummaryPositionTableRowEntry(items.get(0), this);
            workingRowEntries.add(workingOrdersSummaryRow);
        }

        workingOrdersSummaryRow.addOrderStatuses(items);
    }

    /**
     * In per-order mode rows are removed by matching OrderStatus through WORKING_KEY_ACCESSOR.
     */
    private void removeWorkingEntries(final List<OrderStatus> items) {
        if (tableState.summarizeWorkingOrders())
            removeWorkingEntriesFromSimpleSummary(items);
        else
            workingRowEntries.removeByKeys(items);
    }

    /**
     * Expects the summary row to exist, which holds only if these statuses were added while
     * summarizing; once the row holds no statuses it leaves the map and the field is cleared.
     */
    private void removeWorkingEntriesFromSimpleSummary(final List<OrderStatus> items) {
        workingOrdersSummaryRow.removeOrderStatuses(items);
        if (workingOrdersSummaryRow.getOrderStatuses().isEmpty()) {
            // we just dumped the row
            workingRowEntries.remove(workingOrdersSummaryRow);
            workingOrdersSummaryRow = null;
        }
    }

    /**
     * Builds all rows into a list sized to the batch, then adds them with a single addAll.
     */
    private void addPositionEntries(final List<PositionEntry> items) {
        final List<PositionTablePositionRowEntry> mapped = new ArrayList<>(items.size());
        for (final PositionEntry positionEntry : items) {
            mapped.add(PositionRowEntryUtil.buildPositionRowEntry(quoteService, this, positionEntry));
        }
        positionRowEntries.addAll(mapped);
    }

    /**
     * Matches rows through POSITION_KEY_ACCESSOR, so only rows built from these exact entries are
     * removed.
     */
    private void removePositionEntries(final List<PositionEntry> items) {
        positionRowEntries.removeByKeys(items);
    }

    /**
     * Unregisters the row maps from the sort updater and detaches both observers, so later changes
     * to the source arrays no longer create or remove rows.
     */
    @Override
    public void tearDown() {
        super.tearDown();
        statisticsUpdater.tearDown();
        sortManager.getSortUpdater()
                .off(positionRowEntries)
                .off(workingRowEntries);
        positionEntriesArrayObserver.setSource(null);
        orderStatusArrayObserver.setSource(null);
    }

    public boolean hasPositionRowEntries() {
        return !positionRowEntries.isEmpty();
    }

    @Override
    public boolean hasWorkingRowEntries() {
        // In summary mode this is true whenever the single summary row exists.
        return !workingRowEntries.isEmpty();
    }

    public UniquePositionEntries getUniquePositionEntries() {
        return uniquePositionEntries;
    }

    public AccountStatisticsUpdateManager getAccountStatisticsUpdateManager() {
        return accountStatisticsUpdateManager;
    }

    @Override
    public BouleArray<OrderStatus> getWorkingOrderStatuses() {
        return workingOrderStatuses;
    }

    /**
     * Fixed at construction; see determineTargetSecurityForFormatting.
     */
    public Security getTargetSecurity() {
        return targetSecurity;
    }

    /**
     * Read from the unique entries on each call, unlike targetSecurity.
     */
    public Security getUnderlyingSecurity() {
        return uniquePositionEntries.getUnderlyingSecurity();
    }
}
