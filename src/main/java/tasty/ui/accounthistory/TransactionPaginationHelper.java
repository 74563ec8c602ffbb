/*
 * Loads an account's transactions page by page, based on the filter state, and collects every
 * loaded row into one observable array. It publishes the loading flag, a row-count description and
 * a next-page flag as change events. schedule() runs a debounced fetchFirstPage, which clears
 * everything, reads the account, dates, security and asset type from the filter state, and starts
 * a first-page request. loadNextPage chains further requests from the current response. The
 * current paginatedResponse also works as a token: completion callbacks for a response that has
 * since been replaced do not append rows.
 */
package tasty.ui.accounthistory;

import com.dough.boule.BouleArray;
import com.dough.boule.BouleObject;
import com.dough.boule.ChangeEvent;
import com.dough.boule.Key;
import com.dough.runloop.RunLoopUpdater;
import com.dough.trade.model.Account;
import com.dough.trade.model.AssetType;
import com.dough.trade.model.Security;
import com.dough.trade.model.Transaction;
import com.dough.trade.model.TransactionFilter;
import com.dough.trade.service.TransactionService;
import com.dough.util.ArrayProxy;
import com.dough.util.DateHelper;
import com.dough.util.DoughLogger;
import com.dough.util.DoughLoggerFactory;
import com.dough.util.PaginatedResponse;
import com.dough.util.Pagination;
import com.dough.util.RequestState;
import com.dough.util.WrappedRequestState;

import java.util.ArrayList;
import java.util.Date;

import jsinterop.annotations.JsMethod;
import jsinterop.annotations.JsProperty;
import jsinterop.annotations.JsType;

import tasty.runloop.RunLoop;

/**
 * This class provides the helper interface for pagination. Given a set of
 * filters and a page size it loads transactions, provide status for
 * pagination and to load further pages.
 *
 */
public class TransactionPaginationHelper extends BouleObject {
	@JsType
	public enum Property implements Key {
		loading,
		paginationDescription,
		nextPageLoaded
	}

	/**
	 * Page size for each first-page request; next-page requests are built from the previous
	 * response.
	 */
	public static final int PER_PAGE = 1000;
	private final DoughLogger logger;

	private final TransactionService transactionService;

	private final TransactionFilterState transactionsFilterState;
	private PaginatedResponse<Transaction> paginatedResponse;
	private final ArrayList<Transaction> backingList = new ArrayList<>();
	/**
	 * Rows are added through this array, which is the one exposed as the transactions property,
	 * while capacity is managed on backingList directly.
	 */
	private final BouleArray<Transaction> transactions = new ArrayProxy<>(backingList);
	private String paginationDescription;

	private boolean nextPageLoaded;
	private boolean loading;
	/**
	 * Total item count reported by the first page, or -1 before one has loaded; each next page's
	 * total is compared against it.
	 */
	private int lastTotalItems = -1;
	private RunLoopUpdater fetchFirstPageDebounce;

	public TransactionPaginationHelper(TransactionService transactionService, RunLoop runLoop, TransactionFilterState transactionsFilterState, DoughLoggerFactory loggerFactory) {
		logger = loggerFactory.getLogger(getClass());

		this.transactionService = transactionService;
		this.transactionsFilterState = transactionsFilterState;

		// Calls to schedule() made within the 200 debounce window collapse into one fetchFirstPage
		// run.
		this.fetchFirstPageDebounce = RunLoopUpdater.wrap(runLoop.debounce(200, (RunLoop.Callback) this::fetchFirstPage));
	}

	public void schedule() {
		fetchFirstPageDebounce.schedule();
	}

	/**
	 * Reloads only when a response exists and has completed, so it does nothing before the first
	 * load or while a request is in flight.
	 */
	public void refresh() {
		if (null != paginatedResponse) {
			if (paginatedResponse.isCompleted()) {
				schedule();
			}
		}
	}

	private void fetchFirstPage() {
		// Clear out current data
		this.paginatedResponse = null;
		this.lastTotalItems = -1;
		// Clearing first keeps rows from an older filter from mixing with the new result;
		// trimToSize releases capacity left by a large previous list.
		this.transactions.clear();
		this.backingList.trimToSize();
        setPaginationDescription(null);
        setNextPageLoaded(false);

		Account account = transactionsFilterState.getAccount();
		// Without an account the list stays empty and no request is made.
		if (null == account)
			return;

		// Widening to start and end of day makes the range include both whole boundary days.
		Date startDate = ((DateHelper) DateHelper.withDate(transactionsFilterState.getStartDate()).setToStartOfDay()).toDate();
		Date endDate = DateHelper.withDate(transactionsFilterState.getEndDate()).setToEndOfDay().toDate();
		Security security = transactionsFilterState.getSecurity();
		AssetType assetType = transactionsFilterState.getAssetType();

		this.paginatedResponse = getFilteredTransactionsFirstPage(account, startDate, endDate, security, assetType);
		if (null == this.paginatedResponse)
			return;

        setLoading(true);
		this.paginatedResponse.addCompleteListener(this::handleFirstPageCompleted);
	}

