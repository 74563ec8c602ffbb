/*
 * Maintains a price ladder for the active trader's security. Rows are built from the order book's
 * DOM orders and kept sorted by descending price, and each working limit or stop-market order is
 * attached to the row whose order-book key matches its price. Four run-loop updaters recompute
 * derived state when their inputs change: working-order placement, the current-price row index and
 * quote high/low, the average-price row or bracketing rows, and the counts of orders beyond the
 * subscribed rows together with the last-price indicator orientation. handleSecurityChange starts
 * a new ladder: it resets state, binds the new security's order statuses, and sets the order book
 * once the quote has a last price. The order-book listener then fills the rows and schedules the
 * updaters. indexCache maps rows to positions and is refilled after every sort.
 */
package tasty.ui.activetrader;

import androidx.annotation.Nullable;

import com.dough.boule.ArrayEvent;
import com.dough.boule.BouleArray;
import com.dough.boule.BouleDoubleProperty;
import com.dough.boule.BouleIntegerProperty;
import com.dough.boule.BouleIntegerReadOnlyProperty;
import com.dough.boule.BouleObject;
import com.dough.boule.BouleProperty;
import com.dough.boule.Key;
import com.dough.runloop.RunLoopUpdater;
import com.dough.service.OrderBookService;
import com.dough.trade.model.Action;
import com.dough.trade.model.ActionSecurityEntry;
import com.dough.trade.model.OrderStatus;
import com.dough.trade.model.OrderType;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.model.Quote;
import com.dough.trade.model.Security;
import com.dough.trade.model.TradeSession;
import com.dough.trade.model.orderbook.DomOrder;
import com.dough.trade.model.orderbook.OrderBook;
import com.dough.trade.util.DataFormatUtil;
import com.dough.trade.util.OrderStatusUtil;
import com.dough.util.ArrayProxy;
import com.dough.util.ArrayProxyMap;
import com.dough.util.KeyAccessor;

import dagger.assisted.Assisted;
import dagger.assisted.AssistedInject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jsinterop.annotations.JsMethod;
import jsinterop.annotations.JsProperty;

import tasty.common.Quantity;
import tasty.common.util.NumberUtil;
import tasty.runloop.RunLoop;
import tasty.ui.orderstatus.UnderlyingWorkingOrderStatusesManager;

public class ActiveTraderLadderManager extends BouleObject {

