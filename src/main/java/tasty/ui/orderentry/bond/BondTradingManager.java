/*
 * Drives a bond-trading screen: it loads fixed-income instruments page by page into a map of rows
 * keyed by security, attaches settlement prices to those rows, and exposes the sorted rows, table
 * state and trading state to the UI. Changes to the date range or search string are debounced for
 * 200 ms and then start a full reload through refresh, while fetchNextPage appends further pages
 * using the pagination parameters of the last response. A shared loading flag and the latest page
 * request decide which response may update the rows, so a newer request makes older ones stale.
 * Choosing a security requests a lowest-quantity pricing snapshot. Orders go through preflight
 * into a confirmation state before submit places them and, on success, clears the trading state.
 */
package tasty.ui.orderentry.bond;

import com.dough.boule.BouleArray;
import com.dough.boule.BouleBooleanProperty;
import com.dough.boule.BouleBooleanReadOnlyProperty;
import com.dough.boule.BouleObject;
import com.dough.boule.Key;
import com.dough.boule.TearDownable;
import com.dough.boule.util.BouleUtil;
import com.dough.model.BondDetails;
import com.dough.model.BondPricingSnapshot;
import com.dough.model.SettlementPrice;
import com.dough.orderEntry.model.PreflightResult;
import com.dough.orderEntry.util.OrderEntryUtil;
import com.dough.runloop.RunLoopUpdater;
import com.dough.service.BondPricingSnapshotService;
import com.dough.service.FixedIncomeInstrumentsService;
import com.dough.service.SettlementPricesService;
import com.dough.trade.model.Action;
import com.dough.trade.model.AssetType;
import com.dough.trade.model.OrderEntry;
import com.dough.trade.model.OrderEntryLeg;
import com.dough.trade.model.OrderStatus;
import com.dough.trade.model.OrderStatusLeg;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.model.Security;
import com.dough.trade.model.SecurityEntry;
import com.dough.trade.model.TradeSession;
import com.dough.trade.service.OrderEntryService;
import com.dough.util.ArrayProxyMap;
import com.dough.util.PaginatedResponse;
import com.dough.util.WrappedRequestState;

import dagger.Reusable;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.inject.Inject;

import jsinterop.annotations.JsMethod;
import jsinterop.annotations.JsProperty;

import tasty.common.Quantity;
import tasty.runloop.Debounce;
import tasty.runloop.RunLoop;
import tasty.ui.orderentry.OrderEntryVisualState;

@Reusable
public class BondTradingManager extends BouleObject {
  public enum Property implements Key { loading }


  /**
   * Set true when a page request starts and false when the latest page request completes or no
   * next page request is made; fetchNextPage does nothing while it is true.
   */
  private final BouleBooleanProperty loading = new BouleBooleanProperty(this, Property.loading, false);
  private final BondPricingSnapshotService bondPricingSnapshotService;
  private final FixedIncomeInstrumentsService fixedIncomeInstrumentsService;
  private final SettlementPricesService settlementPricesService;
  private final BondTableState tableState;
  private final BondTableSortManager sortManager;
  private final BondPaginatedColumnsManager columnsManager;
  private final BondTradingState tradingState;
  private final TradeSession tradeSession;
  private final OrderEntryService orderEntryService;

  /**
   * Rows are found by their Security, and every caller checks findByKey for null; the same
   * instance is passed to the trading state factory and the sort manager.
   */
  private final ArrayProxyMap<Security, BondTableRowEntry> entries = new ArrayProxyMap<>(
    BondTableRowEntry.class, BondTableRowEntry.KEY_ACCESSOR, ArrayProxyMap.noCreator());
  private final RunLoopUpdater filterUpdater;
  /**
   * Latest page request, null until the first refresh; it serves both as the staleness check in
   * handlePage and as the source of the next pagination parameters.
   */
  private WrappedRequestState<PaginatedResponse<BondDetails>> prevPageResponse = null;