	private PaginatedResponse<Transaction> getFilteredTransactionsFirstPage(Account account, Date startDate, Date endDate, Security security, AssetType assetType) {
		// An explicit TransactionFilter takes precedence; otherwise the filter state's transaction
		// type is used.
		final TransactionFilter filter = transactionsFilterState.getTransactionFilter();
		if (null != filter) {
			return transactionService.getTransactionsFirstPage(PER_PAGE, account, filter, startDate, endDate, security, assetType);
		} else {
			return transactionService.getTransactionsFirstPage(PER_PAGE, account, transactionsFilterState.getTransactionType(), startDate, endDate, security, assetType);
		}
	}

	/**
	 * A null response means state was cleared after the request began, so only the loading flag is
	 * reset. A completion from an older response also only clears loading.
	 */
	public void handleFirstPageCompleted(RequestState state) {
	    if (null == paginatedResponse) {
	        setLoading(false);
	        return;
        }

	    if (state == this.paginatedResponse) {
	    	if (this.paginatedResponse.isLoaded()) {
				backingList.ensureCapacity(paginatedResponse.getItems().size());
				transactions.addAll(paginatedResponse.getItems());

				lastTotalItems = paginatedResponse.getPagination().getTotalItems();
				updatePaginationDescription();
			}
			else {
				setPaginationDescription(this.paginatedResponse.getErrorMessage());
			}
		}

        setLoading(false);
	}

	private void updatePaginationDescription() {
		Pagination pagination = this.paginatedResponse.getPagination();
		// For example, offset 1000 with 1000 current items and 2500 total gives "Showing 2000 of
		// 2500 rows".
		int visibleItems = pagination.getItemOffset() + pagination.getCurrentItemCount();
		int totalItems = pagination.getTotalItems();
		setPaginationDescription("Showing " + visibleItems + " of " + totalItems + " rows");
	}

	@JsProperty(name="hasNextPage")
	public boolean hasNextPage() {
		return null != paginatedResponse && !paginatedResponse.isLastPage();
	}

	// Next Page

	@JsMethod
	public WrappedRequestState<PaginatedResponse<Transaction>> loadNextPage() {
		if (null == paginatedResponse) {
			return WrappedRequestState.wrappedError("No next page");
		}

		if (paginatedResponse.isLastPage()) {
			return WrappedRequestState.wrappedError("No next page");
		}
	    // Blocks a second request while the current one is still pending, so pages are not
	    // requested twice or out of order.
	    if (!paginatedResponse.isLoaded()) {
	    	return WrappedRequestState.wrappedError("Previous request still loading");
	    }

	    // Replacing the current response makes completions of the previous request stale for the
	    // handler checks.
	    paginatedResponse = transactionService.getTransactionsNextPage(paginatedResponse);
	    if (null != paginatedResponse) {
	    	setPaginationDescription("Loading...");
            setLoading(true);
            paginatedResponse.addCompleteListener(this::handleNextPageCompleted);
			return WrappedRequestState.wrappedLegacyWithType(paginatedResponse);
        }
	    else {
	    	return WrappedRequestState.wrappedError("No next page");
		}
	}

	public void handleNextPageCompleted(RequestState state) {
	    // Completions from a superseded response are ignored; loading is cleared only if no
	    // response is current.
	    if (state != paginatedResponse) {
	        if (null == paginatedResponse) {
	            setLoading(false);
	        }
	        return;
	    }

	    if (state.isLoaded()) {
			// A changed total means rows shifted on the server, so appending this page could
			// duplicate or skip rows. The whole list is reloaded through refresh instead,
			// returning before loading is cleared.
			if (paginatedResponse.getPagination().getTotalItems() != lastTotalItems) {
				refresh();
				return;
			}
			// Grows capacity once for the incoming page instead of repeatedly during addAll.
			backingList.ensureCapacity(backingList.size() + paginatedResponse.getItems().size());
			transactions.addAll(paginatedResponse.getItems());
			updatePaginationDescription();
			setNextPageLoaded(true);
		} else {
			logger.warn("Failed to load next page {}", state.getDetailedStatus());
			setPaginationDescription(state.getErrorMessage());
		}

	  	setLoading(false);
	}

	@JsProperty
	public BouleArray<Transaction> getTransactions() {
		return transactions;
	}

	public boolean isFirstPage() {
		// With no response yet, the helper reports being on the first page.
		if (null == paginatedResponse)
			return true;
		return paginatedResponse.isFirstPage();
	}

	@JsProperty
	public String getPaginationDescription() {
		return paginationDescription;
	}

	private void setPaginationDescription(String paginationDescription) {
		// The change event is built from the old and new values before the field is assigned, and
		// fired only after the assignment.
		ChangeEvent changeEvent = willTrigger(Property.paginationDescription,
				this.paginationDescription, paginationDescription);
		this.paginationDescription = paginationDescription;
		trigger(changeEvent);
	}

	@JsProperty
	public boolean isLoading() {
		return loading;
	}

	private void setLoading(boolean loading) {
		ChangeEvent changeEvent = willTrigger(Property.loading,
				this.loading, loading);
		this.loading = loading;
		trigger(changeEvent);
	}

	public boolean isNextPageLoaded() {
		return nextPageLoaded;
	}

	private void setNextPageLoaded(boolean nextPageLoaded) {
		ChangeEvent changeEvent = willTrigger(Property.nextPageLoaded,
				this.nextPageLoaded, nextPageLoaded);
		this.nextPageLoaded = nextPageLoaded;
		trigger(changeEvent);
	}
}
