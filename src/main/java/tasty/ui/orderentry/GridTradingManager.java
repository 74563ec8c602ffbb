/*
 * Drives one order entry panel in the trading grid, keeping a GridTradingState in step with the
 * chosen security and the user's edits. When the security changes, a bound listener refreshes the
 * quote, price step and formatting, resets the leg quantity to the asset type's default and picks
 * the price offset multipliers. Two run loop updaters react to later edits: one recomputes order
 * pricing, the other schedules cancel(). The JsMethod members let the UI step quantity and stop
 * trigger, take typed prices and validate the order. clear() can keep the time in force across a
 * reset.
 */
package tasty.ui.orderentry;

import androidx.annotation.NonNull;

import com.dough.boule.ChangeEvent;
import com.dough.boule.Observer;
import com.dough.boule.util.BouleUtil;
import com.dough.net.AppSession;
import com.dough.orderEntry.model.OrderEntryPricing;
import com.dough.orderEntry.util.OrderEntryValidation;
import com.dough.orderEntry.util.QuantityMutationUtil;
import com.dough.permission.OvernightTradingPermissionsManager;
import com.dough.preference.PreferenceUtil;
import com.dough.runloop.RunLoopUpdater;
import com.dough.service.QuoteService;
import com.dough.strategy.service.detection.StrategyPlayDetectionService;
import com.dough.trade.model.AssetType;
import com.dough.trade.model.NumericDirection;
import com.dough.trade.model.OrderEntry;
import com.dough.trade.model.OrderEntryLeg;
import com.dough.trade.model.OrderStatus;
import com.dough.trade.model.OrderType;
import com.dough.trade.model.Quote;
import com.dough.trade.model.TimeInForce;
import com.dough.trade.model.TradeSession;
import com.dough.trade.service.OrderEntryService;
import com.dough.trade.service.OrderTypesCalculator;
import com.dough.trade.service.PositionClosingService;
import com.dough.trade.util.pricestep.PriceStepConfig;
import com.dough.trade.util.pricestep.PriceStepConfigUtil;
import com.dough.ui.orderEntry.activetrader.ActiveTraderPricingState;
import com.dough.ui.orderEntry.manager.OrderEntryLegHelper;
import com.dough.ui.orderEntry.manager.OrderEntryPreferenceHelper;
import com.dough.util.ImmutableList;
import com.dough.util.QuotePriceFormatter;

import java.util.Date;
import java.util.List;

import javax.inject.Inject;

import jsinterop.annotations.JsMethod;
import jsinterop.annotations.JsProperty;

import tasty.common.Quantity;
import tasty.common.util.NumberUtil;
import tasty.common.util.Tuple;
import tasty.runloop.RunLoop;
import tasty.runloop.ScheduleOnce;
import tasty.ui.position.UnderlyingPositionOrderViewHelper;

/**
 * UI logic and state for a single order entry panel in the trading grid.
 */
public class GridTradingManager extends SingleUnderlyingTradingManager<GridTradingState> {

  /**
   * Exposed to the UI as the time-in-force choices, in this order: GTC, GTD, DAY, EXT.
   */
  @JsProperty
  public static final List<TimeInForce> TIME_IN_FORCE_OPTIONS = ImmutableList.of(
      TimeInForce.GTC,
      TimeInForce.GTD,
      TimeInForce.DAY,
      TimeInForce.EXT
  );

  /**
   * Kept so the binding on the state's security property stays referenced for as long as the
   * manager exists.
   */
  private final Observer<ChangeEvent> securityListener;

  /**
   * Runs cancel() through the run loop whenever the leg action or quantity, the order type or the
   * stop trigger price changes.
   */
  private final RunLoopUpdater cancelConfirmationUpdater;

  /** Whether clear() keeps the previous time in force */
  protected boolean rememberTif = true;

