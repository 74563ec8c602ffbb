/*
 * Drives one price-ladder trading panel for a single security. It keeps the security, its
 * underlying quote, the current account's position and the order entry being built as observable
 * properties that the JavaScript UI reads. Choosing a security runs handleSecurityChange, which
 * clears the working orders, restores saved preferences, keeps or drops the quote and passes the
 * change to the ladder manager. Orders go through startOrder and startOrderHelper, then to
 * placeOrder when one-click trading is on, or to requestPreflight first when it is off. Working
 * orders arrive through onWorkingOrderChange and are split into buy and sell arrays that drive
 * hasBuyOrders and hasSellOrders. Flatten and reverse first cancel every working order and wait
 * for those arrays to empty, then submit.
 */
package tasty.ui.activetrader;

import com.dough.boule.BouleArray;
import com.dough.boule.BouleBooleanProperty;
import com.dough.boule.BouleBooleanReadOnlyProperty;
import com.dough.boule.BouleIntegerProperty;
import com.dough.boule.BouleObject;
import com.dough.boule.BouleProperty;
import com.dough.boule.BouleReadOnlyWrapperProperty;
import com.dough.boule.Key;
import com.dough.boule.TearDownable;
import com.dough.boule.util.BouleUtil;
import com.dough.net.AppSession;
import com.dough.orderEntry.model.PreflightResult;
import com.dough.orderEntry.util.OrderEntryUtil;
import com.dough.preference.PreferenceManager;
import com.dough.preference.trading.ActiveTraderPreferences;
import com.dough.preference.trading.ActiveTraderUnderlyingPreference;
import com.dough.preference.trading.TradingPreferences;
import com.dough.service.QuoteService;
import com.dough.strategy.service.detection.StrategyPlayDetectionService;
import com.dough.trade.model.Account;
import com.dough.trade.model.Action;
import com.dough.trade.model.ComplexOrderEntry;
import com.dough.trade.model.ComplexOrderType;
import com.dough.trade.model.OrderEntry;
import com.dough.trade.model.OrderEntryLeg;
import com.dough.trade.model.OrderStatus;
import com.dough.trade.model.OrderType;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.model.PositionType;
import com.dough.trade.model.Quote;
import com.dough.trade.model.Security;
import com.dough.trade.model.TimeInForce;
import com.dough.trade.model.TradeSession;
import com.dough.trade.model.UnderlyingPositionEntries;
import com.dough.trade.model.UnderlyingQuote;
import com.dough.trade.service.ComplexOrderEntryService;
import com.dough.trade.service.OrderEntryService;
import com.dough.trade.util.OrderStatusUtil;
import com.dough.trade.util.pricestep.PriceStepConfig;
import com.dough.trade.util.pricestep.PriceStepConfigUtil;
import com.dough.ui.manager.SelectedSecurityManager;
import com.dough.ui.orderEntry.manager.OrderEntryLegHelper;
import com.dough.ui.orderEntry.manager.OrderEntryManager;
import com.dough.ui.orderEntry.util.TradableUtil;
import com.dough.util.AllRequestState;
import com.dough.util.ArrayProxy;
import com.dough.util.ImmutableList;
import com.dough.util.RequestState;
import com.dough.util.WrappedRequestState;

import dagger.assisted.Assisted;
import dagger.assisted.AssistedInject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.function.Supplier;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.inject.Provider;

import jsinterop.annotations.JsMethod;
import jsinterop.annotations.JsProperty;

import tasty.common.Quantity;
import tasty.common.util.NumberUtil;
import tasty.runloop.RunLoop;
import tasty.ui.orderentry.TradingOnChartsManager;
import tasty.ui.position.UnderlyingPositionOrderViewHelper;

/**
 * The ladder manager, state and mutator are each built with this instance, so they read and write
 * its properties. Listeners added with registerForTearDown in the constructor are released by
 * tearDown through super.tearDown.
 */
public class ActiveTraderManager extends BouleObject {
    private final ActiveTraderLadderManager activeTraderLadderManager;
    private final ActiveTraderColumnsManager activeTraderColumnsManager;
    private final ActiveTraderOrderEntryMutator activeTraderOrderEntryMutator;
    private final ActiveTraderState activeTraderState;
    private final OrderEntryService orderEntryService;
    private final TradeSession tradeSession;
    private final OrderEntryLegHelper orderEntryLegHelper;
    private final UnderlyingPositionOrderViewHelper positionOrderHelper;
    private final SelectedSecurityManager selectedSecurityManager;
    private final StrategyPlayDetectionService strategyPlayDetectionService;

