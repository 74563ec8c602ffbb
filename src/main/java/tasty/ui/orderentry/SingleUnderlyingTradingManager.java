/*
 * Drives order entry for a single security. It ties the current account, quote, position entry and
 * state properties to throttled run-loop updaters that recompute pricing, leg action, allowed
 * order types and strategy play. JS-exposed methods change action, limit price, quantity, order
 * type and time in force on the entry state. Setting a price marks it locked, so later
 * quote-driven pricing keeps it; changing the action unlocks it. Preflight and sending go to
 * OrderEntryService, choosing edit, force or place. Duplicate, opposite and edit flows copy an
 * existing order's first leg and terms into the state.
 */
package tasty.ui.orderentry;

import androidx.annotation.NonNull;

import com.dough.boule.ChangeEvent;
import com.dough.boule.Observer;
import com.dough.boule.WeakObserver;
import com.dough.boule.util.BouleUtil;
import com.dough.net.AppSession;
import com.dough.orderEntry.model.OrderEntryPricing;
import com.dough.orderEntry.model.PreflightResult;
import com.dough.orderEntry.util.OrderEntryUtil;
import com.dough.runloop.RunLoopUpdater;
import com.dough.service.OrderEntryPricingService;
import com.dough.service.QuoteService;
import com.dough.strategy.service.detection.StrategyPlayDetectionService;
import com.dough.trade.model.Account;
import com.dough.trade.model.Action;
import com.dough.trade.model.ActionSecurityEntry;
import com.dough.trade.model.Order;
import com.dough.trade.model.OrderEntry;
import com.dough.trade.model.OrderEntryLeg;
import com.dough.trade.model.OrderStatus;
import com.dough.trade.model.OrderType;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.model.Quote;
import com.dough.trade.model.Security;
import com.dough.trade.model.TimeInForce;
import com.dough.trade.model.TradeSession;
import com.dough.trade.service.OrderEntryService;
import com.dough.trade.service.OrderTypesCalculator;
import com.dough.trade.service.PositionClosingService;
import com.dough.trade.util.PositionUtil;
import com.dough.trade.util.PriceUtil;
import com.dough.ui.orderEntry.manager.OrderEntryLegHelper;
import com.dough.ui.orderEntry.manager.OrderEntryPreferenceHelper;
import com.dough.util.FractionalQuantityUtil;
import com.dough.util.RequestState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import jsinterop.annotations.JsMethod;
import jsinterop.annotations.JsProperty;

import tasty.common.Quantity;
import tasty.common.util.NumberUtil;
import tasty.common.util.StringUtil;
import tasty.common.util.Tuple;
import tasty.runloop.RunLoop;
import tasty.ui.position.UnderlyingPositionOrderViewHelper;

/**
 * Generic over the state type so subclasses can extend SingleUnderlyingTradingState; the
 * superclass type arguments fix OrderStatus as the original-order type and OrderEntry as the entry
 * type.
 */
@SuppressWarnings("WeakerAccess")
public abstract class SingleUnderlyingTradingManager<S extends SingleUnderlyingTradingState> extends AbstractOrderEntryManager<OrderStatus, OrderEntry, S> {

  protected final UnderlyingPositionOrderViewHelper positionOrderHelper;
  protected final OrderEntryLegHelper orderEntryLegHelper;
  protected final Observer<ChangeEvent> accountListener;
  protected final RunLoopUpdater orderPricingUpdater;
  protected final RunLoopUpdater legActionUpdater;
  protected final RunLoopUpdater orderTypesUpdater;
  protected final RunLoopUpdater strategyPlayUpdater;
  protected final OrderEntryService orderEntryService;
  protected final OrderEntryPreferenceHelper orderEntryPreferenceHelper;
  protected final PositionClosingService positionClosingService;
  protected final StrategyPlayDetectionService strategyPlayDetectionService;
  /**
   * Held in a field so the lambda stays reachable for the manager's lifetime; only the wrapper
   * below is registered on order statuses.
   */
  private final Observer<ChangeEvent> editOrderFilledObserver = event -> handleEditOrderNoLongerEditable();
  private final WeakObserver<ChangeEvent> weakEditOrderFilledObserver = new WeakObserver<>(editOrderFilledObserver);