  /**
   * Holds one row when a ladder row has exactly the average price's key. Otherwise it holds the
   * rows returned by findClosestAveragePriceIndices, which may be a pair, the same row twice, or
   * nothing when the ladder is empty. averagePriceRowIndices is kept in the same order.
   */
  private final BouleArray<ActiveTraderLadderRow> averagePriceRows = new ArrayProxy<>();
  /**
   * Rows are keyed by the order-book key of their price, so lookups through getLookupUnmodifiable
   * find a row for a price without scanning. When no order book is set, the key computed from a
   * price is null.
   */
  private final ArrayProxyMap<String, ActiveTraderLadderRow> activeTraderLadderRows =
      new ArrayProxyMap<>(
          ActiveTraderLadderRow.class,
          new KeyAccessor<>() {

            @Override
            public String get(ActiveTraderLadderRow object) {
              // The key is recomputed from the row's price through the order book that is current
              // at the time. Keys therefore only agree with lookups while the same order book
              // stays set, and resetState clears the rows when the security changes.
              return getOrderBookKeyForPrice(object.getPrice());
            }

            @Override
            public void set(ActiveTraderLadderRow object, String value) {}
          },
          ArrayProxyMap.noCreator());
  private final ActiveTraderManager activeTraderManager;
  private final TradeSession tradeSession;
  private final UnderlyingWorkingOrderStatusesManager underlyingWorkingOrderStatusesManager;
  // For working orders
  private final RunLoopUpdater orderStatusLoop;
  // For current price updates
  private final RunLoopUpdater currentPriceLoop;
  // For average price updates
  private final RunLoopUpdater averagePriceLoop;
  // For text on the ladders indicating number of working orders above e.g. +2
  protected final RunLoopUpdater priceIndicatorsLoop;
  /**
   * Set to the new security's statuses in handleSecurityChange and reset to null when the old
   * security is dropped. updateWorkingOrders does nothing while this is null.
   */
  private BouleArray<OrderStatus> selectedOrderStatuses = null;
  private final BouleProperty<OrderBook> orderBookProperty =
      new BouleProperty<>(this, Property.orderBook, null);
  private final OrderBookService orderBookService;
  /**
   * The row matching the quote's last price. It is set only through setCurrentPriceRow and
   * setCurrentPriceRowFromPrice, and is null after resetState.
   */
  private final BouleProperty<ActiveTraderLadderRow> currentPriceRow =
      new BouleProperty<>(this, Property.currentPriceRow);
  /**
   * -1 means no current-price row; resetState restores this value.
   */
  private final BouleIntegerProperty currentPriceRowIndex =
      new BouleIntegerProperty(this, Property.currentPriceRowIndex, -1);
  /**
   * Starts as NaN, but resetState sets high and low to 0.0 rather than back to NaN.
   */
  private final BouleDoubleProperty quoteHighPrice =
      new BouleDoubleProperty(this, Property.quoteHighPrice, Double.NaN);
  private final BouleDoubleProperty quoteLowPrice =
      new BouleDoubleProperty(this, Property.quoteLowPrice, Double.NaN);
  /**
   * priceIndicatorsLoop sorts this list by descending price and treats its first and last entries
   * as the top and bottom bounds. resetState unsubscribes each entry and then empties the list.
   */
  private final BouleArray<ActiveTraderLadderRow> allSubscribedRows = new ArrayProxy<>();
  /**
   * These four counts hold the number of working buy or sell orders on ladder rows priced strictly
   * above the highest subscribed row, or strictly below the lowest one.
   */
  protected final BouleIntegerProperty buyOrderCountAboveFirst =
      new BouleIntegerProperty(this, Property.buyOrderCountAboveFirst);
  protected final BouleIntegerProperty sellOrderCountAboveFirst =
      new BouleIntegerProperty(this, Property.sellOrderCountAboveFirst);
  protected final BouleIntegerProperty buyOrderCountBelowLast =
      new BouleIntegerProperty(this, Property.buyOrderCountBelowLast);
  protected final BouleIntegerProperty sellOrderCountBelowLast =
      new BouleIntegerProperty(this, Property.sellOrderCountBelowLast);
  /**
   * Set to 1 when the current-price row is unsubscribed and above every subscribed row, -1 when it
   * is below them, and 0 otherwise.
   */
  protected final BouleIntegerProperty lastPriceIndicatorOrientation =
      new BouleIntegerProperty(this, Property.lastPriceIndicatorOrientation, 0);
  /**
   * Records the row each working order was added to, so updateWorkingOrders can later remove the
   * order from that same row. Entries are added with putIfAbsent, so an order keeps its first row.
   */
  private final Map<OrderStatus, ActiveTraderLadderRow> activeTraderLadderRowMap = new HashMap<>();
  private final BouleArray<Integer> averagePriceRowIndices = new ArrayProxy<>();
  /**
   * Row to ladder position. It is rebuilt for all rows after each sort in addAllDomOrdersToLadder
   * and filled lazily by getCachedRowIndex.
   */
  private final Map<ActiveTraderLadderRow, Integer> indexCache = new HashMap<>();