  @Inject
  public BondTradingManager(
    RunLoop runLoop,
    BondPricingSnapshotService bondPricingSnapshotService,
    FixedIncomeInstrumentsService fixedIncomeInstrumentsService,
    SettlementPricesService settlementPricesService,
    BondTableState tableState,
    BondPaginatedColumnsManager columnsManager,
    TradeSession tradeSession,
    OrderEntryService orderEntryService,
    BondTradingStateFactory bondTradingStateFactory
  ) {
    this.bondPricingSnapshotService = bondPricingSnapshotService;
    this.fixedIncomeInstrumentsService = fixedIncomeInstrumentsService;
    this.settlementPricesService = settlementPricesService;
    this.tableState = tableState;
    this.columnsManager = columnsManager;
    this.tradingState = bondTradingStateFactory.create(entries);
    this.tradeSession = tradeSession;
    this.orderEntryService = orderEntryService;

    // Several filter edits within 200 ms of each other end in a single refresh rather than one per
    // keystroke.
    this.filterUpdater = RunLoopUpdater.wrap(new Debounce(runLoop, 200, this::refresh));
    filterUpdater
      .on(tableState.getDateRange().startDateProperty())
      .on(tableState.getDateRange().endDateProperty())
      .on(tableState.searchStringProperty());
    this.registerForTearDown(BouleUtil.multiTearDown(
      filterUpdater,
      tradingState.securityProperty().addSimpleListener(newSecurity -> {
        // A cleared security is ignored, so a snapshot is only requested once a security has been
        // chosen.
        if (null != newSecurity) {
          getLowestQuantityPricingSnapshot();
        }
      })
    ));

    sortManager = new BondTableSortManager(runLoop, tableState, entries);
  }


  public TearDownable loadAndBindToPreference(BondTablePreferences preferences) {
    return getColumnsManager().loadAndBindToPreference(preferences);
  }




  @JsProperty
  public BondTableState getTableState() {
    return tableState;
  }

  public BondTableSortManager getSortManager() {
    return sortManager;
  }

  @JsProperty public BouleArray<BondTableRowEntry> getSortedEntries() {
    return sortManager.getSortedEntries();
  }

  @JsProperty
  public BondPaginatedColumnsManager getColumnsManager() {
    return columnsManager;
  }

  @JsProperty
  public BondTradingState getTradingState() {
    return tradingState;
  }

  @JsMethod public BondTableRowEntry getRowEntry(Security security) {
    return entries.findByKey(security);
  }

  /**
   * First copies each returned price onto its row, skipping securities whose row is gone. Then
   * every row in the whole map still lacking a price gets its own previous-day request, including
   * rows from earlier pages; for a page of 50 where 48 are priced, that means two extra requests
   * plus any older unpriced rows.
   */
  private WrappedRequestState<Void> fetchSettlementPrices(Collection<Security> securities) {
    return settlementPricesService.getSettlementPrices(AssetType.FIXED_INCOME, securities).thenApply(responseMap -> {
      for (Map.Entry<Security, SettlementPrice> mapEntry: responseMap.entrySet()) {
        BondTableRowEntry row = entries.findByKey(mapEntry.getKey());
        if (null != row) {
          row.setSettlementPrice(mapEntry.getValue());
        }
      }
      // Rows still without a settlement price fall back to the previous day's price
      Set<Map.Entry<Security, BondTableRowEntry>> rowsWithNilSettlementPrices = entries.entrySet().stream()
        .filter(entry -> entry.getValue().getSettlementPrice() == null)
        .collect(Collectors.toSet());
      for (Map.Entry<Security, BondTableRowEntry> mapEntry: rowsWithNilSettlementPrices) {
        settlementPricesService.getSettlementPricesPreviousDay(mapEntry.getKey())
          .thenAccept(previousDay -> {
            // The row is looked up again on completion because refresh may have cleared the map in
            // the meantime.
            BondTableRowEntry row = entries.findByKey(mapEntry.getKey());
            if (null != row) {
              row.setSettlementPrice(previousDay);
            }
          });
      }
      // The caller ignores the returned request, so nothing depends on this value.
      return null;
    });
  }

  private ArrayProxyMap<Security, BondTableRowEntry> handleBondDetailsPaginatedResponse(PaginatedResponse<BondDetails> paginatedResponse) {
    List<BondDetails> detailsList = paginatedResponse.getItems();
    // New rows are appended, so later pages add to rather than replace earlier ones; the shared
    // map is returned as the page result.
    entries.addAll(detailsList.stream().map(BondTableRowEntry::new).collect(Collectors.toList()));

    fetchSettlementPrices(detailsList.stream().map(BondDetails::getSecurity).collect(Collectors.toList()));

    setLoading(false);
    return entries;
  }