  public SingleUnderlyingTradingManager(RunLoop              runLoop,
                                        AppSession           appSession,
                                        TradeSession         tradeSession,
                                        QuoteService         quoteService,
                                        S                    entryState,
                                        UnderlyingPositionOrderViewHelper tradingHelper,
                                        OrderEntryLegHelper  orderEntryLegHelper,
                                        OrderEntryService    orderEntryService,
                                        OrderTypesCalculator orderTypesCalculator,
                                        OrderEntryPreferenceHelper orderEntryPreferenceHelper,
                                        PositionClosingService     positionClosingService,
                                        StrategyPlayDetectionService strategyPlayDetectionService) {
    super(runLoop, appSession, tradeSession, quoteService, entryState);
    this.positionOrderHelper = tradingHelper;
    this.orderEntryLegHelper = orderEntryLegHelper;
    this.orderEntryService = orderEntryService;
    this.orderEntryPreferenceHelper = orderEntryPreferenceHelper;
    this.positionClosingService = positionClosingService;
    this.strategyPlayDetectionService = strategyPlayDetectionService;

    // Bound after positionOrderHelper and the other helpers are assigned, because
    // setTradingAccount uses positionOrderHelper.
    this.accountListener = bindTradingAccount();

    // Every pricing recompute goes through this throttled updater; it fires on bid or ask changes
    // of whichever quote is current.
    this.orderPricingUpdater = RunLoopUpdater.wrap(runLoop.throttle(33L, this::updateOrderPricing));

    // When the quote is swapped, the old one is unsubscribed and no longer watched. The new one is
    // watched and a recompute is scheduled, so pricing reflects it without waiting for a bid or
    // ask tick.
    BouleUtil.addListener(entryState, SingleUnderlyingTradingState.Property.quote, SingleUnderlyingTradingState::getQuote, (oldQuote, newQuote) -> {
      if (null != oldQuote) {
        quoteService.unsubscribeQuote(oldQuote);
        //noinspection unchecked
        orderPricingUpdater.off(oldQuote, Quote.Property.bid, Quote.Property.ask);
      }
      if (null != newQuote) {
        //noinspection unchecked
        orderPricingUpdater.on(newQuote, Quote.Property.bid, Quote.Property.ask);
        orderPricingUpdater.schedule();
      }
    });

    // Calls the inherited cancel() first, then re-applies the leg's current action through the
    // helper, so the action is re-derived when the position changes.
    this.legActionUpdater = RunLoopUpdater.wrap(runLoop.throttle(33L, () -> {
      cancel();
      OrderEntryLeg leg = entryState.getOrderLeg();
      tradingHelper.updateLegAction(leg, leg.getAction());
    }));

    // The schedule runs even when the new entry is null, so the leg action is recomputed when a
    // position disappears as well as when one appears.
    BouleUtil.addListener(tradingHelper, UnderlyingPositionOrderViewHelper.Property.positionEntry, UnderlyingPositionOrderViewHelper::getPositionEntry, (oldEntry, newEntry) -> {
      if (null != oldEntry) {
        legActionUpdater.off(oldEntry, PositionEntry.Property.quantity);
      }
      if (null != newEntry) {
        legActionUpdater.on(newEntry, PositionEntry.Property.quantity);
      }

      legActionUpdater.schedule();
    });

    // Recomputed when the security or time in force changes. If the current order type is no
    // longer allowed, the first type in the looked-up list becomes current, so a non-empty list is
    // expected here.
    this.orderTypesUpdater = RunLoopUpdater.wrap(runLoop.throttle(33L, () -> {
      List<OrderType> orderTypes = lookupOrderTypes(entryState, orderTypesCalculator);
      entryState.setOrderTypes(orderTypes);
      if (!orderTypes.contains(entryState.getOrderType())) {
        entryState.setOrderType(orderTypes.get(0));
      }
    })).on(entryState, SingleUnderlyingTradingState.Property.security).on(entryState.orderEntry, OrderEntry.Property.timeInForce);

    // Moves the editable watcher from the old original status to the new one. The immediate check
    // then clears the form if the new status is already not editable.
    entryState.addObserver(CommonOrderEntryState.Property.originalOrderStatus, event -> {
      if (null != event.getOldValue()) {
        ((OrderStatus) event.getOldValue()).removeObserver(OrderStatus.Property.editable, weakEditOrderFilledObserver);
      }
      if (null != event.getNewValue()) {
        ((OrderStatus) event.getNewValue()).addObserver(OrderStatus.Property.editable, weakEditOrderFilledObserver);
      }

      handleEditOrderNoLongerEditable();
    });


    //setup strategyplay updates
    OrderEntryLeg leg = entryState.getOrderLeg();
    // Re-detects the strategy play from the entry legs whenever the action or security of the leg
    // read at construction changes.
    this.strategyPlayUpdater = RunLoopUpdater.wrap(runLoop.throttle(33L, () -> {
      final OrderEntry orderEntry = entryState.getOrderEntry();
      orderEntry.setStrategyPlay(strategyPlayDetectionService.detect(orderEntry.getEntryLegs()));
    })).on(leg.actionProperty()).on(leg.securityProperty());

  }