  @Inject
  public GridTradingManager(
          RunLoop runLoop,
          AppSession appSession,
          TradeSession tradeSession,
          QuoteService quoteService,
          UnderlyingPositionOrderViewHelper positionOrderHelper,
          OrderEntryLegHelper orderEntryLegHelper,
          OrderEntryService orderEntryService,
          OrderTypesCalculator orderTypesCalculator,
          OrderEntryPreferenceHelper orderEntryPreferenceHelper,
          PositionClosingService positionClosingService,
          StrategyPlayDetectionService strategyPlayDetectionService,
          OvernightTradingPermissionsManager permissionsManager) {
    super(
        runLoop,
        appSession,
        tradeSession,
        quoteService,
        new GridTradingState(),
        positionOrderHelper,
        orderEntryLegHelper,
        orderEntryService,
        orderTypesCalculator,
        orderEntryPreferenceHelper,
        positionClosingService,
        strategyPlayDetectionService
    );
    // Seeds the new order with the user's preferred default order type before any listener is
    // attached.
    entryState.getOrderEntry().setOrderType(appSession.getTradingPreferences().getDefaultOrderType());

    // Each time the security changes, this callback rebuilds all per-security state; a null
    // security is allowed and falls back to stock defaults below.
    securityListener = BouleUtil.bind(
        entryState,
        SingleUnderlyingTradingState.Property.security,
        SingleUnderlyingTradingState::getSecurity,
        security -> {
          final Quote quote = quoteService.getQuote(security);
          // Without a quote the market price is NaN, so the step config is built without a
          // reference price.
          final double marketPrice = null != quote ? quote.getMidOrLast() : Double.NaN;

          // Unlocks the price so a price the user set for the previous security is not kept for
          // the new one.
          entryState.setPriceLocked(false);
          entryState.setQuote(quote);
          entryState.setPriceStepConfig(PriceStepConfigUtil.getPriceStepConfig(security, false, marketPrice));
          entryState.setPriceFormatter(QuotePriceFormatter.getPriceFormatter(security));

          final OrderEntryLeg orderLeg = entryState.getOrderLeg();
          orderLeg.setSecurity(security);

          positionOrderHelper.setUnderlyingSecurity(security);

          // A null security takes the stock default quantity; otherwise the default depends on the
          // security's asset type.
          final Quantity qty = orderEntryLegHelper.getDefaultLegQuantity(null == security ? AssetType.STOCK : security.getAssetType());
          orderLeg.setQuantity(qty);

          // Resets the offset to zero and swaps the choices, futures getting their own set, so an
          // offset from the old asset type is not reused.
          entryState.setPriceOffsetMultiplier(0);
          entryState.setPriceOffsetMultiplierChoices(
              null != security && security.getAssetType().isFutures()
                  ? PreferenceUtil.FUTURE_PRICE_OFFSET_MULTIPLIERS
                  : PreferenceUtil.STOCK_PRICE_OFFSET_MULTIPLIERS);

          // Requests the overnight trading permission for the new security.
          permissionsManager.fetchPermission(security);
        }
    );

    // Recomputes pricing when the leg action or quantity, the order type or the price offset
    // multiplier changes.
    orderPricingUpdater.on(entryState.getOrderLeg(),
        OrderEntryLeg.Property.action,
        OrderEntryLeg.Property.quantity)
        .on(entryState.getOrderEntry(), OrderEntry.Property.orderType)
        .on(entryState, GridTradingState.Property.priceOffsetMultiplier)
    ;

    cancelConfirmationUpdater = RunLoopUpdater.wrap(new ScheduleOnce(runLoop, this::cancel));
    cancelConfirmationUpdater.on(entryState.getOrderLeg(),
        OrderEntryLeg.Property.action,
        OrderEntryLeg.Property.quantity).on(entryState.getOrderEntry(),
        OrderEntry.Property.orderType, OrderEntry.Property.stopTriggerPrice);


    // Always default to the current date.
    entryState.getOrderEntry().setGoodTilCanceledAt(new Date());
  }

  @Override
  public void clear() {
    // Read before super.clear(), which can reset it; for example GTC set before clear() is put
    // back afterwards while rememberTif is true.
    final TimeInForce previousTif = entryState.orderEntry.getTimeInForce();
    super.clear();
    if (rememberTif) {
      entryState.orderEntry.setTimeInForce(previousTif);
    }
  }

  @NonNull
  @Override
  protected List<OrderType> lookupOrderTypes(GridTradingState entryState, OrderTypesCalculator orderTypesCalculator) {
    // Starts from the base order types and drops NOTIONAL_MARKET from the returned list.
    final List<OrderType> set = super.lookupOrderTypes(entryState, orderTypesCalculator);
    // Notional market orders are not offered here.
    set.remove(OrderType.NOTIONAL_MARKET);
    return set;
  }