  public BouleBooleanReadOnlyProperty loadingProperty() {
    return loading.getReadOnlyProperty();
  }
  public boolean isLoading() {
    return loading.getValue();
  }
  private void setLoading(boolean loading) {
    this.loading.setValue(loading);
  }

  @JsMethod public WrappedRequestState<BouleArray<BondTableRowEntry>> refresh() {
    // Clearing first makes a new search replace the table contents instead of appending to them.
    entries.clear();

    // A search of " abc " is sent as "ABC"; the page size asked for is 50.
    String symbol = tableState.getSearchString().trim().toUpperCase();
    Date maturityDateAfter = tableState.getDateRange().getStartDate();
    Date maturityDateBefore = tableState.getDateRange().getEndDate();
    setLoading(true);

    return handlePage(fixedIncomeInstrumentsService.getFixedIncomePage(true, symbol, maturityDateAfter, maturityDateBefore, 50));
  }

  /** Handles the page while it is the latest one asked for; loading ends with it, also as an error. */
  private WrappedRequestState<BouleArray<BondTableRowEntry>> handlePage(WrappedRequestState<PaginatedResponse<BondDetails>> request) {
    // Recording the request before attaching listeners means an older request finishing later sees
    // a different prevPageResponse, leaves the loading flag alone and resolves to the current rows
    // without adding its own.
    prevPageResponse = request;
    request.addCompleteListener(unused -> {
      if (request == prevPageResponse) {
        setLoading(false);
      }
    });
    return request.thenApply(response -> request == prevPageResponse ? handleBondDetailsPaginatedResponse(response) : entries);
  }

  @JsMethod public WrappedRequestState<BouleArray<BondTableRowEntry>> fetchNextPage() {
    // Returns null rather than a request when there was no refresh yet, the last page has no value
    // (still pending or failed), or a load is running.
    if (null == prevPageResponse || null == prevPageResponse.getValue() || isLoading()) {
      return null;
    }
    setLoading(true);
    // When the service returns null, prevPageResponse becomes null too, so later calls return null
    // until refresh starts a new page sequence.
    prevPageResponse = fixedIncomeInstrumentsService.getFixedIncomePage(prevPageResponse.getValue().getNextPaginationParams());
    if (null == prevPageResponse) {
      setLoading(false);
      return WrappedRequestState.wrappedSuccess(entries);
    }
    return handlePage(prevPageResponse);
  }




  public WrappedRequestState<BondPricingSnapshot> getPricingSnapshot(SecurityEntry securityEntry) {
    return bondPricingSnapshotService.getPricingSnapshot(
      tradeSession.getCurrentAccount(), securityEntry, BondDetails.lookup(securityEntry.getSecurity())).thenApply(snapshot -> {
        // A successful snapshot is stored in the trading state before being passed on to the
        // caller.
        tradingState.setPricingSnapshot(snapshot);
        return snapshot;
      });
  }

  @JsMethod public WrappedRequestState<BondPricingSnapshot> getPricingSnapshot() {
    // The request gets a clone of the current order entry leg, not the leg held by the trading
    // state.
    return getPricingSnapshot(OrderEntryUtil.clone(tradingState.getOrderEntryLeg()));
  }

  private WrappedRequestState<BondPricingSnapshot> fetchLowestQuantityPricingSnapshot(SecurityEntry securityEntry) {
    return bondPricingSnapshotService.getLowestQuantityPricingSnapshot(
      tradeSession.getCurrentAccount(), securityEntry, BondDetails.lookup(securityEntry.getSecurity()));
  }