  /**
   * Overridable. The returned observer is kept in accountListener, and setTradingAccount receives
   * the current account as it changes.
   */
  protected Observer<ChangeEvent> bindTradingAccount() {
    return BouleUtil.bind(tradeSession, TradeSession.Property.currentAccount, TradeSession::getCurrentAccount, this::setTradingAccount);
  }

  /**
   * Pushes the account into the position helper. If the confirmation view is showing, preflight is
   * re-run so its result matches the new account.
   */
  protected void setTradingAccount(Account account) {
    positionOrderHelper.setAccount(account);
    if (entryState.getVisualState().isConfirmation()) {
      entryState.setPreflightResult(preflight());
    }
  }

  /**
   * Clears the form only when an original order exists and reports itself no longer editable. With
   * no original order, or a still-editable one, nothing happens.
   */
  protected void handleEditOrderNoLongerEditable() {
    OrderStatus originalOrderStatus = entryState.getOriginalOrderStatus();
    if (null == originalOrderStatus) {
      return; // nothing to do
    }
    if (originalOrderStatus.isEditable()) {
      return; // nothing to do
    }
    clear();
  }

  /**
   * The returned list follows the set's iteration order, which decides which type becomes the
   * fallback in orderTypesUpdater.
   */
  @NonNull
  protected List<OrderType> lookupOrderTypes(S entryState, OrderTypesCalculator orderTypesCalculator) {
    Set<OrderType> orderTypes = orderTypesCalculator.forEntry(entryState.orderEntry);
    ArrayList<OrderType> list = new ArrayList<>(orderTypes);
    return list;
  }

  protected void updateOrderPricing() {
    OrderEntry orderEntry = entryState.getOrderEntry();
    // The pricing service receives a one-entry map from the current security to the current quote,
    // plus the state's price step config.
    OrderEntryPricing orderEntryPricing = OrderEntryPricingService.calculate(orderEntry,
        Collections.singletonMap(entryState.getSecurity(), entryState.getQuote()),
            entryState.getPriceStepConfig());
    entryState.setOrderEntryPricing(orderEntryPricing);
    // A locked price, set by the user or copied from an order, is kept; otherwise the limit price
    // is reset from the fresh pricing.
    if (!entryState.isPriceLocked()) {
      resetPriceToUnlockedValue();
    }
  }

  @Override
  protected PreflightResult preflight() {
    OrderEntry orderEntry = entryState.getOrderEntry();
    Account    account    = getTradingAccount();

    // Edits are checked against the original order status and skip the quote check below.
    if (entryState.isEdit()) {
      return orderEntryService.editOrderPreflight(account, orderEntry, entryState.getOriginalOrderStatus());
    }

    Quote quote = entryState.getQuote();
    // A new order cannot be preflighted without a quote, so a simple error result is returned
    // instead of calling the service.
    if (null == quote) return PreflightResult.simpleError("Quote missing");

    return orderEntryService.preflight(account, orderEntry, Collections.singletonMap(quote.getSecurity(), quote));
  }

  @Override
  protected RequestState sendOrder(boolean force) {
    Account currentAccount = getTradingAccount();
    // Both early errors use code 9999. The service calls return nothing used here, so the entry
    // itself is returned as the request state.
    if (null == currentAccount) return RequestState.error("No Account present", 9999);

    OrderEntry orderEntry  = entryState.getOrderEntry();
    if (null == orderEntry) return RequestState.error("No Order Entry present", 9999);

    if (entryState.isEdit()) {
      orderEntryService.edit(currentAccount, entryState.getOriginalOrderStatus(), orderEntry);
    }
    else {
      // force only matters for new orders; edits always go through edit regardless of the flag.
      if (force) {
        orderEntryService.force(currentAccount, orderEntry);
      }
      else {
        orderEntryService.place(currentAccount, orderEntry);
      }
    }

    return orderEntry;
  }

  protected Account getTradingAccount() {
    return this.tradeSession.getCurrentAccount();
  }

  /**
   * @see #toggleAction()
   */
  @SuppressWarnings("unused")
  @JsProperty
  public void setAction(Action action) {
    // Null is ignored. Unlocking the price lets the next pricing update replace the limit price to
    // match the new side.
    if (null == action) return;
    OrderEntryLeg leg = entryState.getOrderLeg();

    positionOrderHelper.updateLegAction(leg, action);
    entryState.setPriceLocked(false);
  }

