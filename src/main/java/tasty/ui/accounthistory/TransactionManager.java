/*
 * Holds the shared state behind the transaction history views: the filter, a paginated transaction
 * list, the row selection and a single totals row. Filter property changes pass through a
 * debounced updater that clears the selection and reschedules loading. Any change to the selection
 * or to the loaded list schedules a single recomputation of the totals row. The totals row sums
 * the selected rows, or every loaded row when nothing is selected. The current list, the totals
 * row and the filter dates also feed the CSV export and the export file name.
 */
package tasty.ui.accounthistory;

import com.dough.boule.BouleArray;
import com.dough.runloop.RunLoopUpdater;
import com.dough.trade.model.CostBuilder;
import com.dough.trade.model.TradeSession;
import com.dough.trade.model.Transaction;
import com.dough.trade.model.TransactionFilter;
import com.dough.trade.service.TransactionService;
import com.dough.tw.net.AppTwSession;
import com.dough.util.CsvExportHelper;
import com.dough.util.CsvWriter;
import com.dough.util.DateHelper;
import com.dough.util.DoughLoggerFactory;
import com.dough.util.RequestState;
import com.google.j2objc.annotations.ObjectiveCName;

import dagger.Lazy;
import dagger.Reusable;

import java.util.Date;

import javax.inject.Inject;

import jsinterop.annotations.JsMethod;
import jsinterop.annotations.JsProperty;

import tasty.common.util.StringUtil;
import tasty.runloop.RunLoop;
import tasty.ui.boule.table.BouleColumnTextBundleFactory;
import tasty.ui.util.CsvUtil;

/**
 * This class contains the shared logic for a Transaction Manager.
 * <p>
 * Specifically, shared logic includes fetching transactions with filters and
 * pagination.
 */
@Reusable
@ObjectiveCName("TWTransactionManager")
public class TransactionManager {

	/**
	 * A burst of filter edits spaced closer than this delay collapses into one refresh.
	 */
	private final static long DEBOUNCE_DELAY = 200l;

	protected final TransactionFilterState transactionFilterState;
	protected final TransactionPaginationHelper transactionPaginationHelper;
    /**
     * A single shared instance is rewritten in place on each recompute, so anything holding it
     * sees the new totals without fetching a new object.
     */
    protected final Transaction totalsTransaction = new Transaction(null, null);
    protected final SelectedTransactionsManager selectedTransactionsManager;

    private final RunLoopUpdater selectedTransactionsDebounceUpdater;
    private final RunLoopUpdater filterChangedDebounceUpdater;
    /**
     * Lazy, so the columns manager is only built on the first call to getColumnsManager.
     */
    private final Lazy<TransactionPaginatedColumnsManager> columnsManager;
    private final AppTwSession twSession;
    private final BouleColumnTextBundleFactory columnTextBundleFactory;


    @Inject
    public TransactionManager(TransactionService transactionService, RunLoop runLoop, TradeSession tradeSession, SelectedTransactionsManager selectedTransactionsManager, DoughLoggerFactory loggerFactory, Lazy<TransactionPaginatedColumnsManager> columnsManager, AppTwSession twSession, BouleColumnTextBundleFactory columnTextBundleFactory, TransactionFilterState transactionFilterState) {
        this.selectedTransactionsManager = selectedTransactionsManager;
        this.twSession = twSession;
        this.columnTextBundleFactory = columnTextBundleFactory;
        this.transactionFilterState = transactionFilterState;
        this.transactionPaginationHelper = new TransactionPaginationHelper(transactionService, runLoop, transactionFilterState, loggerFactory);

	    // Every filter property is watched, and each change restarts the debounce timer before
	    // forceRefresh runs.
	    this.filterChangedDebounceUpdater = RunLoopUpdater
                .wrap(runLoop.debounce(DEBOUNCE_DELAY, (Runnable) this::forceRefresh))
                .on(transactionFilterState, TransactionFilterState.Property.values());

		// scheduleOnce coalesces selection changes and list changes into one totals recomputation.
		this.selectedTransactionsDebounceUpdater = RunLoopUpdater
                .wrap(runLoop.scheduleOnce(this::handleSelectedTransactionChanged))
                .on(selectedTransactionsManager.getSelectedTransactions())
                .on(transactionPaginationHelper.getTransactions());

	    // Links the filter's account to the session's current account in both directions, so
	    // switching either one updates the other.
	    transactionFilterState.accountProperty().bindBothWays(tradeSession.currentAccountProperty());
	    // Default filter covers every transaction type from the start of today to the end of
	    // today.
	    transactionFilterState.setTransactionFilter(TransactionFilter.ANY);
	    transactionFilterState.setStartDate(((DateHelper) DateHelper.now().setToStartOfDay()).toDate());
	    transactionFilterState.setEndDate(DateHelper.now().setToEndOfDay().toDate());

	    this.columnsManager = columnsManager;

	    // The selection manager receives the live paginated list as its full item set, so any
	    // select-all and lookups work against the rows currently loaded.
	    getSelectedTransactionsManager().setAllItems(transactionPaginationHelper.getTransactions());
	}