    /**
     * All four object properties start null: security until one is selected, quote and position
     * until a security change fills them, and the order entry until startOrder succeeds.
     */
    private final BouleProperty<Security> security = new BouleProperty<>(this, Property.security, null);
    private final BouleProperty<UnderlyingQuote> underlyingQuote = new BouleProperty<>(this, Property.underlyingQuote, null);
    private final BouleProperty<PositionEntry> positionEntry = new BouleProperty<>(this, Property.positionEntry, null);
    private final BouleProperty<OrderEntry> orderEntry = new BouleProperty<>(this, Property.orderEntry, null);
    /**
     * Starts true and is recomputed on every non-null security change; when false, startOrder
     * throws before building anything.
     */
    private final BouleBooleanProperty isUnderlyingTradable = new BouleBooleanProperty(this, Property.isUnderlyingTradable, true);
    private final BouleBooleanProperty hasBuyOrders = new BouleBooleanProperty(this, Property.hasBuyOrders, false);
    private final BouleBooleanProperty hasSellOrders = new BouleBooleanProperty(this, Property.hasSellOrders, false);
    /**
     * Always rebuilt in onWorkingOrderChange as the buy orders followed by the sell orders;
     * cancelAllWorkingOrdersWithDelay listens to it and waits for it to become empty.
     */
    private final BouleArray<OrderStatus> allWorkingOrders = new ArrayProxy<>();
    /**
     * Buy and sell working orders for the current account only; their listeners keep hasBuyOrders
     * and hasSellOrders equal to "array is not empty".
     */
    private final BouleArray<OrderStatus> workingBuyOrders = new ArrayProxy<>();
    private final BouleArray<OrderStatus> workingSellOrders = new ArrayProxy<>();
    private PriceStepConfig priceStepConfig = PriceStepConfigUtil.EQUITY_OPTIONS_DEFAULT;
    private final ActiveTraderPreferences activeTraderPreferences;
    private final QuoteService quoteService;
    /**
     * Cleared to null when a preflight starts and set again only when that preflight request
     * completes, so the UI never sees a result from an earlier order.
     */
    private final BouleReadOnlyWrapperProperty<PreflightResult> preflightResult = new BouleReadOnlyWrapperProperty<>(this, Property.preflight);
    /**
     * True from the moment a placement is sent until its request completes.
     */
    private final BouleBooleanProperty orderSubmissionInFlight = new BouleBooleanProperty(this, Property.orderSubmissionInFlight, false);
    /**
     * Turned on while a placement is in flight, and for the configured confirmation pause after
     * each server preflight.
     */
    private final BouleBooleanProperty confirmDisabled = new BouleBooleanProperty(this, Property.confirmDisabled);
    private final AppSession appSession;
    private final RunLoop runLoop;
    private final TradingOnChartsManager tradingOnChartsManager;
    private final int index;
    private final TradingPreferences tradingPreferences;
    /**
     * Starts at 1; restorePreferences replaces it with the stock or futures increment, and the
     * futures-increment preference listener sets it whenever that preference changes.
     */
    private final BouleIntegerProperty quantityStep = new BouleIntegerProperty(this, Property.quantityStep, 1);
    /**
     * isFlattening and isReversing are set true when those flows start and set false a short delay
     * after they finish, whether they succeed or fail.
     */
    private final BouleBooleanProperty isFlattening = new BouleBooleanProperty(this, Property.isFlattening, false);
    private final BouleBooleanProperty isReversing = new BouleBooleanProperty(this, Property.isReversing, false);
    private final ComplexOrderEntryService complexOrderEntryService;

    /**
     * The index is given by the caller of the assisted factory and the rest is injected. Services
     * are stored first, because the state, ladder and mutator factories receive this instance and
     * the listeners below use those fields.
     */
    @AssistedInject
    public ActiveTraderManager(
        @Assisted final int index,
        final QuoteService quoteService,
        final OrderEntryService orderEntryService,
        final TradeSession tradeSession,
        final OrderEntryLegHelper orderEntryLegHelper,
        final ActiveTraderLadderManagerFactory activeTraderLadderManagerFactory,
        final ActiveTraderColumnsManager activeTraderColumnsManager,
        final ActiveTraderStateFactory activeTraderStateFactory,
        final ActiveTraderOrderEntryMutatorFactory activeTraderOrderEntryMutatorFactory,
        final UnderlyingPositionOrderViewHelper positionOrderHelper,
        final AppSession appSession,
        final RunLoop runLoop,
        final Provider<TradingOnChartsManager> tradingOnChartsManager,
        final SelectedSecurityManager selectedSecurityManager,
        final StrategyPlayDetectionService strategyPlayDetectionService,
        final ComplexOrderEntryService complexOrderEntryService,
        final PreferenceManager preferenceManager
    ) {
        this.activeTraderPreferences = appSession.getActiveTraderPreferences();

        this.orderEntryService = orderEntryService;
        this.tradeSession = tradeSession;
        this.orderEntryLegHelper = orderEntryLegHelper;
        this.activeTraderColumnsManager = activeTraderColumnsManager;
        this.quoteService = quoteService;
        this.positionOrderHelper = positionOrderHelper;
        this.appSession = appSession;
        this.runLoop = runLoop;
        // The provider is resolved once here, so each manager holds its own charts manager and
        // tears it down in tearDown.
        this.tradingOnChartsManager = tradingOnChartsManager.get();
        this.index = index;
        this.tradingPreferences = this.appSession.getTradingPreferences();
        this.selectedSecurityManager = selectedSecurityManager;
        this.strategyPlayDetectionService = strategyPlayDetectionService;
        this.complexOrderEntryService = complexOrderEntryService;

        // State must exist before the ladder and mutator are created and before the listeners
        // below attach to its properties.
        activeTraderState = activeTraderStateFactory.createActiveTraderState(this);
        activeTraderLadderManager = activeTraderLadderManagerFactory.createActiveTraderLadderManager(this);
        activeTraderOrderEntryMutator = activeTraderOrderEntryMutatorFactory.createActiveTraderOrderEntryMutator(this);

        // Seeds the helper with the account that is current now; later account switches reach it
        // through the currentAccountProperty listener below.
        this.positionOrderHelper.setAccount(getCurrentAccount());
        BouleUtil.addListener(
            this.positionOrderHelper,
            UnderlyingPositionOrderViewHelper.Property.positionEntry,
            UnderlyingPositionOrderViewHelper::getPositionEntry,
            (oldValue, newValue) -> {
                // A null position clears the stored position together with the ladder's
                // average-price rows and their indices.
                if (newValue == null) {
                    setPositionEntry(newValue);
                    activeTraderLadderManager.clearAveragePriceRows();
                    activeTraderLadderManager.clearAveragePriceRowIndices();
                } else if (newValue.getSecurity().equals(getSecurity()) && newValue.getAccount().equals(getCurrentAccount())) {
                    setPositionEntry(newValue);
                    activeTraderLadderManager.setAveragePriceRowFromPriceKey(newValue.getAveragePrice());
                }
            }
        );

        // Every listener added here is handed to registerForTearDown so that tearDown detaches
        // them all together.
        registerForTearDown(
            security.addListener(this::handleSecurityChange),
            selectedSecurityManager.selectedSecurityProperty().addSimpleListener(value -> {
                // A null global selection is ignored, so clearing the app-wide selection leaves
                // this ladder on its last security.
                if (value != null) {
                    security.set(value);
                }
            }),
            activeTraderState.timeInForceProperty().addSimpleListener(value -> {
                // A time-in-force change is saved to preferences and also applied to an order
                // entry that is already in progress.
                final TimeInForce tif = value;
                this.activeTraderPreferences.setTimeInForce(tif);

                if (getOrderEntry() == null) {
                    return;
                }

                this.getOrderEntry().setTimeInForce(tif);
            }),
            activeTraderState.quantityProperty().addSimpleListener(value -> {
                final Quantity quantity = value;
                // Quantity is saved per underlying security, so each underlying remembers its own
                // size; only the first leg of an open order entry is updated, because entries
                // built here have one leg.
                this.activeTraderPreferences.getUnderlyingPreference(getUnderlyingSecurity()).setQuantity(quantity);

                if (getOrderEntry() == null) {
                    return;
                }

                this.getOrderEntry().getFirstLeg().setQuantity(quantity);
            }),
            activeTraderState.orderTypeProperty().addSimpleListener(value -> {
                final OrderType orderType = value;
                // A new order type is saved as the global preference and then applied to any order
                // entry in progress.
                this.activeTraderPreferences.setOrderTypeV2(orderType);

                if (getOrderEntry() == null) {
                    return;
                }

                this.getOrderEntry().setOrderType(orderType);
            }),
            this.workingBuyOrders.addSimpleArrayListener(buyOrders -> {
                // These two flags feed hasAnyWorkingOrders, which decides whether cancelling and
                // waiting is needed at all.
                setHasBuyOrders(!buyOrders.isEmpty());
            }),
            this.workingSellOrders.addSimpleArrayListener(sellOrders -> {
                setHasSellOrders(!sellOrders.isEmpty());
            }),
            tradeSession.currentAccountProperty().addSimpleListener(this.positionOrderHelper::setAccount),
            tradingPreferences.futureOrderQuantityIncrementField().valueProperty()
                .addSimpleListener(value -> this.setQuantityStep(value)),
            activeTraderPreferences.getLastDateTurnedOn().valueProperty()
                .addSimpleListener(ignore -> preferenceManager.flush()),
            activeTraderPreferences.getLastDateTurnedOff().valueProperty()
                .addSimpleListener(ignore -> preferenceManager.flush())
        );

        // This runs after the security listener is registered, so setting the initial selection
        // triggers handleSecurityChange just as a later selection would.
        if (selectedSecurityManager.getSelectedSecurity() != null) {
            setSecurity(selectedSecurityManager.getSelectedSecurity());
        }
    }