  @AssistedInject
  public ActiveTraderLadderManager(
      @Assisted ActiveTraderManager activeTraderManager,
      RunLoop runLoop,
      TradeSession tradeSession,
      UnderlyingWorkingOrderStatusesManager underlyingWorkingOrderStatusesManager,
      OrderBookService orderBookService) {
    this.activeTraderManager = activeTraderManager;
    this.tradeSession = tradeSession;
    this.underlyingWorkingOrderStatusesManager = underlyingWorkingOrderStatusesManager;
    this.orderBookService = orderBookService;
    // Runs only when scheduled directly or when the statuses bound in handleSecurityChange change.
    // The delay of 33 collapses bursts of status changes into one pass.
    this.orderStatusLoop = RunLoopUpdater.wrap(runLoop.debounce(33, this::updateWorkingOrders));
    this.currentPriceLoop =
        RunLoopUpdater.wrap(
              runLoop.debounce(
                  33,
                  () -> {
                    // This updater refreshes high and low and re-reads the current row's position
                    // from indexCache. It never moves the current row to a different price;
                    // setCurrentPriceRowFromPrice does that.
                    Quote quote = activeTraderManager.getUnderlyingQuote();
                    // A quote without a last price leaves the previous high, low and index in
                    // place.
                    if (quote == null || Double.isNaN(quote.getLast())) {
                      return;
                    }
                    this.quoteHighPrice.setValue(quote.getHigh());
                    this.quoteLowPrice.setValue(quote.getLow());
                    if (getCurrentPriceRow() != null) {
                      this.setCurrentPriceRowIndex(getCachedRowIndex(getCurrentPriceRow()));
                    }
                  }))
            .on(this.activeTraderLadderRows)
            .on(activeTraderManager.underlyingQuoteProperty());
    this.averagePriceLoop =
        RunLoopUpdater.wrap(
              runLoop.debounce(
                  33,
                  () -> {
                    // Reruns when rows change, when the position entry is replaced, or, through
                    // the observer below, when the entry's average price changes.
                    PositionEntry positionEntry = activeTraderManager.getPositionEntry();
                    if (positionEntry == null) {
                      return;
                    }
                    this.setAveragePriceRowFromPriceKey(positionEntry.getAveragePrice());
                  }))
            .on(this.activeTraderLadderRows)
            .on(activeTraderManager.positionEntryProperty());
    // Throttled rather than debounced, so indicator counts keep updating while working orders or
    // subscribed rows change steadily. updateWorkingOrders also schedules this updater after each
    // pass.
    this.priceIndicatorsLoop =
        RunLoopUpdater.wrap(
              runLoop.throttle(
                  60,
                  () -> {
                    if (this.allSubscribedRows.isEmpty()) {
                      return;
                    }
                    // Sorting highest price first makes firstRow the top bound and lastRow the
                    // bottom bound.
                    this.allSubscribedRows.sort(
                        (a1, a2) -> Double.compare(a2.getPrice(), a1.getPrice()));
                    final ActiveTraderLadderRow firstRow = this.allSubscribedRows.get(0);
                    final ActiveTraderLadderRow lastRow =
                        this.allSubscribedRows.get(this.allSubscribedRows.size() - 1);
                    this.setBuyOrderCountAboveFirst(getWorkingOrderCount(firstRow, Action.BUY));
                    this.setSellOrderCountAboveFirst(getWorkingOrderCount(firstRow, Action.SELL));
                    this.setBuyOrderCountBelowLast(
                        getWorkingOrderCount(lastRow, Action.BUY, true /*reverse*/));
                    this.setSellOrderCountBelowLast(
                        getWorkingOrderCount(lastRow, Action.SELL, true /*reverse*/));
                    final ActiveTraderLadderRow currentRow = getCurrentPriceRow();
                    // Example: subscribed rows span 105 down to 100. An unsubscribed current row
                    // at 107 gives firstRow 105 < 107, so the result is 1. A current row at 98
                    // fails that test, then lastRow 100 > 98 gives -1. A current row inside the
                    // range, or one that is subscribed, gives 0.
                    if (currentRow == null || currentRow.isSubscribed()) {
                      this.setLastPriceIndicatorOrientation(0);
                    } else {
                      if (firstRow.getPrice() < currentRow.getPrice()) {
                        this.setLastPriceIndicatorOrientation(1);
                      } else {
                        if (lastRow.getPrice() > currentRow.getPrice()) {
                          this.setLastPriceIndicatorOrientation(-1);
                        } else {
                          this.setLastPriceIndicatorOrientation(0);
                        }
                      }
                    }
                  }))
            .on(this.allSubscribedRows)
            .on(this.currentPriceRow);
    this.registerForTearDown(
        tradeSession
            .currentAccountProperty()
            .addSimpleListener(
                account -> {
                  // On an account switch, orders of the previous account are stripped from their
                  // rows. Because updateWorkingOrders filters by the current account, the
                  // rescheduled pass re-adds only the new account's orders.
                  this.activeTraderLadderRowMap
                      .values()
                      .forEach(
                          row -> {
                            row.getBuyOrders().clear();
                            row.getSellOrders().clear();
                          });
                  this.activeTraderLadderRowMap.clear();
                  this.orderStatusLoop.schedule();
                }),
        this.orderBookProperty.addListener(
            (oldValue, newValue) -> {
              // The array observer reports only later changes, so it is moved from the old book to
              // the new one. The orders already in the new book are then added directly.
              if (oldValue != null) {
                oldValue.getOrdersArray().removeArrayObserver(this::handleOrderBookMapChange);
              }
              if (newValue != null) {
                newValue.getOrdersArray().addArrayObserver(this::handleOrderBookMapChange);
                // Once order book is set, we add all of the rows from the order book.
                addAllDomOrdersToLadder(newValue.getOrdersArray());
                this.currentPriceLoop.schedule();
                this.orderStatusLoop.schedule();
                Quote quote = activeTraderManager.getUnderlyingQuote();
                if (quote == null) {
                  return;
                }
                // The current-price row is placed from the quote's last price right away. If the
                // quote is not complete yet, this is repeated once when last next changes.
                this.setInitialState(quote);
                if (!quote.isCompleted()) {
                  quote.addObserverOnce(Quote.Property.last, event -> setInitialState(quote));
                }
              }
            }));
    activeTraderManager
        .positionEntryProperty()
        .addWeakObserverAndTrigger(
            event -> {
              // Moves averagePriceLoop's trigger from the old entry's average price to the new
              // one. The new entry's average price is applied immediately, without waiting for the
              // debounce.
              if (event.getOldValue() != null) {
                PositionEntry positionEntry = event.getOldValue();
                this.averagePriceLoop.off(positionEntry.averagePriceProperty());
              }
              if (event.getNewValue() != null) {
                PositionEntry positionEntry = event.getNewValue();
                this.setAveragePriceRowFromPriceKey(positionEntry.getAveragePrice());
                this.averagePriceLoop.on(positionEntry.averagePriceProperty());
              }
            });
    activeTraderManager
        .underlyingQuoteProperty()
        .addObserver(
            event -> {
              Quote oldValue = event.getOldValue();
              Quote newValue = event.getNewValue();
              // The updater follows last, high and low of whichever quote is current, and drops
              // the previous quote's properties. A quote that is not loaded yet gets one more
              // scheduled run when it completes.
              if (oldValue != null) {
                this.currentPriceLoop.off(oldValue, Quote.Property.last);
                this.currentPriceLoop.off(oldValue, Quote.Property.high);
                this.currentPriceLoop.off(oldValue, Quote.Property.low);
              }
              if (newValue != null) {
                this.currentPriceLoop.on(newValue, Quote.Property.last);
                this.currentPriceLoop.on(newValue, Quote.Property.high);
                this.currentPriceLoop.on(newValue, Quote.Property.low);
                if (!newValue.isLoaded()) {
                  newValue.addCompleteListener(q -> this.currentPriceLoop.schedule());
                }
              }
            });
  }