	private void forceRefresh() {
	    // The selection is dropped before reloading, which makes the totals fall back to the whole
	    // list.
	    selectedTransactionsManager.clear();
	    transactionPaginationHelper.schedule();
	}

	public void doRefresh() {
		selectedTransactionsManager.clear();
		transactionPaginationHelper.refresh();
	}

	public RequestState loadNextPage() {
		return transactionPaginationHelper.loadNextPage();
	}

	/**
	 * With no end date this does nothing. It reloads only when the range ends today and the first
	 * page is showing, so a user who has paged further is not sent back to the start.
	 */
	public void refreshIfLive() {
	    Date endDate = transactionFilterState.getEndDate();

	    if (null == endDate)
	        return;

	    if (shouldRefresh(endDate, new Date()) && transactionPaginationHelper.isFirstPage()) {
	        transactionPaginationHelper.refresh();
	    }
	}

	/**
	 * The day is taken from now, and the time of day is ignored. With now at 10:00 today, an end
	 * date of today at 23:59 gives true and an end date of yesterday gives false.
	 */
	static boolean shouldRefresh(Date transactionEndDate, Date now) {
		final DateHelper endOfToday = DateHelper.withDate(now).setToEndOfDay();
		return endOfToday.isSameYearMonthDay(transactionEndDate);
	}

	private void handleSelectedTransactionChanged() {
		// An empty selection totals every loaded row and shows the pagination text. Otherwise only
		// the selected rows are totalled, and the label carries the selected count and a row/rows
		// word chosen by pluralize.
		if (selectedTransactionsManager.isEmpty()) {
			setTotals(transactionPaginationHelper.getTransactions());
			totalsTransaction.setDescription(transactionPaginationHelper.getPaginationDescription());
		} else {
			BouleArray<Transaction> selectedTransactions = selectedTransactionsManager.getSelectedTransactions();
			setTotals(selectedTransactions);
			totalsTransaction.setDescription("Selected " + selectedTransactions.size() + " " + StringUtil.pluralize(selectedTransactions.size(), "row", "rows"));
		}
	}

	/**
	 * Fees, value without fees and commission are summed by separate builders. An empty list
	 * leaves each builder untouched, and whatever toCost returns for that state is written.
	 */
	private void setTotals(BouleArray<Transaction> transactions) {
		CostBuilder feeCostBuilder = new CostBuilder();
		CostBuilder amountCostBuilder = new CostBuilder();
        CostBuilder commissionCostBuilder = new CostBuilder();
		for (Transaction transaction : transactions) {
			feeCostBuilder.adjust(transaction.getTransactionFees());
			amountCostBuilder.adjust(transaction.getValueWithoutFees());
			commissionCostBuilder.adjust(transaction.getCommission());
		}

		totalsTransaction.setTransactionFees(feeCostBuilder.toCost());
		totalsTransaction.setValueWithoutFees(amountCostBuilder.toCost());
        totalsTransaction.setCommission(commissionCostBuilder.toCost());
	}

	@JsProperty
	public Transaction getTotalsTransaction() {
		return totalsTransaction;
	}

	@JsProperty
	public BouleArray<Transaction> getTransactions() {
		return transactionPaginationHelper.getTransactions();
	}

	public String getPaginationDescription() {
		return transactionPaginationHelper.getPaginationDescription();
	}

    @JsProperty
    public SelectedTransactionsManager getSelectedTransactionsManager() {
        return selectedTransactionsManager;
    }

    @JsProperty
	public TransactionFilterState getTransactionFilterState() {
		return transactionFilterState;
	}

	@JsProperty
	public TransactionPaginationHelper getTransactionPaginationHelper() {
		return transactionPaginationHelper;
	}

    @JsProperty
    public TransactionPaginatedColumnsManager getColumnsManager() {
        return columnsManager.get();
    }

    @JsMethod
    public String createCsvExportFilename() {
        // The name combines the current account, a fixed transactions_history tag and the filter's
        // start and end dates.
        return CsvUtil.createExportCsvFilename(twSession.getCurrentAccount(),
                "transactions_history",
                transactionFilterState.getStartDate(),
                transactionFilterState.getEndDate()
        );
    }

    @JsMethod
    public CsvExportHelper exportToCsv(CsvWriter csvWriter) {
        // The helper is sized to the transaction column count, filled from this manager's data,
        // and handed back for the caller to finish the write.
        CsvExportHelper csvExportHelper = new CsvExportHelper(
                csvWriter,
                AccountHistoryExportToCsv.getTransactionsColumnCount()
        );
        AccountHistoryExportToCsv.exportTransactions(csvExportHelper, this);
        return csvExportHelper;
    }
}