  /**
   * Set the Action on the order to the opposite Action from the current one.
   */
  @SuppressWarnings("unused")
  @JsMethod
  public void toggleAction() {
    setAction(entryState.getOrderLeg().getAction().getOpposite());
  }

  /**
   * Explicitly sets the limitPrice value.
   */
  @SuppressWarnings("unused")
  @JsMethod
  public void updateLimitPrice(double value) {
    // Locking keeps updateOrderPricing from overwriting the typed value on the next quote tick.
    entryState.setPriceLocked(true);
    entryState.getOrderEntry().setLimitPrice(value);
  }

  /**
   * Set the limitPrice to the next value in the order entry state
   */
  @SuppressWarnings("unused")
  @JsMethod
  public void incrementLimitPrice() {
    OrderEntry orderEntry = entryState.getOrderEntry();

    double oldValue = orderEntry.getLimitPrice();
    // Steps from the current limit price using the state's price step config; the result is locked
    // like any user-set price.
    double newValue = entryState.getPriceStepConfig().increment(oldValue, false);

    entryState.setPriceLocked(true);
    orderEntry.setLimitPrice(newValue);
  }

  /**
   * Set the limitPrice to the previous (lower) value in the order entry state
   */
  @SuppressWarnings("unused")
  @JsMethod
  public void decrementLimitPrice() {
    OrderEntry orderEntry = entryState.getOrderEntry();

    double oldValue = orderEntry.getLimitPrice();
    // Same as incrementLimitPrice but stepping down; the new value is locked so quote updates do
    // not replace it.
    double newValue = entryState.getPriceStepConfig().decrement(oldValue, false);

    entryState.setPriceLocked(true);
    orderEntry.setLimitPrice(newValue);
  }

  @SuppressWarnings("unused")
  @JsMethod
  public String updateLimitPriceText(String text) {
    // The formatted text is returned even when parsing fails, so the caller can show it. The price
    // is applied and locked only when NumberUtil.isReal accepts it.
    Tuple<String, Double> limitPriceDetails = formatPriceText(text);
    String formattedText = limitPriceDetails.getFirst();
    Double price = limitPriceDetails.getSecond();
    if (NumberUtil.isReal(price)) {
      entryState.setPriceLocked(true);
      entryState.getOrderEntry().setLimitPrice(price);
    }
    return formattedText;
  }

  @SuppressWarnings("unused")
  @JsMethod
  public String formatLimitPrice(double value) {
    return formatLimitPrice(value, entryState.getOrderEntry().getOrderType());
  }

  @SuppressWarnings("ConstantConditions")
  @JsMethod
  public void startOpeningOrder(Quote quote, Action action) {
    // setAction unlocks the price, so the natural price for the action and quote is set afterwards
    // and then locked again. Reversing these steps would leave it unlocked.
    setAction(action);
    OrderEntry orderEntry = entryState.getOrderEntry();
    orderEntry.setOrderType(OrderType.LIMIT);
    orderEntry.setLimitPrice(PriceUtil.getNaturalPrice(action, quote));
    entryState.setPriceLocked(true);
  }

  @SuppressWarnings({"UnusedReturnValue", "unused"})
  @JsMethod
  public boolean updateQuantity(String quantityText) {
    // Blank text returns false with no change. The maximum allowed quantity depends on the
    // security's asset type, so a security must already be set.
    if (!StringUtil.isPresent(quantityText)) return false;

    Quantity maxQuantity = orderEntryLegHelper.getMaxLegQuantity(entryState.getSecurity().getAssetType());
    return FractionalQuantityUtil.parseAndSet(entryState.getOrderLeg(), quantityText, maxQuantity);
  }

  @SuppressWarnings("unused")
  @JsMethod
  public void startClosing(PositionEntry position) {
    // Invalid positions are ignored. The account is switched to the position's own account before
    // the closing leg's security, action and quantity are copied into the state.
    if (!PositionUtil.isValid(position)) return;

    tradeSession.setCurrentAccount(position.getAccount());
    OrderEntryLeg updated = positionClosingService.close(position);
    entryState.setSecurity(updated.getSecurity());
    OrderEntryLeg orderLeg = entryState.getOrderLeg();
    orderLeg.setAction(updated.getAction());
    orderLeg.setQuantity(updated.getQuantity());
  }

  @Override
  public void tearDown() {
    // Releases the state and the pricing, leg-action and strategy-play updaters.
    entryState.tearDown();
    orderPricingUpdater.tearDown();
    legActionUpdater.tearDown();
    strategyPlayUpdater.tearDown();
  }