  private void setInitialState(Quote quote) {
    // Invalid or zero last prices are ignored, so the ladder keeps its previous current row.
    if (!NumberUtil.isValid(quote.getLast()) || quote.getLast() == 0) {
      return;
    }
    setCurrentPriceRowFromPrice(quote.getLast());
  }

  /**
   * Zero and NaN mean there is no average price, and the previous rows stay. Example when no row
   * has the key: rows 101, 100.5, 100, 99.5 with an average of 100.25 yield indices {1, 2}, so the
   * rows at 100.5 and 100 are shown.
   */
  void setAveragePriceRowFromPriceKey(double price) {
    if (price == 0 || Double.isNaN(price)) {
      return;
    }
    final String averagePriceKey = getOrderBookKeyForPrice(price);
    int averagePriceIndex = getIndexOfPriceKey(averagePriceKey);
    if (averagePriceIndex == -1) {
      int[] indices = findClosestAveragePriceIndices(price);
      averagePriceRows.clear();
      averagePriceRowIndices.clear();
      for (int i : indices) {
        averagePriceRowIndices.add(i);
        averagePriceRows.add(activeTraderLadderRows.get(i));
      }
    } else {
      setAveragePriceRow(activeTraderLadderRows.get(averagePriceIndex));
      setAveragePriceRowIndex(averagePriceIndex);
    }
  }

  private void addAllDomOrdersToLadder(Iterable<DomOrder> domOrders) {
    // Each DOM order becomes one row. Sorting and rebuilding the cache happen only if at least one
    // row was added, because every insertion can shift the positions of the rows below it.
    boolean added = false;
    for (DomOrder domOrder : domOrders) {
      final ActiveTraderLadderRow row = new ActiveTraderLadderRow(activeTraderManager, domOrder);
      this.activeTraderLadderRows.add(row);
      added = true;
    }
    if (added) {
      sortActiveTraderLadderRows();
      for (int i = 0; i < this.activeTraderLadderRows.size(); i++) {
        // Rebuilds the position of every row after the sort; entries for rows whose position moved
        // are overwritten.
        indexCache.put(this.activeTraderLadderRows.get(i), i);
      }
      this.currentPriceLoop.schedule();
      this.averagePriceLoop.schedule();
    }
  }

  private void sortActiveTraderLadderRows() {
    // Descending by price, so index 0 is the highest price. enforceProperOrderType and the binary
    // searches depend on this order.
    this.activeTraderLadderRows.sort((a1, a2) -> Double.compare(a2.getPrice(), a1.getPrice()));
  }

  @Nullable
  String getOrderBookKeyForPrice(double price) {
    OrderBook orderBook = this.orderBookProperty.get();
    if (orderBook == null) {
      return null;
    }
    return orderBook.keyForDouble(price);
  }