    /**
     * Ignores null. Otherwise it resets everything tied to the previous security before the ladder
     * manager is told about the change.
     */
    private void handleSecurityChange(final Security oldValue, final Security security) {
        if (null == security) {
            return;
        }

        // Currency pairs stay local to this ladder; any other security is pushed back to the
        // global selection.
        if (!security.getAssetType().isCurrencyPair()) {
            this.selectedSecurityManager.setSelectedSecurity(security);
        }

        // Orders from the previous security are dropped; clearing the buy and sell arrays also
        // resets the has-orders flags through their listeners.
        this.workingBuyOrders.clear();
        this.workingSellOrders.clear();
        this.allWorkingOrders.clear();
        // Preferences are restored before the ladder manager handles the change, so it already
        // sees the quantity, order type and time in force for the new underlying.
        restorePreferences(security);

        positionOrderHelper.setUnderlyingSecurity(security);

        // Only an UnderlyingQuote for a stock or futures security is kept. Any other quote is
        // unsubscribed and the security marked untradable, so a later startOrder throws.
        Quote quote = quoteService.getQuote(security);
        boolean isFutures = security.getAssetType().isFutures();
        boolean isStock = security.getAssetType().isStock();
        if (quote instanceof UnderlyingQuote && (isFutures || isStock)) {
            setUnderlyingQuote((UnderlyingQuote) quote);
            if (TradableUtil.isUnderlyingTradable(security)) {
                setUnderlyingTradable(true);
            } else {
                setUnderlyingTradable(false);
            }
        } else {
            // not a stock/futures underlying quote, stop subscribing
            quoteService.unsubscribeQuote(quote);
            setUnderlyingQuote(null);
            setUnderlyingTradable(false);
        }

        if (activeTraderLadderManager != null) {
            activeTraderLadderManager.handleSecurityChange(oldValue, security);
        }

        // The position comes from the account's underlying-positions map keyed by the security,
        // and only its stock entry is used; with no entry the position becomes null.
        UnderlyingPositionEntries positionEntries = getCurrentAccount().getUnderlyingPositionsMap().findByKey(security);
        setPositionEntry(null == positionEntries ? null : positionEntries.getStock());


    }

    /**
     * The supplier builds a fresh filtered stream for each partition, because a Java stream can be
     * consumed only once. Orders kept are single-leg underlying, LIMIT or STOP_MARKET, and in the
     * current account. For example, a buy limit, a sell stop-market and a buy market order give
     * one buy order, one sell order and two orders in all.
     */
    protected void onWorkingOrderChange(final BouleArray<OrderStatus> orderStatuses) {
        final Supplier<Stream<OrderStatus>> streamGenerator = () -> orderStatuses
            .stream()
            .filter(OrderStatusUtil::isSingleLegUnderlying)
            .filter(os -> os.getOrderType() == OrderType.LIMIT || os.getOrderType() == OrderType.STOP_MARKET)
            .filter(os -> os.getAccount().equals(getCurrentAccount()));

        this.workingBuyOrders.setAll(
            streamGenerator.get()
                .filter(OrderStatus::isBuyActiveTrader)
                .collect(Collectors.toList())
        );

        this.workingSellOrders.setAll(
            streamGenerator.get()
                .filter(os -> !os.isBuyActiveTrader())
                .collect(Collectors.toList())
        );

        // and set all working orders
        this.allWorkingOrders.setAll(
            Stream.of(workingBuyOrders, workingSellOrders)
                .flatMap(Collection::stream)
                .collect(Collectors.toList())
        );

    }

