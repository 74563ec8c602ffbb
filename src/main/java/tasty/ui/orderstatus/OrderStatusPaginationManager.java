/*
 * Keeps an observable, status-filtered list of order statuses that combines live statuses from
 * UnderlyingOrderStatusesManager with pages of history fetched from OrderStatusService.
 * mergeAdapter feeds both into merged, with live statuses as the primary source and fetched pages
 * as the secondary source. statusFilter reads merged and is built with finalObservableList, the
 * list that getOrderStatuses exposes. Changes to the input filter, the selected accounts or the
 * filter states schedule a debounced fetchFirstPage, which resets paging and swaps sources;
 * completion handlers append items and rerun doStatusFilter. lastTotalItems ties later pages to
 * the first page's server total.
 */
package tasty.ui.orderstatus;

import com.dough.boule.BouleArray;
import com.dough.boule.BouleObject;
import com.dough.boule.ChangeEvent;
import com.dough.boule.Key;
import com.dough.boule.TearDownable;
import com.dough.boule.util.BouleUtil;
import com.dough.runloop.RunLoopUpdater;
import com.dough.trade.model.Account;
import com.dough.trade.model.DaysBack;
import com.dough.trade.model.OrderStatus;
import com.dough.trade.model.OrderStatusState;
import com.dough.trade.model.Security;
import com.dough.trade.service.OrderStatusService;
import com.dough.ui.manager.SelectedAccountsManager;
import com.dough.util.ArrayProxyMap;
import com.dough.util.BouleArrayMergeAdapter;
import com.dough.util.CsvExportHelper;
import com.dough.util.CsvWriter;
import com.dough.util.DateHelper;
import com.dough.util.DoughLogger;
import com.dough.util.DoughLoggerFactory;
import com.dough.util.PaginatedResponse;
import com.dough.util.Pagination;
import com.dough.util.RequestState;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Set;

import javax.inject.Inject;

import jsinterop.annotations.JsMethod;
import jsinterop.annotations.JsProperty;
import jsinterop.annotations.JsType;

import tasty.runloop.Debounce;
import tasty.runloop.RunLoop;
import tasty.ui.preferences.MiniOrderStatusPreferences;
import tasty.ui.util.CsvUtil;

public class OrderStatusPaginationManager extends BouleObject {
  /**
   * Page size sent with every first-page request.
   */
  public static final int PER_PAGE = 100;


  @JsType
  public enum Property implements Key {
    loading,
    liveOrdersIncluded,
    paginationDescription
  }

  /**
   * Builds an order-status map keyed through OrderStatus.KEY_ACCESSOR, passing cacheSize through;
   * used for both internal lists and for each fetched first page.
   */
  static ArrayProxyMap<String, OrderStatus> createOrderStatuses(int cacheSize) {
    return new ArrayProxyMap<>(OrderStatus.class, cacheSize, OrderStatus.KEY_ACCESSOR,
        ArrayProxyMap.noCreator());
  }

  private final DoughLogger logger;

  private final UnderlyingOrderStatusesManager orderStatusesManager;

  private final OrderStatusService orderStatusService;
  private final SelectedAccountsManager selectedAccountsManager;
  private final OrderStatusInputFilter inputFilter = new OrderStatusInputFilter();
  private final OrderStatusStateFilter statusFilter;
  private final RunLoopUpdater fetchOrderStatusesDebounce;
  private final Debounce applyStatusFilterDebounce;


  /* Non-cleared sources */
  private final ArrayProxyMap<String, OrderStatus> merged = createOrderStatuses(10);
  /**
   * Relies on values() returning an ArrayList, so capacity can be trimmed or reserved directly as
   * pages arrive.
   */
  private final ArrayList<OrderStatus> mergedBackingList = (ArrayList<OrderStatus>)merged.values();

  private final BouleArrayMergeAdapter<OrderStatus> mergeAdapter = new BouleArrayMergeAdapter<>(
      merged);

  /* Cleared destination */
  private final ArrayProxyMap<String, OrderStatus> finalObservableList = createOrderStatuses(10);
  private final ArrayList<OrderStatus> finalBackingList = (ArrayList<OrderStatus>)finalObservableList.values();

  /**
   * Current server request, replaced by each next-page request; null means no paging is active, so
   * hasNextPage is false and loadNextPage returns an error.
   */
  private PaginatedResponse<OrderStatus> paginatedResponse;
  /**
   * -1 until a first page loads; later pages must report the same total.
   */
  private int lastTotalItems = -1;