  private int getWorkingOrderCount(ActiveTraderLadderRow row, Action action) {
    return getWorkingOrderCount(row, action, false /*reverse*/);
  }

  /**
   * Sums the buy or sell list sizes of all rows priced strictly above the given row, or strictly
   * below it when reverse is set. Example: rows 102 with 2 buys, 101 with 1 buy, and 100; for row
   * 101 and BUY the result is 2. A null row or an empty ladder gives 0.
   */
  private int getWorkingOrderCount(ActiveTraderLadderRow row, Action action, boolean reverse) {
    if (row == null || this.activeTraderLadderRows.isEmpty()) {
      return 0;
    }
    return this.activeTraderLadderRows.values().stream()
        .filter(
            r -> {
              return reverse ? r.getPrice() < row.getPrice() : r.getPrice() > row.getPrice();
            })
        .map(
            next ->
                action == Action.BUY ? next.getBuyOrders().size() : next.getSellOrders().size())
        .reduce(0, Integer::sum);
  }

  /**
   * Returns -1 when no row has the key, because getCachedRowIndex maps a null row to -1.
   */
  private int getIndexOfPriceKey(String priceKey) {
    ActiveTraderLadderRow row = activeTraderLadderRows.getLookupUnmodifiable().get(priceKey);
    return getCachedRowIndex(row);
  }

  protected void handleSecurityChange(Security oldValue, Security newValue) {
    // The old order book is unsubscribed first. When newValue is null, only this step and the
    // status unbinding happen, and the rows and order-book property stay as they are.
    if (this.hasOrderBook()) {
      orderBookService.unsubscribeOrderBook(this.getOrderBook());
    }
    if (oldValue != null) {
      this.orderStatusLoop.off(this.underlyingWorkingOrderStatusesManager.get(oldValue));
      selectedOrderStatuses = null;
    }
    if (newValue != null) {
      // State is cleared before rebinding, so rows and orders from the previous security cannot
      // mix with the new ones.
      this.resetState();
      BouleArray<OrderStatus> statuses =
          this.underlyingWorkingOrderStatusesManager.get(newValue);
      this.selectedOrderStatuses = statuses;
      this.orderStatusLoop.on(statuses);
      this.orderStatusLoop.schedule();
      Quote underlyingQuote = activeTraderManager.getUnderlyingQuote();
      if (underlyingQuote == null) {
        // Without a quote the order book is cleared and the ladder stays empty.
        this.setOrderBook(null);
        return;
      }
      // The order book is requested only once the quote has a last price. The observer fires once,
      // on the first change of last.
      if (Double.isNaN(underlyingQuote.getLast())) {
        activeTraderManager
            .getUnderlyingQuote()
            .addObserverOnce(
                Quote.Property.last, event -> this.setOrderBook(orderBookService.getOrderBook(newValue)));
      } else {
        this.setOrderBook(orderBookService.getOrderBook(newValue));
      }
    }
  }

  private void handleOrderBookMapChange(ArrayEvent<DomOrder> arrayEvent) {
    // Only the entries the event reports as added become rows.
    addAllDomOrdersToLadder(arrayEvent.toAddedIterable());
  }

  /**
   * Keeps single-leg underlying limit and stop-market orders of the current account and security
   * that are not in an end state. Each one is placed on the row whose key matches its limit or
   * stop price, and orders whose price has no row are skipped. Buy or sell lists gain an order
   * only once, and its row is recorded in activeTraderLadderRowMap.
   */
  private void updateWorkingOrders() {
    if (selectedOrderStatuses == null) {
      return;
    }
    selectedOrderStatuses.stream()
        .filter(OrderStatusUtil::isSingleLegUnderlying)
        .filter(
            os -> os.getOrderType() == OrderType.LIMIT || os.getOrderType() == OrderType.STOP_MARKET)
        .filter(os -> os.getAccount().equals(tradeSession.getCurrentAccount()))
        .filter(os -> os.getSecurity().equals(activeTraderManager.getSecurity()))
        .filter(os -> !os.getState().isEndState())
        .forEach(
            os -> {
              double orderStatusPrice = getOrderStatusPrice(os);
              ActiveTraderLadderRow row1 =
                  this.activeTraderLadderRows
                      .getLookupUnmodifiable()
                      .get(getOrderBookKeyForPrice(orderStatusPrice));
              if (row1 == null) {
                return;
              }
              // The else branch tests the negation of the same condition, so every order lands in
              // exactly one of the two lists.
              if (os.isBuyActiveTrader()) {
                if (!row1.getBuyOrders().contains(os)) {
                  row1.getBuyOrders().add(os);
                  this.activeTraderLadderRowMap.putIfAbsent(os, row1);
                }
              } else if (!os.isBuyActiveTrader()) {
                if (!row1.getSellOrders().contains(os)) {
                  row1.getSellOrders().add(os);
                  this.activeTraderLadderRowMap.putIfAbsent(os, row1);
                }
              }
            });

    // Receives the full status list, not only the orders filtered above.
    activeTraderManager.onWorkingOrderChange(selectedOrderStatuses);

    // Remove orders missing from or out of date in orderStatuses.
    List<OrderStatus> toRemove = new ArrayList<>();
    for (Map.Entry<OrderStatus, ActiveTraderLadderRow> e : activeTraderLadderRowMap.entrySet()) {
      // An order is dropped from both lists once it reaches an end state or leaves the selected
      // statuses.
      if (e.getKey().getState().isEndState() || !selectedOrderStatuses.contains(e.getKey())) {
        ActiveTraderLadderRow row = e.getValue();
        row.getSellOrders().remove(e.getKey());
        row.getBuyOrders().remove(e.getKey());
        toRemove.add(e.getKey());
      }
    }
    toRemove.forEach(activeTraderLadderRowMap::remove);
    priceIndicatorsLoop.schedule();
  }