    /**
     * Quantity comes from the preference of the security's underlying; one-click, order type, time
     * in force and auto-recenter come from the global active-trader preferences. Setting them
     * fires the state listeners in the constructor, which write the same values back to
     * preferences and to any open order entry.
     */
    private void restorePreferences(final Security security) {
        final ActiveTraderUnderlyingPreference underlyingPreference = this.activeTraderPreferences.getUnderlyingPreference(security.getUnderlyingSecurity());

        this.activeTraderState.setIsOneClickTradingOn(this.activeTraderPreferences.getIsOneClickTradingOn());
        this.activeTraderState.setOrderType(this.activeTraderPreferences.getOrderTypeV2());
        this.activeTraderState.setQuantity(underlyingPreference.getQuantity());
        this.activeTraderState.setTimeInForce(this.activeTraderPreferences.getTimeInForce());
        this.activeTraderState.setAutoRecenter(this.activeTraderPreferences.isAutoRecenter());

        // Futures use the futures quantity increment; every other asset type uses the stock
        // increment.
        if (security.getAssetType().isFutures()) {
            setQuantityStep(this.tradingPreferences.getFutureOrderQuantityIncrement());
        } else {
            setQuantityStep(this.tradingPreferences.getStockOrderQuantityIncrement());
        }
    }

    @JsProperty
    public ActiveTraderColumnsManager getActiveTraderColumnsManager() {
        return activeTraderColumnsManager;
    }

    @JsProperty
    public ActiveTraderLadderManager getActiveTraderLadderManager() {
        return activeTraderLadderManager;
    }

    @JsProperty
    public OrderEntry getOrderEntry() {
        return orderEntry.get();
    }

    public BouleProperty<OrderEntry> orderEntryProperty() {
        return orderEntry;
    }

    public void setOrderEntry(OrderEntry orderEntry) {
        this.orderEntry.set(orderEntry);
    }

    @JsProperty
    public Security getSecurity() {
        return security.get();
    }

    @JsMethod
    public BouleProperty<Security> securityProperty() {
        return security;
    }

    public void setSecurity(final Security security) {
        this.security.set(security);
    }

    /**
     * Throws NullPointerException when no order entry has been started.
     */
    public OrderEntryLeg getOrderEntryLeg() {
        return Objects.requireNonNull(orderEntry.get()).getFirstLeg();
    }

    @JsProperty
    public ActiveTraderState getActiveTraderState() {
        return activeTraderState;
    }

    private Account getCurrentAccount() {
        return tradeSession.getCurrentAccount();
    }

    public boolean isUnderlyingTradable() {
        return isUnderlyingTradable.getValue();
    }

    @JsMethod
    public BouleBooleanReadOnlyProperty isUnderlyingTradableProperty() {
        return isUnderlyingTradable.getReadOnlyProperty();
    }

    public void setUnderlyingTradable(boolean v) {
        isUnderlyingTradable.setValue(v);
    }

    /**
     * Null whenever the current security is not a stock or futures security with an underlying
     * quote.
     */
    Quote getUnderlyingQuote() {
        return underlyingQuote.get();
    }

    @JsMethod
    public BouleProperty<UnderlyingQuote> underlyingQuoteProperty() {
        return underlyingQuote;
    }

    void setUnderlyingQuote(UnderlyingQuote v) {
        underlyingQuote.set(v);
    }

    @JsProperty
    PositionEntry getPositionEntry() {
        return positionEntry.get();
    }

    @JsMethod
    public BouleProperty<PositionEntry> positionEntryProperty() {
        return positionEntry;
    }

    void setPositionEntry(PositionEntry v) {
        positionEntry.set(v);
    }

    /**
     * Passes NaN as the price, since a market order carries none; startOrderHelper rejects NaN
     * only for limit-like or stop-like types.
     */
    @JsMethod
    public RequestState startMarketOrder(Action action) {
        return startOrder(action, OrderType.MARKET, Double.NaN);
    }

    /**
     * Uses the order type currently selected in the ladder state, with the clicked ladder price as
     * the target.
     */
    @JsMethod(name = "startOrder")
    public RequestState startOrder(Action action, double price) {
        return startOrder(action, this.activeTraderState.getOrderType(), price);
    }

    /**
     * Failures throw UnsupportedOperationException instead of returning an error state: untradable
     * security, a null entry or an entry carrying an error. Each failure after building also
     * clears the stored order entry. On success the entry is stored and the in-flight flag reset.
     * Then it either places at once (one-click) or requests a preflight that the UI later confirms
     * through placeOrder().
     */
    protected RequestState startOrder(Action action, OrderType orderType, double price) {

        if (!this.isUnderlyingTradable()) {
            throw new UnsupportedOperationException("Unsupported security " + this.getSecurity().getSymbol());
        }

        // create a new order entry
        OrderEntry orderEntry = startOrderHelper(action, orderType, price);
        if (null == orderEntry) {
            setOrderEntry(null);
            throw new UnsupportedOperationException("Unsupported security " + this.getSecurity().getSymbol());
        }

        if (orderEntry.isError()) {
            // construction of order entry failed
            setOrderEntry(null);
            throw new UnsupportedOperationException("Failed to start order: " + orderEntry.getErrorMessage());
        }

        // set order entry
        setOrderEntry(orderEntry);
        setOrderSubmissionInFlight(false);


        if (!this.activeTraderState.isOneClickTradingOn()) {
            // not one click trading, request preflight
            return requestPreflight();
        } else {
            // one click trading, place order now
            return placeOrder();
        }
    }