  @Inject
  public OrderStatusPaginationManager(DoughLoggerFactory doughLoggerFactory, RunLoop runLoop,
      UnderlyingOrderStatusesManager orderStatusesManager, OrderStatusService orderStatusService,
      SelectedAccountsManager selectedAccountsManager) {

    super();

    logger = doughLoggerFactory.getLogger(getClass());

    this.orderStatusesManager = orderStatusesManager;

    this.orderStatusService = orderStatusService;
    this.selectedAccountsManager = selectedAccountsManager;

    // Default range is the current day, which together with a live end date skips the server
    // request.
    inputFilter.setDaysBack(DaysBack.TODAY);

    // Debounce new request and reset of input changes.
    fetchOrderStatusesDebounce = RunLoopUpdater
        .wrap(runLoop.debounce( 200, this::fetchFirstPage))
        .on(inputFilter, OrderStatusInputFilter.Property.values())
        .on(selectedAccountsManager);

    // Fetch
    scheduleFirstPageFetch();

    // Debounce status filter
    applyStatusFilterDebounce = runLoop.debounce( 33L, this::doStatusFilter);
    // The first fetch scheduled above waits out its 200 ms debounce, and fetchFirstPage reads
    // statusFilter's states, so the filter is assigned here before that runs.
    statusFilter = new OrderStatusStateFilter(null, finalObservableList);
    statusFilter.setSource(merged);
    statusFilter.addObserver(changeEvent -> {
      // States are also sent with the request, so reload when they change.
      applyStatusFilterDebounce.schedule();
      // The 33 ms refilter gives quick local feedback, and the 200 ms refetch follows because the
      // states are part of the request.
      fetchOrderStatusesDebounce.schedule();
    });

  }

  @JsMethod
  public void scheduleFirstPageFetch() {
    fetchOrderStatusesDebounce.schedule();
  }

  /**
   * Restarts paging from scratch; clearing the secondary source drops every previously loaded page
   * from merged before new sources are chosen.
   */
  private void fetchFirstPage() {
    this.setLoading(true);

    this.paginatedResponse = null;
    this.lastTotalItems = -1;
    this.setPaginationDescription(null);
    this.mergeAdapter.setSecondarySource(null);

    Security underlying = this.inputFilter.getSecurity();

    // A live end date makes the live statuses the primary source, narrowed to one underlying when
    // the input filter has a security.
    if (this.inputFilter.isLiveEndDate()) {
      this.setLiveOrdersIncluded(true);
      if (null == underlying) {
        this.mergeAdapter.setPrimarySource(orderStatusesManager.getAllStatuses());
      } else {
        this.mergeAdapter.setPrimarySource(orderStatusesManager.get(underlying));
      }

      // A single live day is covered by the live statuses alone.
      if (this.inputFilter.isStartDateEndDateSame()) {
        // No request is made here, so paginatedResponse stays null and the description falls back
        // to list sizes.
        this.doStatusFilter();
        this.setLoading(false);
        return;
      }
    } else {
      this.setLiveOrdersIncluded(false);
      // Without a live end date only server pages feed merged.
      this.mergeAdapter.setPrimarySource(null);
    }
    // Releases capacity grown by earlier pages now that the secondary source is cleared.
    this.mergedBackingList.trimToSize();
    this.finalBackingList.trimToSize();

    Collection<Account> selectedAccounts = this.selectedAccountsManager.getObservableSelectedAccounts();

    // No accounts means nothing to request; any live statuses already set remain.
    if (selectedAccounts.isEmpty()) {
      this.setLoading(false);
      return;
    }

    // Widens the range to whole days, so identical start and end dates still span from midnight to
    // the end of that day.
    Date startDate = DateHelper.withDate(this.inputFilter.getStartDate()).setToStartOfDay().toDate();
    Date endDate = DateHelper.withDate(this.inputFilter.getEndDate()).setToEndOfDay().toDate();
    Collection<OrderStatusState> states = this.statusFilter.getStates();

    this.paginatedResponse = this.orderStatusService
        .getOrderStatusesFirstPage(PER_PAGE, selectedAccounts, startDate, endDate,
            underlying, states);
    // A null response from the service ends loading with no pagination.
    if(null ==  this.paginatedResponse ){
      this.setLoading(false);
      return;
    }
    this.paginatedResponse.addCompleteListener(this::handleFirstPageCompleted);

  }