  private double getOrderStatusPrice(OrderStatus orderStatus) {
    // Only limit and stop-market orders get here, because of the filter in updateWorkingOrders;
    // any other type throws.
    switch (orderStatus.getOrderType()) {
      case LIMIT:
        return orderStatus.getLimitPrice();
      case STOP_MARKET:
        return orderStatus.getStopTriggerPrice();
      default:
        throw new UnsupportedOperationException();
    }
  }


  OrderBook getOrderBook() {
    return orderBookProperty.get();
  }

  public void setOrderBook(OrderBook o) {
    orderBookProperty.set(o);
  }

  boolean hasOrderBook() {
    return getOrderBook() != null;
  }

  @JsMethod
  public void schedule() {
    orderStatusLoop.schedule();
  }

  enum Property implements Key {
    orderBook,
    currentPriceRow,
    currentPriceRowIndex,
    quoteHighPrice,
    quoteLowPrice,
    buyOrderCountAboveFirst,
    sellOrderCountAboveFirst,
    buyOrderCountBelowLast,
    sellOrderCountBelowLast,
    shouldDisplayLastPriceIndicator,
    lastPriceIndicatorOrientation
  }

  @JsMethod
  public ArrayProxyMap<String, ActiveTraderLadderRow> activeTraderLadderRows() {
    return activeTraderLadderRows;
  }

  @Override
  public void tearDown() {
    super.tearDown();
    this.activeTraderLadderRows.forEach(ActiveTraderLadderRow::tearDown);
    if (this.getOrderBook() != null) {
      this.orderBookService.unsubscribeOrderBook(this.getOrderBook());
    }
    this.resetState();
  }

  public ActiveTraderLadderRow getCurrentPriceRow() {
    return currentPriceRow.get();
  }

  @JsMethod
  public BouleProperty<ActiveTraderLadderRow> currentPriceRowProperty() {
    return currentPriceRow;
  }

  void setCurrentPriceRow(ActiveTraderLadderRow row) {
    currentPriceRow.set(row);
  }

  @JsProperty
  public int getCurrentPriceRowIndex() {
    return currentPriceRowIndex.getValue();
  }

  @JsMethod
  public BouleIntegerReadOnlyProperty currentPriceRowIndexProperty() {
    return currentPriceRowIndex.getReadOnlyProperty();
  }

  void setCurrentPriceRowIndex(int value) {
    currentPriceRowIndex.setValue(value);
  }


  /**
   * Binary search over the descending rows. It returns an empty array for an empty ladder, {0, 0}
   * for a single row, {mid, mid} on an exact price match, and otherwise the adjacent pair that
   * brackets the price. A price above every row converges to {0, 1}.
   */
  int[] findClosestAveragePriceIndices(double averagePrice) {
    if (this.activeTraderLadderRows.isEmpty()) {
      return new int[] {};
    }
    int topIndex = 0;
    int bottomIndex = this.activeTraderLadderRows.size() - 1;
    if (topIndex == bottomIndex) {
      return new int[] {topIndex, bottomIndex};
    }
    // While the gap is two or more, mid lies strictly between the bounds, so the gap shrinks but
    // stays at least one. The loop therefore always returns before reaching the throw.
    while (topIndex < bottomIndex) {
      int mid = (topIndex + bottomIndex) / 2;
      double rowPrice = activeTraderLadderRows.get(mid).getPrice();
      if (rowPrice == averagePrice) {
        return new int[] {mid, mid};
      } else {
        if (bottomIndex - topIndex == 1) {
          return new int[] {topIndex, bottomIndex};
        }
        // In a descending list a higher price lies toward index 0, so the bottom bound moves up to
        // mid.
        if (averagePrice > rowPrice) {
          bottomIndex = mid;
        } else {
          topIndex = mid;
        }
      }
    }
    throw new IllegalStateException("could not find average price");
  }