    /**
     * Places whatever order entry is stored now, usually the one from the last startOrder whose
     * preflight the user confirmed.
     */
    @JsMethod(name = "placeOrder")
    public RequestState placeOrder() {
        final OrderEntry orderEntry = getOrderEntry();

        return placeOrder(orderEntry);
    }

    /**
     * A null entry returns an error without calling the service. Otherwise the in-flight and
     * confirm-disabled flags stay on until the service request completes, whether it succeeds or
     * fails. The service's returned OrderEntry is itself the RequestState handed back.
     */
    public RequestState placeOrder(final OrderEntry orderEntry) {
        if (null == orderEntry) {
            return RequestState.error("Order Entry not present");
        }

        // create place order request and start it.
        setOrderSubmissionInFlight(true);
        setConfirmDisabled(true);
        final OrderEntry request = orderEntryService.place(
            getCurrentAccount(),
            orderEntry
        );
        request.addCompleteListener(source -> {
            setConfirmDisabled(false);
            setOrderSubmissionInFlight(false);
        });

        return request;
    }

    /**
     * With no order entry it returns a wrapped error and leaves the previous preflight result as
     * it was.
     */
    RequestState requestPreflight() {
        if (getOrderEntry() == null) {
            return WrappedRequestState.wrappedError("order entry is null");
        }

        // clear preflight result
        this.preflightResult.set(null);

        // create preflight request and start it.
        final PreflightResult result = runPreflight(getOrderEntry(), getUnderlyingQuote());
        // The result is published only on completion, so listeners of preflightResult never see a
        // pending request.
        result.addCompleteListener(e -> this.preflightResult.set(result));


        return result;
    }

    /**
     * Local validation runs first; when it finds an error, that local result is returned and no
     * server preflight is sent. The server preflight gets the account, the order and a one-entry
     * map from the order's underlying to the given quote.
     */
    PreflightResult runPreflight(final OrderEntry orderEntry, final Quote selectedQuote) {
        final PreflightResult localResult = new PreflightResult();

        OrderEntryManager.doLocalValidationChecks(localResult, orderEntry);

        if (localResult.isError()) {
            return localResult;
        }

        final PreflightResult preflightResult = orderEntryService.preflight(
            getCurrentAccount(),
            orderEntry,
            Collections.singletonMap(orderEntry.getUnderlyingSecurity(), selectedQuote)
        );

        this.setConfirmDisabled(false);

        // disable the button briefly
        int delay = this.appSession.getOrderEntryViewPreferences().getConfirmationPauseLength();
        if (delay > 0) {
            this.setConfirmDisabled(true);
            this.runLoop.later(delay, () -> setConfirmDisabled(false));
        }

        return preflightResult;
    }

    /**
     * @param action     leg action
     * @param limitPrice price for limit order
     * @return order entry
     */
    protected OrderEntry startOrderHelper(final Action action, final double limitPrice) {
        // Fills in the order type currently chosen in the ladder state; flattenHelper relies on
        // this and then replaces the type with MARKET.
        return startOrderHelper(action, this.activeTraderState.getOrderType(), limitPrice);
    }

    /**
     * @param action      leg action
     * @param targetPrice price for limit or stop order
     * @return order entry
     */
    protected OrderEntry startOrderHelper(final Action action, final OrderType orderType, final double targetPrice) {
        final Security security = this.getSecurity();

        // An untradable or fake underlying yields an entry with only an error message and no legs,
        // which callers detect through isError.
        if (!TradableUtil.isUnderlyingTradable(security) || TradableUtil.isFakeUnderlying(security)) {
            final OrderEntry entry = new OrderEntry();
            entry.setErrorMessage(security.getSymbol() + " cannot be traded");
            return entry;
        }


        // build a new order entry
        final OrderEntry orderEntry = new OrderEntry();

        final OrderEntryLeg underlyingLeg = new OrderEntryLeg(security);
        // make sure we have the right action, depending on existing position
        underlyingLeg.setAction(determineOpenOrClose(action));
        underlyingLeg.setQuantity(this.activeTraderState.getQuantity());

        // The leg is added before the price checks, so an entry returned with a missing-price
        // error still carries its leg.
        orderEntry.getLegs().add(underlyingLeg);
        if (OrderType.isLimitLike(orderType) && Double.isNaN(targetPrice)) {
            orderEntry.setErrorMessage("Limit price required");
            return orderEntry;
        }
        if (OrderType.isStopLike(orderType) && Double.isNaN(targetPrice)) {
            orderEntry.setErrorMessage("Stop price required");
            return orderEntry;
        }
        final TimeInForce initialTimeInForce = this.activeTraderState.getTimeInForce();
        final Date initialGoodTilCanceledAt = this.activeTraderState.getGoodTilCanceledAt();

        orderEntry.setOrderType(orderType);

        // detect strategy play
        orderEntry.setStrategyPlay(strategyPlayDetectionService.detect(ImmutableList.of(underlyingLeg)));
        // Market orders always get DAY; other types take the state's time in force, and the GTD
        // date is copied whenever that state value is GTD.
        if (orderType == OrderType.MARKET) {
            orderEntry.setTimeInForce(TimeInForce.DAY);
        } else {
            orderEntry.setTimeInForce(initialTimeInForce);
        }
        if (initialTimeInForce == TimeInForce.GTD) {
            orderEntry.setGoodTilCanceledAt(initialGoodTilCanceledAt);
        }
        // The two checks are independent, so a type that is both stop-like and limit-like gets the
        // same target price as both stop trigger and limit price.
        if (OrderType.isStopLike(orderType)) {
            // is stop order
            orderEntry.setStopTriggerPrice(targetPrice);
        }

        if (OrderType.isLimitLike(orderType)) {
            // is limit
            orderEntry.setLimitPrice(targetPrice);
        }

        return orderEntry;
    }