  /**
   * Applies the first page: builds a new secondary source from its items and records the server
   * total.
   */
  private void handleFirstPageCompleted(RequestState requestState) {
    if (null == this.paginatedResponse) {
      this.setLoading(false);
      return;
    }

    // Ignores completions from a response that a newer fetch or next-page request has already
    // replaced.
    if (requestState == this.paginatedResponse) {
      if (paginatedResponse.isLoaded()) {
        // Size capacity of caches to accommodate to fairly avoid some unnecessary allocations.
        int minCapacity = this.mergedBackingList.size() + this.paginatedResponse.getItems().size();

        // Capacity for merged maps/arrays
        this.mergedBackingList.ensureCapacity(minCapacity);
        // Reserves room for both lists at once; for example, 40 merged items plus a 100-item page
        // reserves 140.
        this.finalBackingList.ensureCapacity(minCapacity);

        BouleArray<OrderStatus> secondarySource = createOrderStatuses(
            paginatedResponse.getItems().size());
        secondarySource.addAll(paginatedResponse.getItems());

        // Track total items so we know that the items we're getting means we're in sync when filter, etc changes.
        this.lastTotalItems = this.paginatedResponse.getPagination().getTotalItems();

        this.mergeAdapter.setSecondarySource(secondarySource);
        // The pending debounced filter is cancelled because the filter runs immediately below.
        this.applyStatusFilterDebounce.cancel();
        this.doStatusFilter();
      } else {
        // On failure the description shows the error instead of counts.
        this.setPaginationDescription(this.paginatedResponse.getErrorMessage());
      }
    }
    this.setLoading(false);
  }
  /**
   * Returns a RequestState that completes when the next page has been applied; only a loaded,
   * non-last current response may be advanced, so a second call while a page loads returns an
   * error.
   */
  @JsMethod
  public RequestState loadNextPage(){

    if (null == this.paginatedResponse) {
      // No current request.
      return RequestState.error("No next page");
    }
    if ( this.paginatedResponse.isLastPage()){
      return RequestState.error("No next page");
    }

    if(!this.paginatedResponse.isLoaded()){
      return RequestState.error("Previous request still loading");
    }

    // If the service returns null, paginatedResponse becomes null and hasNextPage turns false
    // until the next first-page fetch.
    this.paginatedResponse = this.orderStatusService.getOrderStatusesNextPage(paginatedResponse);
    if(null != this.paginatedResponse){
      this.setPaginationDescription("Loading...");

      RequestState requestState = new RequestState();
      this.paginatedResponse.addCompleteListener(rs -> this.handleNextPageCompleted(rs, requestState));
      return requestState;
    } else {
      return RequestState.error("No next page");
    }
  }

  @JsProperty(name = "hasNextPage")
  public boolean hasNextPage(){
    return (null != this.paginatedResponse && !this.paginatedResponse.isLastPage());
  }

  /**
   * paginatedRs is the server response and loadedRs the state returned to the caller; every path
   * syncs loadedRs with paginatedRs.
   */
  private void handleNextPageCompleted(RequestState paginatedRs, RequestState loadedRs) {

    // A newer request replaced this one, so its items are not appended.
    if (paginatedRs != this.paginatedResponse) {
      loadedRs.syncWithAnotherRequest(paginatedRs);
      return;
    }

    if (paginatedRs.isLoaded()) {
      PaginatedResponse<OrderStatus> pr = (PaginatedResponse<OrderStatus>) paginatedRs;
      int totalItems = pr.getPagination().getTotalItems();
      // If the first page reported 250 total and this page reports 251, the server set changed and
      // page offsets may no longer line up, so a full refetch is scheduled rather than appending.
      if (totalItems != this.lastTotalItems) {
        // State out of sync, need to catch back up
        this.fetchOrderStatusesDebounce.schedule();
        loadedRs.syncWithAnotherRequest(paginatedRs);
        return;
      }

      // Size capacity of caches to accommodate to fairly avoid some unnecessary allocations.
      int minCapacity = this.mergedBackingList.size() + pr.getItems().size();

      // Capacity for merged maps/arrays
      this.mergedBackingList.ensureCapacity(minCapacity);
      this.finalBackingList.ensureCapacity(minCapacity);

      // Appends to the secondary source, which mergeAdapter exposes through merged.
      this.mergeAdapter.getSecondarySource().addAll(pr.getItems());
      this.doStatusFilter();
    } else {
      // Failure, keep the previous state if any.
      logger.warn("Failed to load next page {}", paginatedRs.getDetailedStatus());
      // Items already loaded stay in place.
      this.setPaginationDescription(paginatedRs.getErrorMessage());
    }
    loadedRs.syncWithAnotherRequest(paginatedRs);
  }