  /**
   * Same search, but it returns a single nearest index. Ties go to the lower-priced row: with
   * 100.5 and 100 and an average of 100.25, both differences are 0.25, so bottomIndex is returned.
   * An empty or one-row ladder gives 0.
   */
  int findClosestAveragePriceIndex(double averagePrice) {
    int topIndex = 0;
    int bottomIndex = this.activeTraderLadderRows.size() - 1;
    while (topIndex < bottomIndex) {
      int mid = (topIndex + bottomIndex) / 2;
      double rowPrice = activeTraderLadderRows.get(mid).getPrice();
      if (rowPrice == averagePrice) {
        return mid;
      } else {
        if (bottomIndex - topIndex == 1) {
          double topDiff = Math.abs(averagePrice - activeTraderLadderRows.get(topIndex).getPrice());
          double bottomDiff =
              Math.abs(averagePrice - activeTraderLadderRows.get(bottomIndex).getPrice());
          if (topDiff < bottomDiff) {
            return topIndex;
          } else {
            return bottomIndex;
          }
        }
        if (averagePrice > rowPrice) {
          bottomIndex = mid;
        } else {
          topIndex = mid;
        }
      }
    }
    return topIndex;
  }

  @JsProperty
  public BouleArray<ActiveTraderLadderRow> getAveragePriceRows() {
    return averagePriceRows;
  }

  void setAveragePriceRow(ActiveTraderLadderRow row) {
    // Replaces the contents with exactly one row.
    averagePriceRows.setAll(Collections.singleton(row));
  }

  void setAveragePriceRows(BouleArray<ActiveTraderLadderRow> rows) {
    averagePriceRows.setAll(rows);
  }

  void clearAveragePriceRows() {
    averagePriceRows.clear();
  }

  void setAveragePriceRowIndex(int value) {
    // Replaces the contents with one index, kept parallel to averagePriceRows.
    averagePriceRowIndices.setAll(Collections.singleton(value));
  }

  void setAveragePriceRowIndices(BouleArray<Integer> value) {
    averagePriceRowIndices.setAll(value);
  }

  @JsProperty
  public BouleArray<Integer> getAveragePriceRowIndices() {
    return averagePriceRowIndices;
  }

  void clearAveragePriceRowIndices() {
    averagePriceRowIndices.clear();
  }

  public double getQuoteHigh() {
    return quoteHighPrice.getValue();
  }

  @JsMethod
  public BouleDoubleProperty quoteHighPriceProperty() {
    return quoteHighPrice;
  }

  public double getQuoteLow() {
    return quoteLowPrice.getValue();
  }

  @JsMethod
  public BouleDoubleProperty quoteLowPriceProperty() {
    return quoteLowPrice;
  }

  public int getBuyOrderCountAboveFirst() {
    return buyOrderCountAboveFirst.getValue();
  }

  @JsMethod
  public BouleIntegerProperty buyOrderCountAboveFirst() {
    return buyOrderCountAboveFirst;
  }

  public void setBuyOrderCountAboveFirst(int value) {
    buyOrderCountAboveFirst.setValue(value);
  }

  public int getSellOrderCountAboveFirst() {
    return sellOrderCountAboveFirst.getValue();
  }

  @JsMethod
  public BouleIntegerProperty sellOrderCountAboveFirst() {
    return sellOrderCountAboveFirst;
  }

  public void setSellOrderCountAboveFirst(int value) {
    sellOrderCountAboveFirst.setValue(value);
  }

  public int getBuyOrderCountBelowLast() {
    return buyOrderCountBelowLast.getValue();
  }

  @JsMethod
  public BouleIntegerProperty buyOrderCountBelowLast() {
    return buyOrderCountBelowLast;
  }

  public void setBuyOrderCountBelowLast(int value) {
    buyOrderCountBelowLast.setValue(value);
  }

  public int getSellOrderCountBelowLast() {
    return sellOrderCountBelowLast.getValue();
  }

  @JsMethod
  public BouleIntegerProperty sellOrderCountBelowLast() {
    return sellOrderCountBelowLast;
  }