    /**
     * Rejects a null or empty array, and a NaN or zero price, before sending anything. Each order
     * is then replaced on its own and the requests are combined into an AllRequestState. An order
     * that is neither STOP_MARKET nor LIMIT throws from replaceSingleOrder, ending the loop before
     * later orders are sent.
     */
    @JsMethod
    public RequestState replaceGroupedOrders(final OrderStatus[] orderStatuses, final double nextPrice) {
        if (orderStatuses == null || orderStatuses.length == 0 || Double.isNaN(nextPrice) || (nextPrice == 0)) {
            return RequestState.error("No order statuses found or the price is NaN");
        }

        List<RequestState> requestState = new ArrayList<>();

        for (final OrderStatus orderStatus : orderStatuses) {
            requestState.add(replaceSingleOrder(orderStatus, nextPrice));
        }

        return new AllRequestState(requestState);
    }

    /**
     * Only STOP_MARKET and LIMIT are handled, matching the two types that onWorkingOrderChange
     * keeps as working orders.
     */
    @JsMethod
    public RequestState replaceSingleOrder(final OrderStatus orderStatus, final double nextPrice) {
        if (orderStatus.getOrderType() == OrderType.STOP_MARKET) {
            return replaceOrderWithStopTrigger(orderStatus, nextPrice);
        }

        if (orderStatus.getOrderType() == OrderType.LIMIT) {
            return replaceOrderWithLimitPrice(orderStatus, nextPrice);
        }

        throw new UnsupportedOperationException();
    }

    /**
     * A non-limit order throws IllegalStateException. An unchanged price (per NumberUtil.isEqual)
     * or an order that can no longer be cancelled returns an error state without a request.
     * Otherwise a copy built from the status carries the new limit price into an edit request.
     */
    RequestState replaceOrderWithLimitPrice(final OrderStatus orderStatus, final double nextLimitPrice) {
        if (!OrderType.isLimitLike(orderStatus.getOrderType())) {
            throw new IllegalStateException("Can only replace orders that are limit");
        }

        if (NumberUtil.isEqual(nextLimitPrice, orderStatus.getLimitPrice())) {
            return RequestState.error("No change in limit price");
        }

        if (!orderStatus.isCancelable()) {
            return RequestState.error("Order is not cancelable.");
        }

        OrderEntry orderEntry = OrderEntryUtil.createFromOrderStatus(orderStatus);
        orderEntry.setLimitPrice(nextLimitPrice);

        return orderEntryService.edit(getCurrentAccount(), orderStatus, orderEntry);
    }

    /**
     * Mirrors the limit replacement but compares and sets the stop trigger price, sending an edit
     * for the current account when the trigger has changed and the order can still be cancelled.
     */
    RequestState replaceOrderWithStopTrigger(final OrderStatus orderStatus, final double nextStopTrigger) {
        if (!OrderType.isStopLike(orderStatus.getOrderType())) {
            throw new IllegalStateException("Can only update orders that are stop");
        }

        if (NumberUtil.isEqual(nextStopTrigger, orderStatus.getStopTriggerPrice())) {
            return RequestState.error("No change in limit price");
        }

        if (!orderStatus.isCancelable()) {
            return RequestState.error("Order is not cancelable.");
        }

        OrderEntry orderEntry = OrderEntryUtil.createFromOrderStatus(orderStatus);
        orderEntry.setStopTriggerPrice(nextStopTrigger);

        return orderEntryService.edit(getCurrentAccount(), orderStatus, orderEntry);
    }

    /**
     * A missing position or zero quantity returns an error with code 400. Otherwise a market close
     * order is built, all working orders are cancelled and awaited, and only then is the close
     * order placed. The returned state is loaded with the placed entry or given the error, and
     * isFlattening is cleared 1000 later on the run loop either way.
     */
    @JsMethod
    public WrappedRequestState<OrderEntry> flattenPosition() {
        final PositionEntry positionEntry = getPositionEntry();

        if (null == positionEntry) {
            return WrappedRequestState.wrappedErrorWithCode("No position found", 400);
        }

        if (positionEntry.getQuantity().isZero()) {
            return WrappedRequestState.wrappedErrorWithCode("Quantity is zero", 400);
        }

        OrderEntry orderEntry = flattenHelper(positionEntry);

        if (orderEntry == null) {
            return WrappedRequestState.wrappedError("order entry is nil");
        }

        // Runs the local and server preflight for the close order; this also starts the
        // confirmation pause on confirmDisabled.
        runPreflight(orderEntry, getUnderlyingQuote());

        isFlattening.setValue(true);

        WrappedRequestState<OrderEntry> requestState = new WrappedRequestState<>();

        this.cancelAllWorkingOrdersWithDelay()
            .thenCompose(cancelResult -> WrappedRequestState.wrappedLegacyWithType(
                this.orderEntryService.place(this.tradeSession.getCurrentAccount(), orderEntry)
            ))
            .thenAccept(loadedOrderEntry -> {
                requestState.setLoaded(loadedOrderEntry);
                this.runLoop.later(1000, () -> isFlattening.setValue(false));
            })
            .onError(err -> {
                requestState.syncWithAnotherRequest(err);
                requestState.setErrorMessage(err.getErrorMessage());
                this.runLoop.later(1000, () -> isFlattening.setValue(false));
            });

        return requestState;
    }