  @JsMethod public WrappedRequestState<BondPricingSnapshot> getLowestQuantityPricingSnapshot() {
    // Not ready and no old snapshot while the request runs, so the UI never pairs a new security
    // with a previous snapshot.
    tradingState.setReady(false);
    tradingState.setLowestQuantityPricingSnapshot(null);
    OrderEntryLeg leg = OrderEntryUtil.clone(tradingState.getOrderEntryLeg());
    WrappedRequestState<BondPricingSnapshot> wrs = fetchLowestQuantityPricingSnapshot(leg);
    // Ready is restored when the request completes, while the snapshot itself is only stored
    // through thenApply.
    wrs.addCompleteListener(unused -> tradingState.setReady(true));
    return wrs.thenApply(snapshot -> {
      tradingState.setLowestQuantityPricingSnapshot(snapshot);
      return snapshot;
    });
  }


  @JsMethod
  public WrappedRequestState<PreflightResult> preflight() {
    // The screen switches to confirmation at once, with the old result cleared and the running
    // flag set until the preflight completes.
    tradingState.setVisualState(OrderEntryVisualState.CONFIRMATION);
    tradingState.setPreflightRunning(true);
    tradingState.setPreflightResult(null);

    PreflightResult result = orderEntryService.preflight(tradeSession.getCurrentAccount(), tradingState.getOrderEntry(), Collections.emptyMap());
    result.addCompleteListener(unusedRequestState -> {
      tradingState.setPreflightResult(result);
      tradingState.setPreflightRunning(false);
    });
    return WrappedRequestState.wrappedLegacyWithType(result);
  }

  @JsMethod
  public void edit() {
    // Only a confirmation can be turned back into a new order; in any other state the call does
    // nothing.
    if (OrderEntryVisualState.CONFIRMATION != tradingState.getVisualState()) {
      return;
    }
    tradingState.setVisualState(OrderEntryVisualState.NEW);
  }

  @JsMethod
  public WrappedRequestState<OrderEntry> submit() {
    // Submitting is only allowed from the confirmation state that preflight sets.
    if (OrderEntryVisualState.CONFIRMATION != tradingState.getVisualState()) {
      throw new IllegalStateException("Attempted to submit without confirming");
    }
    return sendOrder();
  }

  private WrappedRequestState<OrderEntry> sendOrder() {
    OrderEntry orderEntry = tradingState.getOrderEntry();
    orderEntryService.place(tradeSession.getCurrentAccount(), orderEntry);
    // The order entry is itself the request that completes; it is cleared only on success, so a
    // failed order stays in place for editing.
    orderEntry.addCompleteListener(requestState -> {
      if (!requestState.isError()) {
        tradingState.clear();
      }
    });
    return WrappedRequestState.wrappedLegacyWithType(orderEntry);
  }


  @JsMethod public void startClosingOrder(PositionEntry positionEntry) {
    // The account is switched before the order starts, so later snapshot and order requests use
    // the position's account.
    tradeSession.setCurrentAccount(positionEntry.getAccount());
    startOrder(Action.SELL_TO_CLOSE, positionEntry.getSecurity(), positionEntry.getQuantity());
  }

  public void startSimilarOrder(OrderStatus orderStatus) {
    // Only the first leg of the order is used to start the new one.
    OrderStatusLeg leg = orderStatus.getOrderStatusLegs().getFirstObject();
    startOrder(leg.getAction(), leg.getSecurity(), leg.getQuantity());
  }

  public void startOppositeOrder(OrderStatus orderStatus) {
    OrderStatusLeg leg = orderStatus.getOrderStatusLegs().getFirstObject();
    startOrder(leg.getAction().getOpposite(), leg.getSecurity(), leg.getQuantity());
  }

  private void startOrder(Action action, Security security, Quantity quantity) {
    // Non-bond securities are rejected before any table or trading state is changed.
    if (!security.getAssetType().isFixedIncome()) {
      throw new IllegalArgumentException("Not a fixed-income security");
    }
    // These two changes fire the debounced filter listeners, so the table reloads showing only the
    // chosen symbol.
    tableState.getDateRange().clear();
    tableState.setSearchString(security.getSymbol());
    // Clearing comes before setting the fields so nothing from the previous order carries over;
    // setting the security then fires the listener that fetches the lowest-quantity snapshot.
    tradingState.clear();
    tradingState.setVisualState(OrderEntryVisualState.NEW);
    tradingState.setSecurity(security);
    tradingState.setAction(action);
    tradingState.getQuantityStepHelper().updateQuantity(quantity);
  }

}