  public void setSellOrderCountBelowLast(int value) {
    sellOrderCountBelowLast.setValue(value);
  }

  public BouleArray<ActiveTraderLadderRow> getAllSubscribedRows() {
    return allSubscribedRows;
  }

  public int getLastPriceIndicatorOrientation() {
    return lastPriceIndicatorOrientation.getValue();
  }

  @JsMethod
  public BouleIntegerReadOnlyProperty lastPriceIndicatorOrientationProperty() {
    return lastPriceIndicatorOrientation.getReadOnlyProperty();
  }

  public void setLastPriceIndicatorOrientation(int value) {
    lastPriceIndicatorOrientation.setValue(value);
  }

  @JsMethod
  public Map<OrderStatus, ActiveTraderLadderRow> getActiveTraderLadderRowMap() {
    return this.activeTraderLadderRowMap;
  }

  @JsMethod
  public static String getTotalQuantity(OrderStatus[] orderStatuses) {
    if (orderStatuses.length == 0) {
      return "--";
    }
    ActionSecurityEntry firstLeg = orderStatuses[0].getFirstLeg();
    return DataFormatUtil.quantity(
        Arrays.stream(orderStatuses)
            .map(os -> os.getFirstLeg().getQuantity())
            .reduce(Quantity.ZERO, Quantity::add),
        firstLeg.getPositionType(),
        firstLeg.getSecurity());
  }

  private void resetState() {
    // averagePriceRows and averagePriceRowIndices are not cleared here. The next average-price
    // update replaces them.
    this.activeTraderLadderRowMap.clear();
    this.indexCache.clear();
    // Iterates over a copy, so changes to allSubscribedRows during unsubscribe cannot disturb the
    // loop.
    new ArrayList<>(this.allSubscribedRows).forEach(ActiveTraderLadderRow::unsubscribe);
    this.allSubscribedRows.clear();
    this.activeTraderLadderRows.clear();
    this.setSellOrderCountBelowLast(0);
    this.setSellOrderCountAboveFirst(0);
    this.setBuyOrderCountBelowLast(0);
    this.setBuyOrderCountAboveFirst(0);
    this.quoteLowPrice.setValue(0.0);
    this.quoteHighPrice.setValue(0.0);
    this.currentPriceRowIndex.setValue(-1);
    this.currentPriceRow.set(null);
  }

  @JsMethod
  public boolean enforceProperOrderType(ActiveTraderLadderRow source, Action action) {
    if (this.getCurrentPriceRow() == null) {
      return false;
    }
    boolean isStopMarket =
        activeTraderManager.getActiveTraderState().getOrderType() == OrderType.STOP_MARKET;
    boolean isLimit =
        activeTraderManager.getActiveTraderState().getOrderType() == OrderType.LIMIT;
    int indexOfSource = this.getCachedRowIndex(source);
    int indexOfCurrentRow = this.getCurrentPriceRowIndex();
    if (isStopMarket && action == Action.BUY && indexOfCurrentRow < indexOfSource) {
      return true;
    }
    if (isStopMarket && action == Action.SELL && indexOfCurrentRow > indexOfSource) {
      return true;
    }
    if (isLimit && action == Action.BUY && indexOfCurrentRow > indexOfSource) {
      return true;
    }
    if (isLimit && action == Action.SELL && indexOfCurrentRow < indexOfSource) {
      return true;
    }
    return false;
  }

  @JsMethod
  public void setCurrentPriceRowFromPrice(double price) {
    // Invalid or zero prices are ignored. A price without a matching row also leaves the current
    // row and its index unchanged.
    if (!NumberUtil.isValid(price) || price == 0) {
      return;
    }
    ActiveTraderLadderRow row =
        this.activeTraderLadderRows
            .getLookupUnmodifiable()
            .get(this.getOrderBookKeyForPrice(price));
    if (row != null) {
      this.setCurrentPriceRow(row);
      this.setCurrentPriceRowIndex(getCachedRowIndex(row));
    }
  }

  Map<ActiveTraderLadderRow, Integer> getIndexCache() {
    return indexCache;
  }

  /**
   * Whatever indexOf returns is cached. A row's cached position changes only when
   * addAllDomOrdersToLadder rebuilds the cache or resetState clears it.
   */
  int getCachedRowIndex(ActiveTraderLadderRow row) {
    if (row == null) {
      return -1;
    }
    if (indexCache.containsKey(row)) {
      return indexCache.get(row);
    }
    int index = activeTraderLadderRows.indexOf(row);
    indexCache.put(row, index);
    return index;
  }
}