    /**
     * Builds an OTO pair: the trigger flattens the position and the second order opens the
     * opposite side with the same quantity. For example, long 100 gives a market sell-to-close of
     * 100 that triggers a market sell-to-open of 100, leaving a short of 100. Working orders are
     * cancelled and awaited before the pair is placed.
     */
    @JsMethod
    public WrappedRequestState<ComplexOrderEntry> reversePosition() {
        final PositionEntry positionEntry = getPositionEntry();
        final Security security = getSecurity();
        if (security == null || positionEntry == null) {
            return WrappedRequestState.wrappedErrorWithCode("No Security/Position Found. ", 400);
        }

        if (positionEntry.getQuantity().isZero()) {
            return WrappedRequestState.wrappedErrorWithCode("Quantity is zero", 400);
        }

        // Set before flattenHelper runs, which is why the null branch below has to clear it again.
        isReversing.setValue(true);

        ComplexOrderEntry complexOrderEntry = new ComplexOrderEntry();

        final Quantity quantity = positionEntry.getQuantity();
        final Action legAction = determineReverseAction(positionEntry);

        OrderEntry flattenOrderEntry = flattenHelper(positionEntry);
        if (flattenOrderEntry == null) {
            isReversing.setValue(false);
            return WrappedRequestState.wrappedError("order entry is nil");
        }

        OrderEntry reverseOrderEntry = reversePositionHelper(security, legAction, quantity);

        complexOrderEntry.setTriggerOrder(flattenOrderEntry);
        complexOrderEntry.getOrders().add(reverseOrderEntry);
        // OTO means that one triggers the other. This is what we need for
        // the reverse position functionality, which is flatten and reverse.
        complexOrderEntry.setType(ComplexOrderType.OTO);


        WrappedRequestState<ComplexOrderEntry> requestState = new WrappedRequestState<>();

        this.cancelAllWorkingOrdersWithDelay()
            .thenCompose(cancelResult -> WrappedRequestState.wrappedLegacyWithType(
                complexOrderEntryService.place(tradeSession.getCurrentAccount(), complexOrderEntry)
            ))
            .thenAccept(e -> {
                requestState.setLoaded(e);
                this.runLoop.later(1000, () -> isReversing.setValue(false));
            })
            .onError(e -> {
                requestState.setErrorMessage(e.getErrorMessage());
                this.runLoop.later(1000, () -> isReversing.setValue(false));
            });
        return requestState;

    }

    /**
     * First asks for all working orders to be cancelled. Once that request finishes, it waits
     * until allWorkingOrders, fed by onWorkingOrderChange, becomes empty. If the has-orders flags
     * are already false it resolves at once. Otherwise a timer of 3000 on the run loop marks it as
     * an error if it has not loaded by then.
     */
    protected WrappedRequestState<RequestState> cancelAllWorkingOrdersWithDelay() {
        return WrappedRequestState.wrappedLegacyWithType(cancelAllWorkingOrders())
            .thenCompose(cancelResult -> {
                final WrappedRequestState<RequestState> waitForCanceledOrdersRs = new WrappedRequestState<>();

                if (hasAnyWorkingOrders()) {
                    this.runLoop.later(3000, () -> {
                        // The timer may fire after the orders have already cleared, so it acts
                        // only when the wait is still pending.
                        if (!waitForCanceledOrdersRs.isLoaded()) {
                            isFlattening.setValue(false);
                            waitForCanceledOrdersRs.setErrorMessage("could not cancel orders");
                        }
                    });

                    final TearDownable tearDownable = allWorkingOrders.addSimpleArrayListener(arrayEvent -> {
                        if (allWorkingOrders.isEmpty()) {
                            waitForCanceledOrdersRs.setLoaded();
                        }
                    });
                    // The array listener is torn down as soon as the wait completes, whether it
                    // loaded or timed out.
                    waitForCanceledOrdersRs.addCompleteListener(ignoreMe -> tearDownable.tearDown());
                } else {
                    waitForCanceledOrdersRs.setLoaded();
                }

                return waitForCanceledOrdersRs;
            });
    }


    /**
     * The bid for a long or the ask for a short is passed only so that startOrderHelper's price
     * checks pass when the ladder's order type is limit or stop. The type is then forced to MARKET
     * with DAY, and the quantity becomes the full position size, replacing the ladder quantity.
     * Returns null when the helper reports an error such as an untradable security.
     */
    protected OrderEntry flattenHelper(PositionEntry positionEntry) {
        final Quote quote = getUnderlyingQuote();

        final PositionType positionType = positionEntry.getPositionType();
        // closing a long position would be sell to close
        // closing a short position would be buy to close
        final Action action = positionType == PositionType.LONG ? Action.SELL_TO_CLOSE : Action.BUY_TO_CLOSE;
        double price = positionType == PositionType.LONG ? quote.getBid() : quote.getAsk();

        OrderEntry orderEntry = startOrderHelper(action, price);
        if (orderEntry.isError()) {
            return null;
        }

        orderEntry.setOrderType(OrderType.MARKET);
        orderEntry.setTimeInForce(TimeInForce.DAY);
        orderEntry.getFirstLeg().setQuantity(positionEntry.getQuantity());

        return orderEntry;
    }

    /**
     * The leg starts on the current security and is then switched to the given security; the
     * action is used as given, without the open/close adjustment that startOrderHelper applies.
     */
    protected OrderEntry reversePositionHelper(Security security, Action legAction, Quantity quantity) {
        OrderEntry orderEntry = new OrderEntry();

        final OrderEntryLeg underlyingLeg = new OrderEntryLeg(getSecurity());
        orderEntry.getLegs().add(underlyingLeg);
        underlyingLeg.setAction(legAction);
        underlyingLeg.setQuantity(quantity);
        underlyingLeg.setSecurity(security);

        orderEntry.setOrderType(OrderType.MARKET);
        orderEntry.setTimeInForce(TimeInForce.DAY);

        return orderEntry;
    }

    /**
     * LONG maps to SELL_TO_OPEN and any other position type to BUY_TO_OPEN, so the new position is
     * on the side opposite the one being closed.
     */
    public Action determineReverseAction(final PositionEntry positionEntry) {
        return positionEntry.getPositionType() == PositionType.LONG
            ? Action.SELL_TO_OPEN
            : Action.BUY_TO_OPEN;
    }


    private Action determineOpenOrClose(Action action) {
        // Looks up the current account's stock position for the selected security; the entry may
        // be null when there is none.
        final PositionEntry positionEntry = getCurrentAccount().getPosition().getStocks().findByKey(getSecurity());

        return ActiveTraderOrderEntryUtil.determineOpenOrClose(action, positionEntry);
    }

    protected BouleArray<OrderStatus> getWorkingSellOrders() {
        return workingSellOrders;
    }