  /**
   * Reapplies the state filter to merged and refreshes the counts.
   */
  private void doStatusFilter() {
    this.statusFilter.checkAll();
    this.updatePaginationDescription();
  }

  /**
   * Builds "shown/total"; with 30 shown, 120 merged and a server total of 250 this gives "30/250",
   * while 300 merged live items would give "30/300".
   */
  private void updatePaginationDescription() {
    int paginatedResponseTotal;
    if (null != this.paginatedResponse) {
      Pagination pagination = this.paginatedResponse.getPagination();
      // Without pagination data the shown count stands in for the server total.
      paginatedResponseTotal = null == pagination ? this.finalObservableList.size()
          : pagination.getTotalItems();
    } else {
      paginatedResponseTotal = 0;
    }
    int totalItems = Math.max(this.mergedBackingList.size(), paginatedResponseTotal);

    this.setPaginationDescription(finalObservableList.size() + "/" + totalItems);
  }

  @JsProperty
  public BouleArray<OrderStatus> getOrderStatuses() {
    return this.finalObservableList;
  }

  @JsProperty
  public boolean isLoading() {
    return loading;
  }

  /**
   * willTrigger captures the old and new values before assignment, and the event fires only after
   * the field changes; the other two setters follow the same order.
   */
  private void setLoading(boolean loading) {
    ChangeEvent event = this.willTrigger(Property.loading, this.loading, loading);
    this.loading = loading;
    this.trigger(event);
  }

  private boolean loading;

  public boolean isLiveOrdersIncluded() {
    return liveOrdersIncluded;
  }

  private void setLiveOrdersIncluded(boolean liveOrdersIncluded) {
    ChangeEvent event = this
        .willTrigger(Property.liveOrdersIncluded, this.liveOrdersIncluded, liveOrdersIncluded);
    this.liveOrdersIncluded = liveOrdersIncluded;
    this.trigger(event);
  }

  private boolean liveOrdersIncluded;

  @JsProperty
  public String getPaginationDescription() {
    return this.paginationDescription;
  }

  private void setPaginationDescription(String paginationDescription) {
    ChangeEvent event = this
        .willTrigger(Property.paginationDescription, this.paginationDescription,
            paginationDescription);
    this.paginationDescription = paginationDescription;
    this.trigger(event);
  }

  private String paginationDescription;

  @JsProperty
  public OrderStatusStateFilter getStatusFilter() {
    return this.statusFilter;
  }

  @JsProperty
  public OrderStatusInputFilter getInputFilter() {
    return this.inputFilter;
  }

  @JsMethod
  public String createCsvExportFilename() {
    return CsvUtil.createExportCsvFilename("activity");
  }

  @JsMethod
  public CsvExportHelper exportToCsv(CsvWriter csvWriter) {
    // We can't use paging while exporting.
    while(this.hasNextPage()){
      this.loadNextPage();
    }
    CsvExportHelper helper = new CsvExportHelper(csvWriter, 9);
    // Exports the filter's filtered statuses after the paging loop above.
    OrderStatusExportToCsv.exportToCsv(helper, this.getStatusFilter().getFilteredOrderStatuses());
    return helper;
  }

  /**
   * Preference flags are copied into statusFilter before the listener is added, so these initial
   * writes are not written back; the returned TearDownable removes both this listener and the
   * input filter's preference binding.
   */
  public TearDownable loadAndBindToPreference(MiniOrderStatusPreferences preference) {
    this.statusFilter.setIncludesWorking(preference.getIncludesWorking());
    this.statusFilter.setIncludesCanceled(preference.getIncludesCanceled());
    this.statusFilter.setIncludesOther(preference.getIncludesOther());
    this.statusFilter.setIncludesFilled(preference.getIncludesFilled());

    return BouleUtil.multiTearDown(
        this.statusFilter.addSimpleListener(changeEvent -> {
          // Each visual state present in the filter sets the matching preference flag, and an
          // absent state clears it.
          Set<VisualOrderStatusState> visualOrderStatusStateSet = this.statusFilter
              .getVisualStates();
          preference.setIncludesWorking(
              visualOrderStatusStateSet.contains(VisualOrderStatusState.WORKING));
          preference.setIncludesFilled(
              visualOrderStatusStateSet.contains(VisualOrderStatusState.FILLED));
          preference.setIncludesCanceled(
              visualOrderStatusStateSet.contains(VisualOrderStatusState.CANCELED));
          preference.setIncludesOther(
              visualOrderStatusStateSet.contains(VisualOrderStatusState.OTHER));
        }),
        this.inputFilter.loadAndBindToPreferences(preference)
    );
  }

}