  @SuppressWarnings("unused")
  @JsProperty
  public UnderlyingPositionOrderViewHelper getPositionOrderHelper() {
    return positionOrderHelper;
  }

  /**
   * Sets up an order entry based on the provided order status. This data will be used to create a duplicate
   * order.
   * @see #opposite(OrderStatus)
   */
  public void duplicate(OrderStatus orderStatus) {
    setupOrderEntry(orderStatus, false);
  }

  /**
   * Sets up an order entry based on the provided order status. This data will be used to create a duplicate
   * order with the <strong>opposite</strong> Action.
   * @see #duplicate(OrderStatus)
   */
  public void opposite(OrderStatus orderStatus) {
    setupOrderEntry(orderStatus, true);
  }

  private void setupOrderEntry(final OrderStatus orderStatus, final boolean opposite) {
    // Rejects order statuses that fail the inherited validity check with IllegalArgumentException
    // before anything is changed.
    if (!isValidOriginalOrderStatus(orderStatus)) {
      throw new IllegalArgumentException();
    }

    // Clearing first applies the default quantity, time in force and order type; the copied order
    // then overwrites them.
    clear();

    // The opposite flag is handed to the util, which builds the entry with the reversed action
    // when it is true. The copied price is locked so quote pricing does not replace it.
    final OrderEntry clone = OrderEntryUtil.createFromOrderStatus(orderStatus, opposite);
    updateEntryStateWithOriginalOrderEntry(clone);
    getEntryState().setPriceLocked(true);
    setupForEditOrDuplicate = true;
  }

  @Override
  protected void updateEntryStateWithOriginalOrderStatus(final OrderStatus originalOrderStatus) {
    // The original status is stored first, which triggers the editable check. Then come the
    // security, the account and the order fields.
    entryState.setOriginalOrderStatus(originalOrderStatus);

    entryState.setSecurity(originalOrderStatus.getSecurity());

    tradeSession.setCurrentAccount(originalOrderStatus.getAccount());

    updateEntryStateFor(originalOrderStatus);
  }

  /**
   * Accepts any Order, so it serves both an original OrderStatus and a cloned OrderEntry. Only the
   * first leg's quantity and action are copied.
   */
  private void updateEntryStateFor(final Order originalOrder) {
    entryState.setLimitPrice(originalOrder.getLimitPrice());

    OrderEntry orderEntry = entryState.getOrderEntry();
    orderEntry.setNotionalValue(originalOrder.getNotionalValue());

    ActionSecurityEntry firstLeg = originalOrder.getFirstLeg();
    Quantity quantity = firstLeg.getQuantity();

    entryState.setQuantity(quantity);
    orderEntry.getFirstLeg().setAction(firstLeg.getAction());

    entryState.setOrderType(originalOrder.getOrderType());
    orderEntry.setTimeInForce(originalOrder.getTimeInForce());
  }

  @Override
  protected void updateEntryStateWithOriginalOrderEntry(final OrderEntry originalOrderEntry) {
    // The state's security comes from the entry's underlying security before the shared field copy
    // runs.
    entryState.setSecurity(originalOrderEntry.getUnderlyingSecurity());
    updateEntryStateFor(originalOrderEntry);
  }

  @SuppressWarnings("unused")
  @JsMethod
  public void changeOrderType(OrderType orderType) {
    // Types outside the currently allowed list are ignored.
    if (!entryState.getOrderTypes().contains(orderType)) return;
    entryState.setOrderType(orderType);
  }

  @SuppressWarnings("unused")
  @JsMethod
  public void flattenPosition(PositionEntry position) {
    // Builds the closing leg, forces a market order, then moves straight to confirmation.
    startClosing(position);
    entryState.setOrderType(OrderType.MARKET);
    beginConfirmation();
  }

  @SuppressWarnings("unused")
  @JsMethod
  public void updateTimeInForce(TimeInForce timeInForce) {
    // Null is ignored, leaving the current time in force.
    if (null == timeInForce) return;
    entryState.orderEntry.setTimeInForce(timeInForce);
  }

  @Override
  public void clear() {
    // After the base reset, quantity, time in force and order type return to defaults for the
    // current security. With no security they stay as the base clear left them.
    super.clear();
    Security security = entryState.getSecurity();
    if (null != security) {
      Quantity quantity = orderEntryLegHelper.getDefaultLegQuantity(security.getAssetType());
      entryState.setQuantity(quantity);
      entryState.orderEntry.setTimeInForce(orderEntryPreferenceHelper.getDefaultOrderTimeInForce(security));
      entryState.setOrderType(orderEntryPreferenceHelper.getDefaultOrderType());
    }
  }

}