    protected BouleArray<OrderStatus> getWorkingBuyOrders() {
        return workingBuyOrders;
    }

    public void setHasBuyOrders(boolean value) {
        this.hasBuyOrders.setValue(value);
    }

    @JsMethod
    public BouleBooleanProperty hasBuyOrders() {
        return this.hasBuyOrders;
    }

    public void setHasSellOrders(boolean value) {
        this.hasSellOrders.setValue(value);
    }

    @JsMethod
    public BouleBooleanProperty hasSellOrders() {
        return this.hasSellOrders;
    }

    /**
     * A null status returns an error state; otherwise the order is cancelled by its number in the
     * current account.
     */
    @JsMethod
    public RequestState cancelWorkingOrder(OrderStatus orderStatus) {
        if (orderStatus == null) {
            return WrappedRequestState.error("order status cannot be nil.");
        }

        return orderEntryService.cancel(
            tradeSession.getCurrentAccount(),
            orderStatus.getOrderNumber()
        );
    }

    @JsMethod
    public RequestState cancelBuyOrders() {
        return cancelOrders(workingBuyOrders);
    }

    @JsMethod
    public RequestState cancelSellOrders() {
        return cancelOrders(workingSellOrders);
    }

    @JsMethod
    public RequestState cancelGroupedOrders(OrderStatus[] orderStatuses) {
        // Wraps the array in a list view and sends it through the same cancel path as the buy and
        // sell helpers.
        return cancelOrders(Arrays.asList(orderStatuses));
    }

    /**
     * An empty collection returns success without any request. The loop runs over a copy of the
     * collection, so changes to a live working-orders array during the loop do not affect it.
     * Orders already in an end state are skipped, and each remaining cancel request is collected
     * into one AllRequestState.
     */
    private RequestState cancelOrders(Collection<OrderStatus> orderStatuses) {
        if (orderStatuses.isEmpty()) {
            return WrappedRequestState.success();
        }

        final List<RequestState> requestState = new ArrayList<>();

        for (OrderStatus orderStatus : new ArrayList<>(orderStatuses)) {
            if (!orderStatus.getState().isEndState()) {
                requestState.add(
                    orderEntryService.cancel(
                        tradeSession.getCurrentAccount(),
                        orderStatus.getOrderNumber()
                    ));
            }
        }
        return new AllRequestState(requestState);
    }

    /**
     * Reads the two flags kept in step with the buy and sell arrays, not the arrays themselves.
     */
    boolean hasAnyWorkingOrders() {
        return hasSellOrders.getValue() || hasBuyOrders.getValue();
    }

    /**
     * Returns success without a request when no working orders are known; otherwise one cancel-all
     * request covers the current account and the current security.
     */
    @JsMethod
    public RequestState cancelAllWorkingOrders() {
        if (!hasAnyWorkingOrders()) {
            return WrappedRequestState.success();
        }

        return orderEntryService.cancelAll(Collections.singletonList(tradeSession.getCurrentAccount()), getSecurity());
    }

    @JsProperty
    public PreflightResult getPreflightResult() {
        return this.preflightResult.get();
    }

    @JsMethod
    public BouleReadOnlyWrapperProperty<PreflightResult> preflightResultProperty() {
        return this.preflightResult;
    }

    public void setOrderSubmissionInFlight(final boolean orderSubmissionInFlight) {
        this.orderSubmissionInFlight.setValue(orderSubmissionInFlight);
    }

    @JsMethod
    public BouleBooleanReadOnlyProperty orderSubmissionInFlightProperty() {
        return orderSubmissionInFlight.getReadOnlyProperty();
    }

    public boolean isOrderSubmissionInFlight() {
        return orderSubmissionInFlight.getValue();
    }

    public void setConfirmDisabled(final boolean confirmDisabled) {
        this.confirmDisabled.setValue(confirmDisabled);
    }

    @JsMethod
    public BouleBooleanReadOnlyProperty confirmDisabledProperty() {
        return confirmDisabled.getReadOnlyProperty();
    }

    public boolean isConfirmDisabled() {
        return confirmDisabled.getValue();
    }


    @JsProperty
    public TradingOnChartsManager getTradingOnChartsManager() {
        return tradingOnChartsManager;
    }


    public int getQuantityStep() {
        return quantityStep.getValue();
    }

    public void setQuantityStep(int step) {
        quantityStep.setValue(step);
    }

    @JsProperty
    public ActiveTraderOrderEntryMutator getActiveTraderOrderEntryMutator() {
        return activeTraderOrderEntryMutator;
    }

    /**
     * Returns null while no security is selected, instead of throwing.
     */
    public Security getUnderlyingSecurity() {
        if (this.getSecurity() == null) {
            return null;
        }

        return this.getSecurity().getUnderlyingSecurity();
    }

    @JsMethod
    public BouleBooleanProperty isFlattening() {
        return isFlattening;
    }

    @JsMethod
    public BouleBooleanProperty isReversing() {
        return isReversing;
    }

    ActiveTraderPreferences getActiveTraderPreferences() {
        return activeTraderPreferences;
    }

    /**
     * super.tearDown detaches the constructor's listeners first. Then the ladder is torn down, the
     * current underlying quote is unsubscribed, and the charts manager resolved in the constructor
     * is torn down.
     */
    @Override
    @JsMethod
    public void tearDown() {
        super.tearDown();
        activeTraderLadderManager.tearDown();
        quoteService.unsubscribeQuote(getUnderlyingQuote());
        this.tradingOnChartsManager.tearDown();
    }

    /**
     * Keys used to name each property in change events; preflightResult uses the preflight key.
     */
    enum Property implements Key {
        security,
        orderEntry,
        underlyingQuote,
        positionEntry,
        isUnderlyingTradable,
        hasBuyOrders,
        hasSellOrders,
        preflight,
        orderSubmissionInFlight,
        quantityStep,
        confirmDisabled,
        isFlattening,
        isReversing
    }
}