  @Override
  protected void resetPriceToUnlockedValue() {
    final OrderEntryPricing orderEntryPricing = entryState.getOrderEntryPricing();
    // Without pricing the method returns early; otherwise the price is set from the quote, step
    // config and offset multiplier.
    if (null == orderEntryPricing) {
      // No pricing available, leave the price unchanged
      return;
    }
    ActiveTraderPricingState.updatePrice(entryState.getOrderEntry(),
        entryState.getQuote(),
        entryState.getPriceStepConfig(),
        entryState.getPriceOffsetMultiplier());
  }

  @Override
  protected boolean isValidOriginalOrderStatus(OrderStatus originalOrderStatus) {
    // Only orders the status reports as stock-only count as valid originals.
    return originalOrderStatus.isStockOnly();
  }

  @Override
  protected boolean isValidOriginalOrderEntry(OrderEntry originalOrderEntry) {
    // Same stock-only rule, applied to an order entry instead of an order status.
    return originalOrderEntry.isStockOnly();
  }

  @Override
  public void tearDown() {
    // Stops the pricing updater from reacting to further state changes.
    orderPricingUpdater.tearDown();
  }

  @Override
  @JsProperty
  public GridTradingState getEntryState() {
    return entryState;
  }

  @JsMethod
  public void adjustQuantityDown() {
    // Moves the leg quantity one step down, using the current account and leg helper to work out
    // the step.
    QuantityMutationUtil.adjustSingle(tradeSession.getCurrentAccount(), entryState.getOrderLeg(), NumericDirection.DOWN, orderEntryLegHelper);
  }

  @JsMethod
  public void adjustQuantityUp() {
    QuantityMutationUtil.adjustSingle(tradeSession.getCurrentAccount(), entryState.getOrderLeg(), NumericDirection.UP, orderEntryLegHelper);
  }

  @JsMethod
  public void setLimitPriceByUser(double value) {
    updateLimitPrice(value);
  }

  @JsMethod
  public void incrementStopTrigger() {
    final OrderEntry orderEntry = entryState.getOrderEntry();
    final double price = orderEntry.getStopTriggerPrice();
    // Moves the stop trigger up one price step from its current value; setStopPrice drops a
    // non-real result.
    final double nextPrice = entryState.getPriceStepConfig().increment(price, false);
    setStopPrice(nextPrice);
  }

  @JsMethod
  public void decrementStopTrigger() {
    final OrderEntry orderEntry = entryState.getOrderEntry();
    final double price = orderEntry.getStopTriggerPrice();
    final double nextPrice = entryState.getPriceStepConfig().decrement(price, false);
    setStopPrice(nextPrice);
  }

  @JsMethod
  public String updateStopTriggerText(String text) {
    // The first element is the formatted text returned to the UI, the second the parsed price
    // handed to setStopPrice.
    final Tuple<String, Double> formattedPriceDetails = formatPriceText(text);
    final String formattedText = formattedPriceDetails.getFirst();
    final Double price = formattedPriceDetails.getSecond();
    setStopPrice(price);
    return formattedText;
  }

  private void setStopPrice(final double nextPrice) {
    // NaN or infinite prices are ignored, leaving the stop trigger as it was.
    if (!NumberUtil.isReal(nextPrice)) {
      return;
    }
    entryState.getOrderEntry().setStopTriggerPrice(nextPrice);
    // Locks the price only while the limit price field is editable; otherwise the lock flag keeps
    // its current value.
    if (!entryState.isLimitPriceInputDisabled()) {
      entryState.setPriceLocked(true);
    }
  }

  @JsMethod
  public String formatPriceOffsetMultiplier(final Integer multiplier) {
    // Returns null for a null multiplier or a missing step config instead of failing.
    if (null == multiplier) {
      return null;
    }
    final PriceStepConfig priceStepConfig = entryState.getPriceStepConfig();
    if (null == priceStepConfig) {
      return null;
    }
    // Scales the step size the config gives at price 0 by the multiplier; for example, a step of
    // 0.01 and a multiplier of 3 format as 0.03.
    final double tickSize = multiplier * priceStepConfig.stepUpSize(0, false);
    return formatPrice(tickSize);
  }

  @JsMethod
  public List<OrderEntryValidation> validateCurrentOrder() {
    // Runs the shared order entry validation on this panel's order and returns its results.
    return OrderEntryValidation.validate(entryState.orderEntry);
  }
}
