/*
 * Runs a bracket order editor: it builds a complex order from an order entry (an OTOCO with the
 * entry as trigger), from a filled order status, or from positions (an OCO of two closing orders),
 * and keeps the profit-target and stop-loss orders priced. Each startBracketOrder overload
 * validates its source, clears state for that source mode, builds the closing entries, then sets
 * source entries, the complex order, the closing entries and the source mode before resume,
 * recalculate and normalizeLimitPrices. Listeners wired in the constructor schedule throttled
 * recalculations and time-in-force refreshes on the run loop. Results flow back into the legs
 * through bracketResult while pricing is paused. Visual mode moves NONE, EDIT, CONFIRM, and
 * preflight and place go through ComplexOrderEntryService.
 */
package tasty.ui.orderentry.complex;

import com.dough.boule.BouleArray;
import com.dough.boule.BouleBooleanProperty;
import com.dough.boule.BouleBooleanReadOnlyProperty;
import com.dough.boule.BouleObject;
import com.dough.boule.BouleProperty;
import com.dough.boule.BouleReadOnlyWrapperProperty;
import com.dough.boule.ChangeEvent;
import com.dough.boule.Key;
import com.dough.boule.Observer;
import com.dough.boule.ReadOnlyProperty;
import com.dough.boule.TearDownable;
import com.dough.boule.WeakObserver;
import com.dough.boule.computed.DerivedProperty;
import com.dough.boule.util.BouleUtil;
import com.dough.net.AppSession;
import com.dough.orderEntry.model.OrderEntryPricing;
import com.dough.orderEntry.model.PreflightResult;
import com.dough.orderEntry.util.ComplexOrderUtil;
import com.dough.orderEntry.util.OrderEntryUtil;
import com.dough.orderEntry.util.QuantityMutationUtil;
import com.dough.preference.trading.BracketOrderPreferences;
import com.dough.runloop.RunLoopUpdater;
import com.dough.text.OrderStatusFormatter;
import com.dough.trade.BracketResult;
import com.dough.trade.model.Account;
import com.dough.trade.model.Action;
import com.dough.trade.model.ActionSecurityEntry;
import com.dough.trade.model.AssetType;
import com.dough.trade.model.ComplexOrder;
import com.dough.trade.model.ComplexOrderEntry;
import com.dough.trade.model.ComplexOrderType;
import com.dough.trade.model.Cost;
import com.dough.trade.model.CostEffect;
import com.dough.trade.model.FuturesContract;
import com.dough.trade.model.Order;
import com.dough.trade.model.OrderEntry;
import com.dough.trade.model.OrderEntryLeg;
import com.dough.trade.model.OrderStatus;
import com.dough.trade.model.OrderStatusLeg;
import com.dough.trade.model.OrderType;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.model.Security;
import com.dough.trade.model.SecurityComparators;
import com.dough.trade.model.SecurityEntry;
import com.dough.trade.model.TimeInForce;
import com.dough.trade.model.TradeSession;
import com.dough.trade.service.ComplexOrderEntryService;
import com.dough.trade.service.OrderTypesCalculator;
import com.dough.trade.util.SecurityEntriesUtil;
import com.dough.trade.util.StopLimitOrderHelper;
import com.dough.trade.util.TimeInForceUtil;
import com.dough.trade.util.TwSymbolUtil;
import com.dough.trade.util.pricestep.PriceStepConfig;
import com.dough.trade.util.pricestep.PriceStepConfigUtil;
import com.dough.ui.orderEntry.StructureChangedEvent;
import com.dough.ui.orderEntry.StructureChangedTracker;
import com.dough.ui.orderEntry.manager.OrderEntryLegHelper;
import com.dough.ui.orderEntry.manager.OrderEntryManager;
import com.dough.ui.orderEntry.manager.OrderEntryMutationHelper;
import com.dough.ui.orderEntry.manager.OrderEntryPreferenceHelper;
import com.dough.ui.orderEntry.manager.OrderEntryPricingState;
import com.dough.util.ArrayProxy;
import com.dough.util.ImmutableList;
import com.dough.util.NumberFormatUtil;
import com.dough.util.RequestState;

import dagger.Reusable;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.OptionalLong;
import java.util.Set;
import java.util.function.Function;

import javax.inject.Inject;

import jsinterop.annotations.JsMethod;
import jsinterop.annotations.JsProperty;
import jsinterop.annotations.JsType;

import tasty.common.Percent;
import tasty.common.Quantity;
import tasty.common.util.CollectionUtil;
import tasty.common.util.NumberUtil;
import tasty.common.util.StringUtil;
import tasty.runloop.InitialDelayThrottle;
import tasty.runloop.RunLoop;
import tasty.runloop.ScheduleOnce;
import tasty.ui.orderentry.complex.bracket.BracketPriceStepHelper;
import tasty.ui.orderentry.complex.bracket.BracketProfitabilityCalculator;
import tasty.ui.orderentry.complex.bracket.BracketProfitabilityCalculatorFactory;
import tasty.ui.orderentry.complex.bracket.PositionEntryBracketProfitabilityCalculator;
import tasty.ui.util.PercentStepperHelper;

/**
 * Holds all state of one bracket editor; BouleObject supplies the willTrigger/trigger change
 * events keyed by the Property enum below, which the hand-written setters for plain fields use.
 */
@Reusable
public class BracketOrderEntryManager extends BouleObject {
    /**
     * Fixed list built from OrderType.STOP_LIKE and exposed unchanged through getStopOrderTypes
     * for the stop-loss type selector.
     */
    private static final List<OrderType> STOP_ORDER_TYPES = ImmutableList.of(OrderType.STOP_LIKE);
    /**
     * Throttle interval in milliseconds for pricing and time-in-force updates (about 30 per second).
     */
    public static final long UPDATE_INTERVAL = 1_000 / 30;


    /**
     * Collaborators injected once; orderEntryManager and orderEntryPricingState are shared with
     * the regular order entry screen, so this manager reads and writes the same order entry and
     * limit-price lock.
     */
    private final RunLoop runLoop;
    private final OrderEntryManager orderEntryManager;
    private final OrderEntryPricingState orderEntryPricingState;
    private final ComplexOrderEntryService complexOrderEntryService;
    private final OrderEntryPreferenceHelper orderEntryPreferenceHelper;
    private final TradeSession tradeSession;

    /**
     * Plain field rather than a property; setValidationMessages fires the change event by hand. It
     * is reset to an empty list by clear, never to null.
     */
    private List<String> validationMessages = Collections.emptyList();

    /**
     * Always the first element of sourceEntries, kept in sync by the array listener in the
     * constructor; null when sourceEntries is empty.
     */
    private final BouleReadOnlyWrapperProperty<SecurityEntry> sourceEntry = new BouleReadOnlyWrapperProperty<>(this, Property.sourceEntry);
    /**
     * Sorted trigger legs, order status legs or positions the bracket is built from; replaced
     * wholesale through setSourceEntries.
     */
    private final BouleArray<SecurityEntry> sourceEntries = new ArrayProxy<>();
    /**
     * Opening order of an OTOCO bracket; null in order status and position modes, where only
     * closing orders are sent.
     */
    private final BouleReadOnlyWrapperProperty<OrderEntry> triggerEntry = new BouleReadOnlyWrapperProperty<>(this, Property.triggerEntry);
    private final BouleReadOnlyWrapperProperty<OrderEntry> closeAtProfitEntry = new BouleReadOnlyWrapperProperty<>(this, Property.closeAtProfitEntry);
    private final BouleReadOnlyWrapperProperty<OrderEntry> stopLossEntry = new BouleReadOnlyWrapperProperty<>(this, Property.stopLossEntry);
    /**
     * Plain field with manual change events; null means no bracket is in progress, and preflight
     * throws in that state.
     */
    private ComplexOrderEntry complexOrderEntry;
    /**
     * Two-way synced with maxProfitPercentStepper; a change schedules a recalculation and, in
     * PERCENT mode, is an input to the calculator.
     */
    private final BouleProperty<Percent> maxProfitPercent = new BouleProperty<>(this, Property.maxProfitPercent);
    private final BouleProperty<Percent> stopLossPercent = new BouleProperty<>(this, Property.stopLossPercent);
    /**
     * Defaults to PRICE; recalculate uses it to pick calculateByPercent or calculateWithPrice.
     * Order-entry starts force PRICE, status and position starts force PERCENT.
     */
    private final BouleProperty<InputMode> inputMode = new BouleProperty<>(this, Property.inputMode, InputMode.PRICE);
    /**
     * Null means no bracket; every change schedules handleSourceModeChange, which rebuilds
     * descriptions, costs and bindings for the new mode.
     */
    private final BouleReadOnlyWrapperProperty<BracketOrderSourceMode> sourceMode = new BouleReadOnlyWrapperProperty<>(this, Property.sourceMode);
    /**
     * While true, recalculate returns at once; the observer on this key cancels or schedules
     * pricingUpdater.
     */
    private final BouleBooleanProperty paused = new BouleBooleanProperty(this, Property.paused);
    /**
     * Pause state captured by the bracketResult before-observer and restored by its
     * after-observer, so a result only leaves the manager paused if it was paused before.
     */
    private boolean previousPauseState;
    /**
     * Records whether the shared limit price was already locked when confirmation began, so
     * cancelConfirmation only unlocks a lock that beginConfirmation added.
     */
    private boolean wasLimitPriceLocked;
    private final BouleReadOnlyWrapperProperty<BracketResult> bracketResult = new BouleReadOnlyWrapperProperty<>(this, Property.bracketResult);

    /**
     * Observer lambdas are held in fields so they live as long as this manager; the registrations
     * go through the WeakObserver wrappers next to them.
     */
    private final Observer<StructureChangedEvent> structureChangedEventObserver = event -> handleStructureChange(event);
    private final WeakObserver<StructureChangedEvent> weakStructureChangedEventWeakObserver = new WeakObserver<>(structureChangedEventObserver);
    private final Observer<ChangeEvent> legQuantityObserver = event -> handleLegQuantityChange(event);
    private final WeakObserver<ChangeEvent> weakLegQuantityObserver = new WeakObserver<>(legQuantityObserver);

    /**
     * Throttled run-loop jobs: pricingUpdater runs recalculate and timeInForceUpdater runs
     * updateTimeInForce, each at most once per UPDATE_INTERVAL however many watched properties
     * change.
     */
    private final RunLoopUpdater pricingUpdater;
    private final RunLoopUpdater timeInForceUpdater;
    /**
     * Defers handleSourceModeChange to the run loop instead of running it inside the sourceMode
     * change event.
     */
    private final ScheduleOnce sourceModeChangedScheduler;

    /**
     * True in order status and position modes, false for order-entry brackets.
     */
    private boolean closingOnly = false;
    /**
     * Set by stopOrderTypeSelectorDisabledUpdater; true forces the stop-loss order to STOP_LIMIT.
     */
    private final BouleBooleanProperty stopOrderTypeSelectorDisabled = new BouleBooleanProperty(this, Property.stopOrderTypeSelectorDisabled, false);
    private final RunLoopUpdater stopOrderTypeSelectorDisabledUpdater;
    private final BouleReadOnlyWrapperProperty<String> startingPointDescription = new BouleReadOnlyWrapperProperty<>(this, Property.startingPointDescription);
    private final BouleBooleanProperty showBracketButton = new BouleBooleanProperty(this, Property.showBracketButton);
    private final StopLimitOrderHelper stopLimitOrderHelper;
    private final OrderEntryLegHelper orderEntryLegHelper;
    private final AppSession appSession;
    private final OrderEntryMutationHelper orderEntryMutationHelper;

    /**
     * Handles kept so listeners attached to a previous trigger entry or to pricing state can be
     * torn down when those change.
     */
    private TearDownable triggerEntryOrderTypeListener;
    private TearDownable orderEntryPricingListener;
    /**
     * Step helper for the trigger's limit price; every user edit first marks the shared limit
     * price as locked in orderEntryPricingState, then applies the edit through the base helper.
     */
    private final BracketPriceStepHelper triggerOrderLimitPrice = new BracketPriceStepHelper(this, triggerEntry, OrderEntry::limitPriceProperty) {
        @Override
        public void updatePriceFromInput(String input) {
            lockLimitPrice();
            super.updatePriceFromInput(input);
        }

        @Override
        public void increment(boolean largeStep) {
            lockLimitPrice();
            super.increment(largeStep);
        }

        @Override
        public void decrement(boolean largeStep) {
            lockLimitPrice();
            super.decrement(largeStep);
        }

        private void lockLimitPrice() {
            orderEntryPricingState.setLimitPriceLocked(true);
        }
    };
    /**
     * Step helpers bind to a property of whichever entry the given wrapper currently holds, so
     * they follow the entry when a new bracket is started.
     */
    private final BracketPriceStepHelper triggerOrderStopTrigger = new BracketPriceStepHelper(this, triggerEntry, OrderEntry::stopTriggerProperty);

    private final BracketPriceStepHelper closeAtProfitOrderLimitPrice = new BracketPriceStepHelper(this, closeAtProfitEntry, OrderEntry::limitPriceProperty);

    private final BracketPriceStepHelper stopLossOrderStopTrigger = new BracketPriceStepHelper(this, stopLossEntry, OrderEntry::stopTriggerProperty);

    private final BracketPriceStepHelper stopLossOrderLimitPrice = new BracketPriceStepHelper(this, stopLossEntry, OrderEntry::limitPriceProperty);


    /**
     * Starts from the preference default for underlying profit; setDefaultPercents replaces the
     * default per asset type of the source entry.
     */
    private final PercentStepperHelper maxProfitPercentStepper = PercentStepperHelper.create(
        BracketOrderPreferences.DEFAULT_UNDERLYING_PROFIT,
        Percent.ONE, Percent.ZERO, null,
        NumberFormatUtil::percentWithFraction2
    );
    /**
     * Same setup as the profit stepper except that null is passed where the profit stepper passes
     * Percent.ZERO.
     */
    private final PercentStepperHelper stopLostPercentStepper = PercentStepperHelper.create(
        BracketOrderPreferences.DEFAULT_UNDERLYING_LOSS,
        Percent.ONE, null, null,
        NumberFormatUtil::percentWithFraction2
    );

    /**
     * True until the first recalculate, which sets it from whether the stop-loss order is
     * STOP_LIMIT.
     */
    private final BouleBooleanProperty stopLimitInputFieldVisible = new BouleBooleanProperty(this, Property.stopLimitInputFieldVisible, true);

    /**
     * Allowed time-in-force lists for each order, empty until updateTimeInForce fills them.
     */
    private final BouleReadOnlyWrapperProperty<List<TimeInForce>> triggerTimeInForceOptions = new BouleReadOnlyWrapperProperty(this, Property.triggerTimeInForceOptions, Collections.emptyList());
    private final BouleReadOnlyWrapperProperty<List<TimeInForce>> closeAtProfitTimeInForceOptions = new BouleReadOnlyWrapperProperty(this, Property.closeAtProfitTimeInForceOptions, Collections.emptyList());
    private final BouleReadOnlyWrapperProperty<List<TimeInForce>> stopLossTimeInForceOptions = new BouleReadOnlyWrapperProperty(this, Property.stopLossTimeInForceOptions, Collections.emptyList());

    /**
     * Per-mode cost figures set by handleSourceModeChange; in ORDER_ENTRY mode tradeCost is bound
     * and totalCost follows pricing updates.
     */
    private final BouleReadOnlyWrapperProperty<Cost> tradeCost = new BouleReadOnlyWrapperProperty<>(this, Property.tradeCost);
    private final BouleReadOnlyWrapperProperty<Cost> totalCost = new BouleReadOnlyWrapperProperty<>(this, Property.totalCost);

    /**
     * True only in POSITION_ENTRY mode; quantityFieldDisabled and the trade-price note read this
     * same property.
     */
    private final BouleBooleanProperty sourceModePositionEntry = new BouleBooleanProperty(this, Property.sourceModePositionEntry, false);

    private final BouleReadOnlyWrapperProperty<PreflightResult> preflightResult = new BouleReadOnlyWrapperProperty<>(this, Property.preflightResult);
    /**
     * NONE after clear, EDIT after any successful start, CONFIRM between beginConfirmation and
     * cancelConfirmation or a completed send.
     */
    private final BouleReadOnlyWrapperProperty<VisualMode> visualMode = new BouleReadOnlyWrapperProperty<>(this, Property.visualMode);

    private final BouleBooleanProperty confirmDisabledByTime = new BouleBooleanProperty(this, Property.confirmDisabledByTime, false);
    private final BouleReadOnlyWrapperProperty<String> errorMessage = new BouleReadOnlyWrapperProperty<>(this, Property.errorMessage);
    /**
     * Set before placing and cleared on completion; sendBracketOrder refuses a second send while
     * true.
     */
    private final BouleBooleanProperty orderInFlight = new BouleBooleanProperty(this, Property.orderInFlight, false);
    /**
     * Recomputed whenever confirmDisabledByTime or orderInFlight changes; true if either is true.
     */
    private final DerivedProperty<Boolean, BracketOrderEntryManager> confirmDisabled = new DerivedProperty<>(this, Property.confirmDisabled, false, p -> (p.isConfirmDisabledByTime() || p.isOrderInFlight()),
        Property.confirmDisabledByTime, Property.orderInFlight
    );

    /**
     * Live mark and current value of the source positions; bound for a single position, fixed
     * snapshots for several, null in other modes.
     */
    private final BouleReadOnlyWrapperProperty<Cost> positionsMark = new BouleReadOnlyWrapperProperty(this, Property.positionsMark, null);
    private final BouleReadOnlyWrapperProperty<Cost> positionsCurrentValue = new BouleReadOnlyWrapperProperty(this, Property.positionsCurrentValue, null);
    private final BouleReadOnlyWrapperProperty<Security> sourceSecurity = new BouleReadOnlyWrapperProperty<>(this, Property.sourceSecurity, null);

    /**
     * Wires every reactive rule of the manager; nothing is computed here, the listeners fire later
     * when a start method sets entries and modes.
     */
    @Inject
    public BracketOrderEntryManager(RunLoop runLoop, OrderEntryManager orderEntryManager, OrderEntryPricingState orderEntryPricingState,
                                    StructureChangedTracker structureChangedTracker, ComplexOrderEntryService complexOrderEntryService,
                                    OrderEntryPreferenceHelper orderEntryPreferenceHelper, TradeSession tradeSession, OrderTypesCalculator orderTypesCalculator,
                                    StopLimitOrderHelper stopLimitOrderHelper, OrderEntryLegHelper orderEntryLegHelper,
                                    AppSession appSession, OrderEntryMutationHelper orderEntryMutationHelper) {
        this.runLoop = runLoop;
        this.orderEntryManager = orderEntryManager;
        this.orderEntryPricingState = orderEntryPricingState;
        this.complexOrderEntryService = complexOrderEntryService;
        this.orderEntryPreferenceHelper = orderEntryPreferenceHelper;
        this.tradeSession = tradeSession;
        this.stopLimitOrderHelper = stopLimitOrderHelper;
        this.orderEntryLegHelper = orderEntryLegHelper;
        this.appSession = appSession;
        this.orderEntryMutationHelper = orderEntryMutationHelper;

        // Structure changes of the shared order entry reach handleStructureChange through the weak
        // wrapper.
        structureChangedTracker.addObserver(weakStructureChangedEventWeakObserver);

        // Runs once per run-loop pass after stopLossEntry changes. If STOP_MARKET is allowed for
        // the source entry at the stop-loss time in force and the stop loss has one leg, the
        // selector stays enabled; otherwise it is disabled and the order is forced to STOP_LIMIT,
        // as for a multi-leg stop loss.
        stopOrderTypeSelectorDisabledUpdater = RunLoopUpdater.wrap(new ScheduleOnce(runLoop, () -> {
            final SecurityEntry sourceEntry = getSourceEntry();
            final OrderEntry stopLossEntry = getStopLossEntry();
            // Nothing to decide before a bracket exists or after clear sets the entries to null.
            if (null == stopLossEntry || null == sourceEntry) {
                return;
            }

            final Set<OrderType> allEntries = orderTypesCalculator.forEntry(sourceEntry, stopLossEntry.getTimeInForce());
            if (allEntries.contains(OrderType.STOP_MARKET) && stopLossEntry.isSingleLeg()) {
                setStopOrderTypeSelectorDisabled(false);
            } else {
                setStopOrderTypeSelectorDisabled(true);
                stopLossEntry.setOrderType(OrderType.STOP_LIMIT);
            }
        })).on(this, Property.stopLossEntry);

        // Keeps sourceEntry equal to the first source entry; setAll with an empty list sets it to
        // null.
        sourceEntries.addSimpleArrayListener(entries -> {
            SecurityEntry firstEntry = null != entries && !entries.isEmpty()
                ? entries.getFirstObject()
                : null;
            setSourceEntry(firstEntry);
        });

        // Moves the quantity observer from the old source entry to the new one, then resets both
        // percents to the preferences for the new entry's asset type. A null new entry only
        // removes the old observer.
        addObserver(Property.sourceEntry, event -> {
            if (null != event.getOldValue()) {
                removeQuantityObserver(event.getOldValue());
            }
            final SecurityEntry sourceEntry = getSourceEntry();
            if (null == sourceEntry) {
                return;
            }
            addQuantityObserver(sourceEntry);

            setDefaultPercents(orderEntryPreferenceHelper, sourceEntry);
        });

        // The initial-delay throttle coalesces bursts of changes into one recalculate; input mode,
        // both percents and the source entry are watched directly, the order prices are added per
        // entry below.
        pricingUpdater = new RunLoopUpdater(new InitialDelayThrottle(runLoop, UPDATE_INTERVAL, this::recalculate));
        pricingUpdater.on(this, Property.inputMode, Property.maxProfitPercent, Property.stopLossPercent, Property.sourceEntry);

        timeInForceUpdater = new RunLoopUpdater(new InitialDelayThrottle(runLoop, UPDATE_INTERVAL, this::updateTimeInForce));
        // When the profit entry is replaced, its limit price and time-in-force subscriptions move
        // to the new entry; a refresh of the time-in-force options is scheduled in every case.
        closeAtProfitEntry.addListener((oldValue, newValue) -> {
            if (oldValue != null) {
                pricingUpdater.off(oldValue.limitPriceProperty());
                timeInForceUpdater.off(oldValue.timeInForceProperty());
            }
            if (newValue != null) {
                pricingUpdater.on(newValue.limitPriceProperty());
                timeInForceUpdater.on(newValue.timeInForceProperty());
            }
            timeInForceUpdater.schedule();
        });
        // The stop loss also drives pricing through its stop trigger and order type;
        // stopLimitOrderHelper always follows the current entry, including null after clear.
        stopLossEntry.addListener((oldValue, newValue) -> {
            if (oldValue != null) {
                pricingUpdater.off(oldValue.limitPriceProperty(), oldValue.stopTriggerProperty(), oldValue.orderTypeProperty());
                timeInForceUpdater.off(oldValue.timeInForceProperty());
            }
            if (newValue != null) {
                pricingUpdater.on(newValue.limitPriceProperty(), newValue.stopTriggerProperty(), newValue.orderTypeProperty());
                timeInForceUpdater.on(newValue.timeInForceProperty());
            }
            stopLimitOrderHelper.setOrderEntry(newValue);
            timeInForceUpdater.schedule();
        });
        // The order-type listener of the previous trigger is torn down before subscriptions move;
        // it exists whenever oldValue is non-null because it is created together with each
        // non-null trigger.
        triggerEntry.addListener((oldValue, newValue) -> {
            if (oldValue != null) {
                triggerEntryOrderTypeListener.tearDown();

                pricingUpdater.off(oldValue, OrderEntry.Property.orderType, OrderEntry.Property.limitPrice, OrderEntry.Property.stopTriggerPrice);
                timeInForceUpdater.off(oldValue, OrderEntry.Property.timeInForce, OrderEntry.Property.goodTilCanceledAt);
            }
            if (newValue != null) {
                // MARKET is refused for the trigger: it reverts to the previous type, or to LIMIT
                // when the previous was MARKET too. A switch from LIMIT to MARKET sets LIMIT
                // again; from a stop type it restores that stop type.
                triggerEntryOrderTypeListener = newValue.orderTypeProperty().addListener((oldOrderType, newOrderType) -> {
                    if (newOrderType == OrderType.MARKET) {
                        final OrderType allowedOrderType = oldOrderType != OrderType.MARKET
                            ? oldOrderType
                            : OrderType.LIMIT;
                        newValue.setOrderType(allowedOrderType);
                    }
                });

                pricingUpdater.on(newValue, OrderEntry.Property.orderType, OrderEntry.Property.limitPrice, OrderEntry.Property.stopTriggerPrice);
                timeInForceUpdater.on(newValue, OrderEntry.Property.timeInForce, OrderEntry.Property.goodTilCanceledAt);
            }
            timeInForceUpdater.schedule();
        });

        // Pausing drops any pending recalculation; resuming schedules one so changes made while
        // paused are priced.
        addObserver(Property.paused, event -> {
            final boolean paused = event.getNewValue();
            if (paused) {
                pricingUpdater.cancel();
            } else {
                pricingUpdater.schedule();
            }
        });
        // Only matters while the bracket was started from the order entry: an emptied entry clears
        // that mode, any other entry rebuilds the bracket around it.
        orderEntryManager.addObserver(OrderEntryManager.Property.orderEntry, event -> {
            if (getSourceMode() != BracketOrderSourceMode.ORDER_ENTRY) {
                return;
            }
            OrderEntry orderEntry = orderEntryManager.getOrderEntry();
            if (OrderEntryUtil.isEmpty(orderEntry)) {
                clear(BracketOrderSourceMode.ORDER_ENTRY);
            } else {
                startBracketOrder(orderEntry);
            }
        });
        sourceModeChangedScheduler = runLoop.scheduleOnce(this::handleSourceModeChange);
        sourceMode.addObserver(event -> {
            sourceModeChangedScheduler.schedule();
        });

        // Controls the bracket button: hidden when there is no entry or it is empty, which also
        // clears an ORDER_ENTRY bracket; otherwise shown when the entry passes
        // canStartBracketOrder and is not an edit of an existing order.
        structureChangedTracker.addObserver(event -> {
            OrderEntry orderEntry = orderEntryManager.getOrderEntry();

            if (null == orderEntry || structureChangedTracker.isOrderEntryEmpty()) {
                setShowBracketButton(false);
                if (BracketOrderSourceMode.ORDER_ENTRY == getSourceMode()) {
                    clear();
                }
                return;
            }
            RequestState rs = canStartBracketOrder(orderEntry);
            boolean displayBracketButton = rs.isLoaded() && !orderEntryManager.isEditOrder();
            setShowBracketButton(displayBracketButton);
        });

        // wire percent stepper with bracket manager
        maxProfitPercentStepper.inputPercentProperty().addSimpleListener((given) -> setMaxProfitPercent(given));
        // Two-way link between each percent property and its stepper's input percent, so edits on
        // either side reach the other.
        maxProfitPercent.addSimpleListener(maxProfitPercentStepper::setInputPercent);
        stopLostPercentStepper.inputPercentProperty().addSimpleListener((given) -> setStopLossPercent(given));
        stopLossPercent.addSimpleListener(stopLostPercentStepper::setInputPercent);

        // Only pause/resume pricing update when this manager invokes recalculate
        bracketResult.addBeforeObserver(event -> {
            // Runs before bracketResult stores its new value. Pausing first means the price writes
            // below, which are watched by pricingUpdater, cannot start another recalculate; the
            // after-observer cancels whatever they scheduled.
            previousPauseState = isPaused();
            if (!isPaused()) {
                pause();
            }

            final BracketResult bracketResult = event.getNewValue();
            if (null != bracketResult) {
                // Copies the result into the legs: profit limit price, stop-loss trigger and
                // stop-loss limit.
                getCloseAtProfitEntry().setLimitPrice(bracketResult.profitLimit.getValue());

                OrderEntry stopLossEntry = getStopLossEntry();
                stopLossEntry.setStopTriggerPrice(bracketResult.stopLossTrigger);
                stopLossEntry.setLimitPrice(bracketResult.stopLossLimit);

                // In PERCENT mode the user's profit percent is kept unless the result differs by
                // more than 5 in getPercent units: with 20 entered, a result of 22 keeps 20 and a
                // result of 26 replaces it. In PRICE mode the result always wins; the stop-loss
                // percent is always taken.
                if (getInputMode() == InputMode.PERCENT) {
                    final Percent currentMaxProfit = getMaxProfitPercent();
                    if (null == currentMaxProfit || Math.abs(currentMaxProfit.getPercent() - bracketResult.profitPercent.getPercent()) > 5) {
                        setMaxProfitPercent(bracketResult.profitPercent);
                    }
                } else {
                    setMaxProfitPercent(bracketResult.profitPercent);
                }

                setStopLossPercent(bracketResult.stopLossPercent);
            }
        });
        // Drops the recalculation scheduled by the writes above, restores the pause state saved
        // before them, and discards any preflight result and error since prices changed.
        bracketResult.addObserver(event -> {
            // Only pause/resume pricing update when this manager invokes recalculate
            pricingUpdater.cancel();
            setPaused(previousPauseState);
            setPreflightResult(null);

            setErrorMessage(null);
        });
        // Switching account while confirming re-runs preflight for the new account.
        tradeSession.currentAccountProperty().addObserver(event -> {
            if (getVisualMode() == VisualMode.CONFIRM) {
                preflight();
            }
        });
    }

    /**
     * Runs on the run loop after sourceMode changes. It resets the mark and current value, then
     * sets the starting-point description, source security and cost figures for the new mode; a
     * null mode clears the whole bracket.
     */
    private void handleSourceModeChange() {
        // drop bindings left over from the previous source mode
        positionsMark.unbind();
        positionsCurrentValue.unbind();

        final BracketOrderSourceMode sourceMode = getSourceMode();
        // Cleared first so values from a previous mode never stay visible in the new one.
        setSourceModePositionEntry(sourceMode == BracketOrderSourceMode.POSITION_ENTRY);

        setPositionsMark(null);
        setPositionsCurrentValue(null);

        if (null == sourceMode) {
            setStartingPointDescription(null);
            setTradeCost(null);
            setTotalCost(null);
            clear();
            return;
        }

        switch (sourceMode) {
            case ORDER_STATUS:
                // In ORDER_STATUS mode the source entries are order status legs, so the cast reads
                // the owning status for its symbol, order number and fill costs.
                OrderStatusLeg leg = (OrderStatusLeg) getSourceEntry();
                OrderStatus orderStatus = leg.getOrderStatus();
                setStartingPointDescription(
                    TwSymbolUtil.INSTANCE.translate(orderStatus.getUnderlyingSecurity())
                        + " Order " + OrderStatusFormatter.formatOrderNumber(orderStatus));
                setSourceSecurity(orderStatus.getUnderlyingSecurity());

                // Average fill cost and total filled cost are fixed values; setTradeCost and
                // setTotalCost also drop any binding or pricing listener left from order-entry
                // mode.
                setTradeCost(orderStatus.getAverageFillCost());
                setTotalCost(orderStatus.getTotalFilledCost());
                break;
            case POSITION_ENTRY:
                // The description and source security use the underlying of the first position.
                final Security underlyingSecurity = getSourceEntry().getSecurity().getUnderlyingSecurity();
                setStartingPointDescription(
                    TwSymbolUtil.INSTANCE.translate(underlyingSecurity) + " Position");
                setSourceSecurity(underlyingSecurity);

                // A single position is bound so mark and value stay live; several positions get
                // one snapshot from the GCD statistics and are not updated afterwards.
                if (sourceEntries.size() == 1) {
                    PositionEntry positionEntry = (PositionEntry) sourceEntries.get(0);
                    setTradeCost(positionEntry.getCostPerQuantity());
                    setTotalCost(positionEntry.getCost());

                    positionsMark.bind(positionEntry.currentValuePerQuantityProperty());
                    positionsCurrentValue.bind(positionEntry.currentValueProperty());
                } else {
                    final PositionEntryBracketProfitabilityCalculator.GcdStats gcdStats = PositionEntryBracketProfitabilityCalculator.calculateGcdStats(getSourceEntries());
                    setTradeCost(gcdStats.costPerQuantity);
                    setTotalCost(gcdStats.cost);
                    setPositionsMark(gcdStats.currentValuePerQuantity);
                    setPositionsCurrentValue(gcdStats.currentValue);
                }
                break;
            // ORDER_ENTRY mode: the description is fixed text and the source security is the order
            // entry's underlying.
            default:
                setStartingPointDescription("Order Entry");
                setSourceSecurity(orderEntryManager.getUnderlyingSecurity());

                // Bound through the manager's orderEntry property, so tradeCost follows the limit
                // cost of whichever order entry the manager holds.
                tradeCost.bind(BouleUtil.nestedProperty(orderEntryManager.orderEntryProperty(), OrderEntry::limitCostProperty));
                // totalCost is written with set rather than setTotalCost because setTotalCost
                // tears down this very listener; the handle is kept so a later fixed value stops
                // these updates.
                orderEntryPricingListener = orderEntryPricingState.orderEntryPricingProperty()
                    .addSimpleListener(newValue -> {
                        final OrderEntryPricing pricing = (OrderEntryPricing) newValue;
                        if (null != pricing) {
                            totalCost.set(pricing.getTotalCost());
                        }
                    });
                // Seeds totalCost from the current pricing, if any, instead of waiting for the
                // next pricing change.
                OrderEntryPricing orderEntryPricing = orderEntryPricingState.getOrderEntryPricing();
                if (orderEntryPricing != null) {
                    totalCost.set(orderEntryPricing.getTotalCost());
                }
                break;
        }
    }

    /**
     * Sets both the stepper default and the current value from the preferences for the entry's
     * asset type, so each new source entry starts from those percents.
     */
    private void setDefaultPercents(OrderEntryPreferenceHelper orderEntryPreferenceHelper, SecurityEntry sourceEntry) {
        final AssetType assetType = sourceEntry.getAssetType();
        final Percent maxProfit = orderEntryPreferenceHelper.getProfitTargetPercentFor(assetType);
        this.maxProfitPercentStepper.setDefaultPercent(maxProfit);
        this.setMaxProfitPercent(maxProfit);
        final Percent stopLoss = orderEntryPreferenceHelper.getStopLossPercentFor(assetType);
        this.stopLostPercentStepper.setDefaultPercent(stopLoss);
        this.setStopLossPercent(stopLoss);
    }

    /**
     * Computes allowed time-in-force options for each order relative to the trigger entry (the
     * trigger is compared with itself), then moves any order whose current time in force is no
     * longer allowed to the first option.
     */
    private void updateTimeInForce() {
        final OrderEntry triggerEntry = getTriggerEntry();
        setTriggerTimeInForceOptions(TimeInForceUtil.determineTimeInForceOptions(triggerEntry, triggerEntry));
        resetTifToFirstAllowedOptionIfNeeded(getTriggerTimeInForceOptions(), triggerEntry);

        final OrderEntry closeAtProfitEntry = getCloseAtProfitEntry();
        setCloseAtProfitTimeInForceOptions(TimeInForceUtil.determineTimeInForceOptions(triggerEntry, closeAtProfitEntry));
        resetTifToFirstAllowedOptionIfNeeded(getCloseAtProfitTimeInForceOptions(), closeAtProfitEntry);

        final OrderEntry stopLossEntry = getStopLossEntry();
        setStopLossTimeInForceOptions(TimeInForceUtil.determineTimeInForceOptions(triggerEntry, stopLossEntry));
        resetTifToFirstAllowedOptionIfNeeded(getStopLossTimeInForceOptions(), stopLossEntry);
    }

    /**
     * Empty options or a missing entry leave the order untouched; with options DAY and GTC, an
     * order set to another value is moved to DAY.
     */
    private void resetTifToFirstAllowedOptionIfNeeded(final List<TimeInForce> options, final OrderEntry orderEntry) {
        if (options.isEmpty() || orderEntry == null) {
            return;
        }

        if (!options.contains(orderEntry.getTimeInForce())) {
            orderEntry.setTimeInForce(options.get(0));
        }
    }

    /**
     * Only positions and order entry legs have an observed quantity; other entry types, such as
     * order status legs, get no observer.
     */
    private void removeQuantityObserver(SecurityEntry oldSourceEntry) {
        if (oldSourceEntry instanceof PositionEntry) {
            final PositionEntry positionEntry = (PositionEntry) oldSourceEntry;
            positionEntry.removeObserver(PositionEntry.Property.quantity, weakLegQuantityObserver);
        } else if (oldSourceEntry instanceof OrderEntryLeg) {
            OrderEntryLeg leg = (OrderEntryLeg) oldSourceEntry;
            leg.removeObserver(OrderEntryLeg.Property.quantity, weakLegQuantityObserver);
        }
    }

    private void addQuantityObserver(SecurityEntry newSourceEntry) {
        if (newSourceEntry instanceof PositionEntry) {
            PositionEntry positionEntry = (PositionEntry) newSourceEntry;
            positionEntry.addObserver(PositionEntry.Property.quantity, weakLegQuantityObserver);
        } else if (newSourceEntry instanceof OrderEntryLeg) {
            OrderEntryLeg leg = (OrderEntryLeg) newSourceEntry;
            leg.addObserver(OrderEntryLeg.Property.quantity, weakLegQuantityObserver);
        }
    }

    /**
     * Checks only the trigger order, so brackets without a trigger always get an empty list; the
     * new list replaces the old one in full.
     */
    private void validationChecks() {
        final List<String> messages = new ArrayList<>();
        final ComplexOrderEntry complexOrderEntry = getComplexOrderEntry();
        final OrderEntry triggerOrder = (OrderEntry) complexOrderEntry.getTriggerOrder();
        if (triggerOrder != null) {
            RequestState canStartBracketOrderRs = canStartBracketOrder(triggerOrder);
            if (canStartBracketOrderRs.isError()) {
                messages.add(canStartBracketOrderRs.getErrorMessage());
            }
        }

        setValidationMessages(messages);
    }

    /**
     * A structure event without an entry clears an ORDER_ENTRY bracket; clear(mode) does nothing
     * when another mode is active. Other modes ignore the event. With no bracket yet the entry
     * starts one; the same trigger with an unchanged direction only resumes, re-validates and
     * reprices, any other case rebuilds.
     */
    private void handleStructureChange(StructureChangedEvent event) {
        if (null == event.getOrderEntry()) {
            clear(BracketOrderSourceMode.ORDER_ENTRY);
            return;
        }
        if (getSourceMode() != BracketOrderSourceMode.ORDER_ENTRY) {
            return;
        }
        if (null == complexOrderEntry) {
            startBracketOrder(event.getOrderEntry());
            return;
        }
        final OrderEntry orderEntry = event.getOrderEntry();
        if (complexOrderEntry.getTriggerOrder() == orderEntry && !shouldStartBracketOrder(complexOrderEntry)) {
            resume();
            validationChecks();
            pricingUpdater.schedule();
        } else {
            startBracketOrder(orderEntry);
        }
    }

    /**
     * testing for drop down actions flipping transaction direction
     *
     * @param complexOrderEntry input bracket entry
     * @return true if target should rebuild, false otherwise
     */
    static boolean shouldStartBracketOrder(final ComplexOrderEntry complexOrderEntry) {
        // Returns false when the trigger has no first leg.
        if (((OrderEntry) complexOrderEntry.getTriggerOrder()).getFirstLeg() == null) {
            // transaction leg got cleared
            return false;
        }
        // Compares the position type of the first closing order's first action with that of the
        // trigger's first leg; equal values mean rebuild. It reads getOrders().get(0), so the
        // complex order must hold at least one closing order.
        final Action closingAction = ((OrderEntry) complexOrderEntry.getOrders().get(0)).getFirstLeg().getAction();
        return closingAction.getPositionType() == ((OrderEntry) complexOrderEntry.getTriggerOrder()).getFirstLeg().getPositionType();
    }

    /**
     * Both closing orders follow the source entry's quantity whenever the observed leg or position
     * quantity changes.
     */
    private void handleLegQuantityChange(ChangeEvent event) {
        final SecurityEntry sourceEntry = getSourceEntry();
        if (null == sourceEntry) {
            return;
        }
        final Quantity quantity = sourceEntry.getQuantity();
        QuantityMutationUtil.adjustOrderEntryQuantities(getCloseAtProfitEntry(), quantity, orderEntryLegHelper);
        QuantityMutationUtil.adjustOrderEntryQuantities(getStopLossEntry(), quantity, orderEntryLegHelper);
    }

    /**
     * Returns early while paused, with no source mode, or with no source entry. Otherwise picks
     * the calculator for the source mode and stores its result, which fires the bracketResult
     * observers that write prices into the legs.
     */
    private void recalculate() {
        final BracketOrderSourceMode sourceMode = getSourceMode();
        if (isPaused() || null == sourceMode || null == getSourceEntry()) {
            return;
        }

        OrderEntry closeAtProfitEntry = getCloseAtProfitEntry();
        OrderEntry stopLossEntry = getStopLossEntry();

        final BracketProfitabilityCalculator calculator = BracketProfitabilityCalculatorFactory.get(sourceMode);
        setBracketResult(getInputMode() == InputMode.PERCENT
            ? calculator.calculateByPercent(getSourceEntries(), closeAtProfitEntry, stopLossEntry, complexOrderEntry, getMaxProfitPercent(), getStopLossPercent())
            : calculator.calculateWithPrice(getSourceEntries(), closeAtProfitEntry, stopLossEntry, complexOrderEntry, getMaxProfitPercent(), getStopLossPercent()));

        // The stop-limit price field is visible only when the stop loss is STOP_LIMIT; a null stop
        // loss hides it.
        setStopLimitInputFieldVisible(null != stopLossEntry && stopLossEntry.getOrderType() == OrderType.STOP_LIMIT);
    }

    public BracketResult getBracketResult() {
        return bracketResult.get();
    }

    @JsMethod
    public ReadOnlyProperty<BracketResult> bracketResultProperty() {
        return bracketResult.getReadOnlyProperty();
    }

    /**
     * Setting a result runs the before-observer, which writes prices while paused, then the
     * after-observer, which restores the pause state.
     */
    private void setBracketResult(BracketResult bracketResult) {
        this.bracketResult.set(bracketResult);
    }

    /**
     * Null throws. Checks run in order and the first error is returned: the legs, then the order
     * type, then for an order status whether it already belongs to a complex order.
     */
    @JsMethod
    public static RequestState canStartBracketOrder(Order source) {
        if (null == source) {
            throw new IllegalArgumentException();
        }

        RequestState entriesCheck = canStartBracketOrder(source.getEntryLegs());
        if (entriesCheck.isError()) {
            return entriesCheck;
        }

        final RequestState orderTypeIsSupportedResult = orderTypeIsSupported(source);
        if (orderTypeIsSupportedResult.isError()) {
            return orderTypeIsSupportedResult;
        }

        if (source instanceof OrderStatus) {
            final OrderStatus orderStatus = (OrderStatus) source;
            if (orderStatus.isPartOfComplexOrder()) {
                return RequestState.error("Can't start from an existing part of bracket order");
            }
        }

        return RequestState.success();
    }

    /**
     * Empty or absent entries fail with "Empty". Asset checks read the first entry only, except
     * the futures option check, which scans all entries; a two-leg order whose second leg is a
     * futures option fails only at that last check.
     */
    public static RequestState canStartBracketOrder(Collection<? extends SecurityEntry> entries) {
        if (!CollectionUtil.isPresent(entries)) {
            return RequestState.error("Empty");
        }

        final SecurityEntry firstLeg = entries.iterator().next();

        if (FuturesContract.isCmeEventContract(firstLeg.getSecurity())) {
            return RequestState.error("CME event contracts are not supported");
        }
        if (firstLeg.getAssetType().isBond()) {
            return RequestState.error("Bond orders are not supported");
        }
        if (firstLeg.getAssetType().isFixedIncome()) {
            return RequestState.error("Fixed-income orders are not supported");
        }
        if (firstLeg.getAssetType().isCrypto()) {
            return RequestState.error("Crypto orders are not supported");
        }
        if (SecurityEntriesUtil.hasClosingEntry(entries)) {
            return RequestState.error("Orders with closing legs are not supported");
        }
        if (SecurityEntriesUtil.containsZeroQuantity(entries)) {
            return RequestState.error("Duplicating closed positions is not supported");
        }
        if (entries.stream().anyMatch(e -> e.getAssetType().isFuturesOption())) {
            return RequestState.error("Futures options are not supported");
        }

        return RequestState.success();
    }

    /**
     * False with no entry or while editing an existing order; otherwise true only when the entry
     * passes canStartBracketOrder.
     */
    public boolean canStartFromOrderEntry() {
        OrderEntry entry = orderEntryManager.getOrderEntry();
        if (null == entry) {
            return false;
        }
        if (orderEntryManager.isEditOrder()) {
            return false;
        }

        return canStartBracketOrder(entry).isLoaded();
    }

    /**
     * Single-leg orders need a limit-like or stop-like type; multi-leg orders need a type in
     * LIMIT_ONLY. A single-leg MARKET order fails, as does a spread with a stop type.
     */
    static RequestState orderTypeIsSupported(Order order) {
        final OrderType orderType = order.getOrderType();
        if (order.isSingleLeg()) {
            if (!OrderType.isLimitLike(orderType) && !OrderType.isStopLike(orderType)) {
                return RequestState.error("Only stop and limit orders supported");
            }
        } else {
            if (!OrderType.LIMIT_ONLY.contains(orderType)) {
                return RequestState.error("Only limit orders supported for spreads");
            }
        }
        return RequestState.success();
    }

    @JsMethod
    public RequestState startBracketOrderFromOrderEntry() {
        return startBracketOrder(orderEntryManager.getOrderEntry());
    }

    /**
     * Builds the bracket from the given entry but leaves the order entry manager holding its
     * current entry.
     */
    public RequestState startBracketOrderFromGridMode(OrderEntry orderEntry) {
        return startBracketOrder(orderEntry, /* update order entry manager */ false);
    }

    /**
     * Loads an existing bracket. With a trigger it clears an ORDER_ENTRY bracket, puts the trigger
     * into the order entry manager and uses its sorted legs as sources; without one it clears a
     * POSITION_ENTRY bracket and has no sources, so recalculate returns early. The source mode
     * becomes ORDER_ENTRY in both cases.
     */
    public RequestState startBracketOrder(ComplexOrderEntry complexOrderEntry) {
        if (!ComplexOrderUtil.isBracket((ComplexOrder) complexOrderEntry)) {
            return RequestState.error("not a bracket");
        }
        if (complexOrderEntry.hasTriggerOrder()) {
            // Clearing first sets the source mode to null when it was ORDER_ENTRY, so the
            // order-entry observer ignores the setOrderEntry that follows instead of rebuilding.
            clear(BracketOrderSourceMode.ORDER_ENTRY);

            final OrderEntry triggerOrder = (OrderEntry) complexOrderEntry.getTriggerOrder();
            orderEntryManager.setOrderEntry(triggerOrder);
            setTriggerEntry(triggerOrder);
            final List<OrderEntryLeg> sortedLegs = new ArrayList<>(triggerOrder.getLegs());
            SecurityComparators.sort(sortedLegs);
            setSourceEntries(sortedLegs);
        } else {
            clear(BracketOrderSourceMode.POSITION_ENTRY);
            setSourceEntries(Collections.emptyList());
        }
        setVisualMode(VisualMode.EDIT);
        setClosingOnly(false);
        setInputMode(InputMode.PRICE); // if needed, should support percent mode too
        setComplexOrderEntry(complexOrderEntry);
        setSourceMode(BracketOrderSourceMode.ORDER_ENTRY);
        // Splits the existing closing orders into profit and stop-loss entries by order type.
        setClosingOrdersFrom(complexOrderEntry);

        // Resume schedules a throttled update; recalculate also runs now so prices are filled
        // before the start returns.
        resume();
        recalculate();
        normalizeLimitPrices();

        return RequestState.success();
    }

    public RequestState startBracketOrder(OrderEntry orderEntry) {
        return startBracketOrder(orderEntry, true);
    }

    /**
     * Validation runs before anything is cleared; a failed check leaves the current bracket as it
     * was.
     */
    public RequestState startBracketOrder(OrderEntry orderEntry, final boolean shouldUpdateOrderEntry) {
        final RequestState errorState = canStartBracketOrder(orderEntry);
        if (errorState.isError()) {
            return errorState;
        }

        // Clears before the limit-cost check, so an entry without limit cost leaves an empty
        // editor and an error.
        clear(BracketOrderSourceMode.ORDER_ENTRY);
        if (orderEntry.getLimitCost() == null) {
            return RequestState.error("Can't start from an order entry without limit cost");
        }
        setVisualMode(VisualMode.EDIT);

        // setting trigger entry
        if (orderEntryManager.getOrderEntry() != orderEntry && shouldUpdateOrderEntry) {
            orderEntryManager.setOrderEntry(orderEntry);
        }

        // OTOCO: the order entry is the trigger and the two closing orders are added after it,
        // profit first.
        final ComplexOrderEntry bracketOrder = new ComplexOrderEntry();
        bracketOrder.setType(ComplexOrderType.OTOCO);
        bracketOrder.setTriggerOrder(orderEntry);
        setTriggerEntry(orderEntry);

        // setting close at profit and stop loss entry
        final OrderEntry closeAtProfitEntry = OrderEntryUtil.clone(orderEntry, true, true);
        // Closing type is LIMIT for a single leg, or NET_DEBIT/NET_CREDIT opposite the spread's
        // opening cost effect.
        closeAtProfitEntry.setOrderType(getClosingOrderType(orderEntry));

        bracketOrder.getOrders().add(closeAtProfitEntry);

        final OrderEntry stopLossEntry = OrderEntryUtil.clone(orderEntry, true, true);
        // The stop trigger starts as NaN and STOP_MARKET until the calculator and
        // stopOrderTypeSelectorDisabledUpdater fill them in.
        stopLossEntry.setStopTriggerPrice(Double.NaN);
        stopLossEntry.setOrderType(OrderType.STOP_MARKET);

        bracketOrder.getOrders().add(stopLossEntry);

        // The default bracket time in force is only applied when the order entry manager knows an
        // underlying security.
        Security underlyingSecurity = orderEntryManager.getUnderlyingSecurity();
        if (underlyingSecurity != null) {
            final TimeInForce defaultTif = orderEntryPreferenceHelper.getDefaultBracketOrderTimeInForce(
                underlyingSecurity);
            closeAtProfitEntry.setTimeInForce(defaultTif);
            stopLossEntry.setTimeInForce(defaultTif);
        }

        setClosingOnly(false);
        setInputMode(InputMode.PRICE); // if needed, should support percent mode too

        // Legs are copied before sorting, so the trigger's own leg order is untouched; the first
        // sorted leg becomes sourceEntry.
        final List<OrderEntryLeg> sortedLegs = new ArrayList<>(orderEntry.getLegs());
        SecurityComparators.sort(sortedLegs);
        setSourceEntries(sortedLegs);
        setComplexOrderEntry(bracketOrder);
        setCloseAtProfitEntry(closeAtProfitEntry);
        setStopLossEntry(stopLossEntry);
        // The source mode is set last, after entries and the complex order exist, and its change
        // schedules handleSourceModeChange.
        setSourceMode(BracketOrderSourceMode.ORDER_ENTRY);

        resume();
        recalculate();
        normalizeLimitPrices();

        // Returns errorState, which is a success state at this point.
        return errorState;
    }

    public RequestState startBracketOrder(OrderStatus orderStatus) {
        RequestState errorState = canStartBracketOrder(orderStatus);
        if (errorState.isError()) {
            return errorState;
        }

        // Clears only an ORDER_STATUS bracket; the current account switches to the status's
        // account so preflight and send use it.
        clear(BracketOrderSourceMode.ORDER_STATUS);
        setVisualMode(VisualMode.EDIT);

        tradeSession.setCurrentAccount(orderStatus.getAccount());

        // One timestamp is shared as the good-til date of both closing orders; the time in force
        // uses the general default for the first leg's security, not the bracket default.
        final Date gtd = new Date();
        final TimeInForce defaultOrderTimeInForce = orderEntryPreferenceHelper.getDefaultOrderTimeInForce(orderStatus.getFirstLeg().getSecurity());

        OrderEntry closeAtProfitEntry = OrderEntryUtil.createFromOrderStatus(orderStatus, true);
        closeAtProfitEntry.setOrderType(getClosingOrderType(orderStatus));
        closeAtProfitEntry.setTimeInForce(defaultOrderTimeInForce);
        closeAtProfitEntry.setGoodTilCanceledAt(gtd);

        OrderEntry stopLossEntry = OrderEntryUtil.createFromOrderStatus(orderStatus, true);
        stopLossEntry.setOrderType(OrderType.STOP_MARKET);
        stopLossEntry.setTimeInForce(defaultOrderTimeInForce);
        stopLossEntry.setGoodTilCanceledAt(gtd);

        // Status brackets are OCO closing orders only: no trigger, closingOnly true, PERCENT
        // input.
        setClosingOnly(true); // only closing orders from status mode
        setTriggerEntry(null);
        setInputMode(InputMode.PERCENT);

        final List<ActionSecurityEntry> sortedLegs = new ArrayList<>(orderStatus.getEntryLegs());
        SecurityComparators.sort(sortedLegs);
        setSourceEntries(sortedLegs);
        setComplexOrderEntry(createOneCancelsOther(closeAtProfitEntry, stopLossEntry));
        setCloseAtProfitEntry(closeAtProfitEntry);
        setStopLossEntry(stopLossEntry);
        setSourceMode(BracketOrderSourceMode.ORDER_STATUS);

        resume();
        recalculate();
        normalizeLimitPrices();

        return errorState;
    }

    /**
     * One position: LIMIT profit order and STOP_MARKET stop loss, without a price-effect override.
     */
    public RequestState startBracketOrder(final PositionEntry positionEntry) {
        OrderEntry closeAtProfitEntry = createClosingOrderEntry(positionEntry, OrderType.LIMIT);
        OrderEntry stopLossEntry = createClosingOrderEntry(positionEntry, OrderType.STOP_MARKET);
        final ComplexOrderEntry oco = createOneCancelsOther(closeAtProfitEntry, stopLossEntry);

        return startBracketOrder(
            Collections.singletonList(positionEntry),
            oco
        );
    }

    /**
     * For several positions the aggregated opening cost effect sets the profit order type and an
     * opposite price-effect override on both orders; an opening CREDIT gives a NET_DEBIT profit
     * order.
     */
    public RequestState startBracketOrder(final List<PositionEntry> positionEntries) {
        final CostEffect openingCostEffect = openingCostEffectOf(positionEntries);
        OrderEntry closeAtProfitEntry = createClosingOrderEntry(positionEntries, openingCostEffect);
        OrderEntry stopLossEntry = createClosingOrderEntry(positionEntries, openingCostEffect, OrderType.STOP_MARKET);
        final ComplexOrderEntry oco = createOneCancelsOther(closeAtProfitEntry, stopLossEntry);

        return startBracketOrder(positionEntries, oco);
    }

    /**
     * Null or empty input throws. The account switches to the first position's account, and the
     * closing orders are taken from the given complex order by type.
     */
    public RequestState startBracketOrder(final List<PositionEntry> positionEntries, final ComplexOrderEntry bracketOrder) {
        if (null == positionEntries || positionEntries.isEmpty()) {
            throw new IllegalArgumentException();
        }

        clear(BracketOrderSourceMode.POSITION_ENTRY);
        setVisualMode(VisualMode.EDIT);

        tradeSession.setCurrentAccount(positionEntries.get(0).getAccount());

        setClosingOnly(true); // only closing orders from position mode
        setTriggerEntry(null);
        setInputMode(InputMode.PERCENT);

        setSourceEntries(positionEntries);
        setComplexOrderEntry(bracketOrder);
        setClosingOrdersFrom(bracketOrder);
        setSourceMode(BracketOrderSourceMode.POSITION_ENTRY);

        resume();
        recalculate();
        normalizeLimitPrices();

        return RequestState.success();
    }

    /**
     * OCO with order1 first; shouldStartBracketOrder reads getOrders().get(0), the first order
     * added.
     */
    private ComplexOrderEntry createOneCancelsOther(OrderEntry order1, OrderEntry order2) {
        final ComplexOrderEntry bracketOrder = new ComplexOrderEntry();
        bracketOrder.setType(ComplexOrderType.OCO);
        bracketOrder.getOrders().add(order1);
        bracketOrder.getOrders().add(order2);
        return bracketOrder;
    }

    /**
     * Overloads chain down to the list version with an order type, which builds the closing entry,
     * stamps the good-til date with now and uses the default bracket time in force of the first
     * entry's security.
     */
    private OrderEntry createClosingOrderEntry(final List<PositionEntry> entries, final CostEffect openingCostEffect) {
        return createClosingOrderEntry(entries, openingCostEffect, getClosingOrderType(openingCostEffect));
    }

    private OrderEntry createClosingOrderEntry(final List<PositionEntry> entries, final CostEffect openingCostEffect, final OrderType orderType) {
        final OrderEntry closing = createClosingOrderEntry(entries, orderType);
        closing.setPriceEffectOverride(openingCostEffect.getOpposite());
        return closing;
    }

    private OrderEntry createClosingOrderEntry(final List<PositionEntry> entries, final OrderType orderType) {
        final OrderEntry closing = OrderEntryUtil.createClosing(entries);
        closing.setGoodTilCanceledAt(new Date());
        closing.setTimeInForce(orderEntryPreferenceHelper.getDefaultBracketOrderTimeInForce(entries.get(0).getSecurity()));
        closing.setOrderType(orderType);
        return closing;
    }

    private OrderEntry createClosingOrderEntry(PositionEntry entry, OrderType orderType) {
        return createClosingOrderEntry(Collections.singletonList(entry), orderType);
    }

    /**
     * LIMIT_ONLY types become the profit entry and every other type the stop loss; with two orders
     * of one kind, the later one wins.
     */
    private void setClosingOrdersFrom(final ComplexOrderEntry complexOrderEntry) {
        for (OrderEntry order : complexOrderEntry.getOrders()) {
            if (OrderType.LIMIT_ONLY.contains(order.getOrderType())) {
                setCloseAtProfitEntry(order);
            } else {
                setStopLossEntry(order);
            }
        }
    }

    /**
     * Zero when there is no bracket or no trigger, as in position and status modes.
     */
    public Cost getTriggerLimitCost() {
        ComplexOrderEntry complexOrderEntry = getComplexOrderEntry();
        if (null == complexOrderEntry) {
            return Cost.ZERO;
        }
        OrderEntry triggerOrder = (OrderEntry) complexOrderEntry.getTriggerOrder();
        if (null == triggerOrder) {
            return Cost.ZERO;
        }
        return OrderEntryUtil.getTotalCost(triggerOrder);
    }

    public boolean isPaused() {
        return paused.getValue();
    }

    public BouleBooleanReadOnlyProperty pausedProperty() {
        return paused.getReadOnlyProperty();
    }

    private void setPaused(boolean paused) {
        this.paused.setValue(paused);
    }

    /**
     * Blank or unparseable text returns false without touching any order; parsed text goes to the
     * consumer as a double, so "12" becomes 12.0.
     */
    private boolean updateQuantity(String quantityRaw, Function<Double, Boolean> consumer) {
        if (!StringUtil.isPresent(quantityRaw)) {
            return false;
        }
        OptionalLong quantityOpt = NumberFormatUtil.parseInteger(quantityRaw);
        if (!quantityOpt.isPresent()) {
            return false;
        }
        return consumer.apply((double) quantityOpt.getAsLong());
    }

    public boolean updateTriggerOrderQuantity(String quantityRaw) {
        return updateQuantity(quantityRaw, this::updateTriggerOrderQuantity);
    }

    /**
     * The sign is dropped and values below 1 are refused; -3 sets 3 and 0 returns false.
     */
    public boolean updateTriggerOrderQuantity(double quantity) {
        OrderEntry triggerEntry = getTriggerEntry();
        if (null == triggerEntry) {
            return false;
        }
        double absQuantity = Math.abs(quantity);
        if (absQuantity < 1) {
            return false;
        }
        Quantity setQty = Quantity.from(BigDecimal.valueOf(absQuantity));
        return QuantityMutationUtil.adjustOrderEntryQuantities(triggerEntry, setQty, orderEntryLegHelper);
    }

    @JsMethod
    public boolean updateCloseOrderQuantity(String quantityRaw) {
        return updateQuantity(quantityRaw, this::updateCloseOrderQuantity);
    }

    /**
     * The requested size is capped at the source quantity and applied to both closing orders, then
     * pricing reruns at once; with 5 held, 8 sets 5 and 0.5 returns false.
     */
    public boolean updateCloseOrderQuantity(double quantity) {
        SecurityEntry sourceEntry = getSourceEntry();
        OrderEntry closeAtProfitEntry = getCloseAtProfitEntry();
        OrderEntry stopLossEntry = getStopLossEntry();
        if (null == sourceEntry || null == closeAtProfitEntry || null == stopLossEntry) {
            return false;
        }

        final double absQuantity = Math.min(Math.abs(quantity), sourceEntry.getQuantity().toDouble());
        if (absQuantity < 1) {
            return false;
        }

        boolean noErrors = true;

        final Quantity setQty = Quantity.from(Double.toString(absQuantity));

        noErrors = QuantityMutationUtil.adjustOrderEntryQuantities(closeAtProfitEntry, setQty, orderEntryLegHelper);
        noErrors = QuantityMutationUtil.adjustOrderEntryQuantities(stopLossEntry, setQty, orderEntryLegHelper);

        recalculate();
        return noErrors;
    }

    public void pause() {
        setPaused(true);
    }

    /**
     * Resuming when not paused does nothing, so no paused event fires.
     */
    public void resume() {
        if (!isPaused()) {
            return;
        }

        setPaused(false);
    }

    /**
     * Always cancels pending pricing. State is reset only when no mode is given or the mode
     * matches the current one; paused, percents and input mode are left as they are.
     */
    private void clear(final BracketOrderSourceMode sourceMode) {
        pricingUpdater.cancel();

        if (sourceMode != null && sourceMode != getSourceMode()) {
            return;
        }

        setComplexOrderEntry(null);
        setTriggerEntry(null);
        setCloseAtProfitEntry(null);
        setStopLossEntry(null);
        setSourceEntries(Collections.emptyList());
        setBracketResult(null);
        setValidationMessages(Collections.emptyList());
        setSourceMode(null);
        setVisualMode(VisualMode.NONE);
    }

    @JsMethod
    public void clear() {
        clear(null);
    }

    /**
     * Only from EDIT: pauses pricing and, for order-entry brackets, locks the shared limit price
     * while noting a lock that already existed. It runs preflight, then blocks confirm for the
     * configured pause length, if positive; with 0 confirm is enabled at once.
     */
    @JsMethod
    public void beginConfirmation() {
        if (getVisualMode() != VisualMode.EDIT) {
            return;
        }
        setVisualMode(VisualMode.CONFIRM);
        pause();
        if (getSourceMode() == BracketOrderSourceMode.ORDER_ENTRY) {
            if (orderEntryPricingState.isLimitPriceLocked()) {
                wasLimitPriceLocked = true;
            }
            orderEntryPricingState.setLimitPriceLocked(true);
        }
        preflight();

        setConfirmDisabledByTime(false);
        final int delay = appSession.getOrderEntryViewPreferences().getConfirmationPauseLength();
        if (delay > 0) {
            setConfirmDisabledByTime(true);
            runLoop.later(() -> setConfirmDisabledByTime(false), delay);
        }
    }

    /**
     * Only from CONFIRM: returns to EDIT, resumes, and unlocks the shared limit price only if
     * beginConfirmation locked it.
     */
    @JsMethod
    public void cancelConfirmation() {
        if (getVisualMode() != VisualMode.CONFIRM) {
            return;
        }
        setVisualMode(VisualMode.EDIT);
        resume();
        if (getSourceMode() == BracketOrderSourceMode.ORDER_ENTRY) {
            if (!wasLimitPriceLocked) {
                orderEntryPricingState.setLimitPriceLocked(false);
            }
            wasLimitPriceLocked = false;
        }
        setPreflightResult(null);
    }

    /**
     * Throws without a bracket. Clears the previous result and error; with no account it returns
     * an error result without storing it, otherwise the service result is stored once it
     * completes.
     */
    @JsMethod
    public PreflightResult preflight() {
        if (null == complexOrderEntry) {
            throw new IllegalStateException();
        }

        setPreflightResult(null);
        setErrorMessage(null);

        final Account currentAccount = tradeSession.getCurrentAccount();

        if (currentAccount == null) {
            return PreflightResult.simpleError("No account selected for preflighting bracket order");
        }

        PreflightResult preflight = complexOrderEntryService.preflight(currentAccount, complexOrderEntry);
        preflight.addCompleteListener(rs -> setPreflightResult(preflight));
        return preflight;
    }

    /**
     * Refuses without a bracket, during a send, or without an account. The returned state
     * completes later; success clears the order entry form for order-entry brackets, then the
     * bracket, and resumes; failure keeps the bracket and shows the detailed status.
     */
    @JsMethod
    public RequestState sendBracketOrder() {
        if (null == complexOrderEntry) {
            return RequestState.error("Bracket Order Not Present");
        }

        if (isOrderInFlight()) {
            return RequestState.error("Already sent a bracket order");
        }

        final Account currentAccount = tradeSession.getCurrentAccount();

        if (currentAccount == null) {
            return RequestState.error("No account selected for sending bracket order");
        }

        setOrderInFlight(true);
        ComplexOrderEntry placed = complexOrderEntryService.place(currentAccount, complexOrderEntry);
        placed.addCompleteListener(rs -> {
            setOrderInFlight(false);
            setErrorMessage(null);

            if (rs.isLoaded()) {
                setPreflightResult(null);
                // The source mode is read before clear, which sets it to null.
                if (getSourceMode() == BracketOrderSourceMode.ORDER_ENTRY) {
                    orderEntryMutationHelper.clear();
                }
                clear();
                resume();
            } else {
                setErrorMessage(rs.getDetailedStatus());
            }
        });
        return placed;
    }

    /**
     * With a trigger the shared order-entry step config applies; otherwise it is derived from the
     * profit order, with the equity options default when that order is empty.
     */
    public PriceStepConfig getPriceStepConfig() {
        if (getTriggerEntry() != null) {
            return orderEntryPricingState.getPriceStepConfig();
        }
        final OrderEntry closeAtProfitEntry = getCloseAtProfitEntry();
        if (OrderEntryUtil.isEmpty(closeAtProfitEntry)) {
            return PriceStepConfigUtil.EQUITY_OPTIONS_DEFAULT;
        }
        return PriceStepConfigUtil.determineConfig(closeAtProfitEntry);
    }

    public OrderEntry getCloseAtProfitEntry() {
        return closeAtProfitEntry.get();
    }

    @JsMethod
    public ReadOnlyProperty<OrderEntry> closeAtProfitEntryProperty() {
        return closeAtProfitEntry.getReadOnlyProperty();
    }

    private void setCloseAtProfitEntry(OrderEntry closeAtProfitEntry) {
        this.closeAtProfitEntry.set(closeAtProfitEntry);
    }

    public OrderEntry getStopLossEntry() {
        return stopLossEntry.get();
    }

    @JsMethod
    public ReadOnlyProperty<OrderEntry> stopLossEntryProperty() {
        return stopLossEntry.getReadOnlyProperty();
    }

    private void setStopLossEntry(OrderEntry stopLossEntry) {
        this.stopLossEntry.set(stopLossEntry);
    }

    public ComplexOrderEntry getComplexOrderEntry() {
        return complexOrderEntry;
    }

    /**
     * The event is prepared from the old value before the field changes and fired after it.
     */
    private void setComplexOrderEntry(ComplexOrderEntry complexOrderEntry) {
        ChangeEvent event = willTrigger(Property.complexOrderEntry, this.complexOrderEntry, complexOrderEntry);
        this.complexOrderEntry = complexOrderEntry;
        trigger(event);
    }

    public Percent getMaxProfitPercent() {
        return maxProfitPercent.get();
    }

    @JsMethod
    public BouleProperty<Percent> maxProfitPercentProperty() {
        return maxProfitPercent;
    }

    public void setMaxProfitPercent(Percent maxProfitPercent) {
        this.maxProfitPercent.set(maxProfitPercent);
    }

    public Percent getStopLossPercent() {
        return stopLossPercent.get();
    }

    @JsMethod
    public BouleProperty<Percent> stopLossPercentProperty() {
        return stopLossPercent;
    }

    public void setStopLossPercent(Percent stopLossPercent) {
        this.stopLossPercent.set(stopLossPercent);
    }

    public List<String> getValidationMessages() {
        return validationMessages;
    }

    public void setValidationMessages(List<String> validationMessages) {
        ChangeEvent event = willTrigger(Property.validationMessages, this.validationMessages, validationMessages);
        this.validationMessages = validationMessages;
        trigger(event);
    }

    @JsMethod
    public BouleProperty<InputMode> inputModeProperty() {
        return inputMode;
    }

    public InputMode getInputMode() {
        return inputMode.get();
    }

    public void setInputMode(InputMode inputMode) {
        this.inputMode.set(inputMode);
    }

    public BracketOrderSourceMode getSourceMode() {
        return sourceMode.get();
    }

    @JsMethod
    public ReadOnlyProperty<BracketOrderSourceMode> sourceModeProperty() {
        return sourceMode.getReadOnlyProperty();
    }

    private void setSourceMode(BracketOrderSourceMode sourceMode) {
        this.sourceMode.set(sourceMode);
    }

    public SecurityEntry getSourceEntry() {
        return sourceEntry.get();
    }

    private void setSourceEntry(SecurityEntry sourceEntry) {
        this.sourceEntry.set(sourceEntry);
    }

    public ReadOnlyProperty<SecurityEntry> sourceEntryProperty() {
        return sourceEntry.getReadOnlyProperty();
    }

    @JsProperty
    public BouleArray<SecurityEntry> getSourceEntries() {
        return sourceEntries;
    }

    /**
     * setAll fires the array listener, which updates sourceEntry and through it the quantity
     * observer, percents and pricing.
     */
    private void setSourceEntries(List<? extends SecurityEntry> sourceEntries) {
        this.sourceEntries.setAll(sourceEntries);
    }

    public OrderEntry getTriggerEntry() {
        return triggerEntry.get();
    }

    public ReadOnlyProperty<OrderEntry> triggerEntryProperty() {
        return triggerEntry.getReadOnlyProperty();
    }

    private void setTriggerEntry(OrderEntry triggerEntry) {
        this.triggerEntry.set(triggerEntry);
    }

    public boolean isClosingOnly() {
        return closingOnly;
    }

    private void setClosingOnly(boolean closingOnly) {
        ChangeEvent event = willTrigger(Property.closingOnly, this.closingOnly, closingOnly);
        this.closingOnly = closingOnly;
        trigger(event);
    }

    public boolean isStopOrderTypeSelectorDisabled() {
        return stopOrderTypeSelectorDisabled.getValue();
    }

    @JsMethod
    public BouleBooleanReadOnlyProperty stopOrderTypesSelectorDisabledProperty() {
        return stopOrderTypeSelectorDisabled.getReadOnlyProperty();
    }

    private void setStopOrderTypeSelectorDisabled(boolean stopOrderTypeSelectorDisabled) {
        this.stopOrderTypeSelectorDisabled.setValue(stopOrderTypeSelectorDisabled);
    }

    public ReadOnlyProperty<String> startingPointDescriptionProperty() {
        return startingPointDescription.getReadOnlyProperty();
    }

    private void setStartingPointDescription(String startingPointDescription) {
        this.startingPointDescription.set(startingPointDescription);
    }

    public String getStartingPointDescription() {
        return startingPointDescription.get();
    }

    @JsMethod
    public BouleBooleanReadOnlyProperty showBracketButtonProperty() {
        return showBracketButton.getReadOnlyProperty();
    }

    private void setShowBracketButton(boolean show) {
        showBracketButton.setValue(show);
    }

    public boolean isShowBracketButton() {
        return showBracketButton.getValue();
    }

    @JsProperty
    public List<OrderType> getStopOrderTypes() {
        return STOP_ORDER_TYPES;
    }

    /**
     * A single-leg opening order closes with LIMIT; a multi-leg order uses its cost effect, so a
     * credit spread closes with NET_DEBIT.
     */
    private static OrderType getClosingOrderType(Order openingOrder) {
        return openingOrder.isSingleLeg()
            ? OrderType.LIMIT
            : getClosingOrderType(openingOrder.getCostEffect());
    }

    private static OrderType getClosingOrderType(CostEffect openingCostEffect) {
        return openingCostEffect == CostEffect.CREDIT
            ? OrderType.NET_DEBIT
            : OrderType.NET_CREDIT;
    }

    /**
     * Sums the positions' costs and returns the effect of the total, the side the positions were
     * opened on overall.
     */
    static CostEffect openingCostEffectOf(final List<PositionEntry> positionEntries) {
        return SecurityEntriesUtil.aggregateCost(positionEntries, PositionEntry::getCost).getEffect();
    }

    public BracketPriceStepHelper getTriggerOrderLimitPrice() {
        return triggerOrderLimitPrice;
    }

    public BracketPriceStepHelper getTriggerOrderStopTrigger() {
        return triggerOrderStopTrigger;
    }

    @JsProperty
    public BracketPriceStepHelper getCloseAtProfitOrderLimitPrice() {
        return closeAtProfitOrderLimitPrice;
    }

    @JsProperty
    public BracketPriceStepHelper getStopLossOrderStopTrigger() {
        return stopLossOrderStopTrigger;
    }

    @JsProperty
    public BracketPriceStepHelper getStopLossOrderLimitPrice() {
        return stopLossOrderLimitPrice;
    }

    @JsProperty
    public PercentStepperHelper getMaxProfitPercentStepper() {
        return maxProfitPercentStepper;
    }

    @JsProperty
    public PercentStepperHelper getStopLostPercentStepper() {
        return stopLostPercentStepper;
    }

    public boolean isStopLimitInputFieldVisible() {
        return stopLimitInputFieldVisible.getValue();
    }

    public BouleBooleanReadOnlyProperty stopLimitInputFieldVisibleProperty() {
        return stopLimitInputFieldVisible.getReadOnlyProperty();
    }

    private void setStopLimitInputFieldVisible(boolean stopLimitInputFieldVisible) {
        this.stopLimitInputFieldVisible.setValue(stopLimitInputFieldVisible);
    }

    public List<TimeInForce> getTriggerTimeInForceOptions() {
        return triggerTimeInForceOptions.get();
    }

    public ReadOnlyProperty<List<TimeInForce>> triggerTimeInForceOptionsProperty() {
        return triggerTimeInForceOptions.getReadOnlyProperty();
    }

    private void setTriggerTimeInForceOptions(List<TimeInForce> options) {
        triggerTimeInForceOptions.set(options);
    }

    public List<TimeInForce> getStopLossTimeInForceOptions() {
        return stopLossTimeInForceOptions.get();
    }

    @JsMethod
    public ReadOnlyProperty<List<TimeInForce>> stopLossTimeInForceOptionsProperty() {
        return stopLossTimeInForceOptions.getReadOnlyProperty();
    }

    private void setStopLossTimeInForceOptions(List<TimeInForce> options) {
        stopLossTimeInForceOptions.set(options);
    }

    public List<TimeInForce> getCloseAtProfitTimeInForceOptions() {
        return closeAtProfitTimeInForceOptions.get();
    }

    @JsMethod
    public ReadOnlyProperty<List<TimeInForce>> closeAtProfitTimeInForceOptionsProperty() {
        return closeAtProfitTimeInForceOptions.getReadOnlyProperty();
    }

    private void setCloseAtProfitTimeInForceOptions(List<TimeInForce> options) {
        closeAtProfitTimeInForceOptions.set(options);
    }

    public Cost getTradeCost() {
        return tradeCost.get();
    }

    @JsMethod
    public ReadOnlyProperty<Cost> tradeCostProperty() {
        return tradeCost.getReadOnlyProperty();
    }

    /**
     * Unbinds first so a fixed value replaces the order-entry binding instead of conflicting with
     * it.
     */
    private void setTradeCost(Cost tradeCost) {
        this.tradeCost.unbind();
        this.tradeCost.set(tradeCost);
    }

    public Cost getTotalCost() {
        return totalCost.get();
    }

    @JsMethod
    public ReadOnlyProperty<Cost> totalCostProperty() {
        return totalCost.getReadOnlyProperty();
    }

    /**
     * Stops pricing-driven updates before a fixed value is written, so later pricing changes
     * cannot overwrite it.
     */
    private void setTotalCost(Cost totalCost) {
        if (orderEntryPricingListener != null) {
            orderEntryPricingListener.tearDown();
        }
        this.totalCost.set(totalCost);
    }

    public boolean isSourceModePositionEntry() {
        return sourceModePositionEntry.getValue();
    }

    public BouleBooleanReadOnlyProperty sourceModePositionEntryProperty() {
        return sourceModePositionEntry.getReadOnlyProperty();
    }

    private void setSourceModePositionEntry(boolean sourceModePositionEntry) {
        this.sourceModePositionEntry.setValue(sourceModePositionEntry);
    }

    /**
     * Quantity is read-only in position mode; both methods return the sourceModePositionEntry
     * value.
     */
    public boolean isQuantityFieldDisabled() {
        return isSourceModePositionEntry();
    }

    public BouleBooleanReadOnlyProperty quantityFieldDisabledProperty() {
        return sourceModePositionEntryProperty();
    }

    public boolean shouldShowBasedOnTradePriceNote() {
        return isSourceModePositionEntry();
    }

    public BouleBooleanReadOnlyProperty shouldShowBasedOnTradePriceNodeProperty() {
        return sourceModePositionEntryProperty();
    }

    public PreflightResult getPreflightResult() {
        return preflightResult.get();
    }

    @JsMethod
    public ReadOnlyProperty<PreflightResult> preflightResultProperty() {
        return preflightResult.getReadOnlyProperty();
    }

    private void setPreflightResult(PreflightResult preflightResult) {
        this.preflightResult.set(preflightResult);
    }

    public VisualMode getVisualMode() {
        return visualMode.get();
    }

    @JsMethod
    public ReadOnlyProperty<VisualMode> visualModeProperty() {
        return visualMode.getReadOnlyProperty();
    }

    private void setVisualMode(VisualMode visualMode) {
        this.visualMode.set(visualMode);
    }

    public boolean isConfirmDisabledByTime() {
        return confirmDisabledByTime.getValue();
    }

    public BouleBooleanReadOnlyProperty confirmDisabledByTimeProperty() {
        return confirmDisabledByTime.getReadOnlyProperty();
    }

    private void setConfirmDisabledByTime(boolean confirmDisabledByTime) {
        this.confirmDisabledByTime.setValue(confirmDisabledByTime);
    }

    @Override
    public String getErrorMessage() {
        return errorMessage.get();
    }

    public ReadOnlyProperty<String> errorMessageProperty() {
        return errorMessage.getReadOnlyProperty();
    }

    private void setErrorMessage(String errorMessage) {
        this.errorMessage.set(errorMessage);
    }

    public boolean isOrderInFlight() {
        return orderInFlight.getValue();
    }

    public BouleBooleanReadOnlyProperty orderInFlightProperty() {
        return orderInFlight.getReadOnlyProperty();
    }

    private void setOrderInFlight(boolean orderInFlight) {
        this.orderInFlight.setValue(orderInFlight);
    }

    public boolean isConfirmDisabled() {
        return confirmDisabled.get();
    }

    @JsMethod
    public ReadOnlyProperty<Boolean> confirmDisabledProperty() {
        return confirmDisabled;
    }

    /**
     * Reads the position type of the first source entry, the same entry exposed as sourceEntry.
     */
    @JsProperty
    public boolean isBracketOrderLong() {
        return this.getSourceEntries().getFirstObject().getPositionType().isLong();
    }

    public Cost getPositionsMark() {
        return positionsMark.get();
    }

    @JsMethod
    public ReadOnlyProperty<Cost> positionsMarkProperty() {
        return positionsMark.getReadOnlyProperty();
    }

    private void setPositionsMark(Cost positionsMark) {
        this.positionsMark.set(positionsMark);
    }

    public Cost getPositionsCurrentValue() {
        return positionsCurrentValue.get();
    }

    @JsMethod
    public ReadOnlyProperty<Cost> positionsCurrentValueProperty() {
        return positionsCurrentValue.getReadOnlyProperty();
    }

    private void setPositionsCurrentValue(Cost positionsCurrentValue) {
        this.positionsCurrentValue.set(positionsCurrentValue);
    }

    public Security getSourceSecurity() {
        return sourceSecurity.get();
    }

    @JsMethod
    public ReadOnlyProperty<Security> sourceSecurityProperty() {
        return sourceSecurity.getReadOnlyProperty();
    }

    private void setSourceSecurity(Security sourceSecurity) {
        this.sourceSecurity.set(sourceSecurity);
    }

    /**
     * normalize limit prices for closing orders
     */
    private void normalizeLimitPrices() {
        // Each valid limit price goes through its step helper, one small step and back: the
        // stop-loss limit steps up first, the profit limit steps down first. Invalid prices such
        // as NaN are skipped.
        if (NumberUtil.isValid(getStopLossEntry().getLimitPrice())) {
            this.stopLossOrderLimitPrice.increment(false);
            this.stopLossOrderLimitPrice.decrement(false);
        }
        if (NumberUtil.isValid(getCloseAtProfitEntry().getLimitPrice())) {
            this.closeAtProfitOrderLimitPrice.decrement(false);
            this.closeAtProfitOrderLimitPrice.increment(false);
        }
    }

    /**
     * Keys for change events; each property field passes its own key, and observers,
     * pricingUpdater.on and the DerivedProperty subscribe by these keys.
     */
    public enum Property implements Key {
        triggerEntry,
        sourceEntry,
        validationMessages,
        closeAtProfitEntry,
        stopLossEntry,
        complexOrderEntry,
        maxProfitPercent,
        stopLossPercent,
        inputMode,
        sourceMode,
        bracketResult,
        paused,
        closingOnly,
        stopOrderTypeSelectorDisabled,
        startingPointDescription,
        showBracketButton,
        stopLimitInputFieldVisible,
        triggerTimeInForceOptions,
        closeAtProfitTimeInForceOptions,
        stopLossTimeInForceOptions,
        tradeCost,
        totalCost,
        sourceModePositionEntry,
        preflightResult,
        visualMode,
        confirmDisabled,
        confirmDisabledByTime,
        errorMessage,
        orderInFlight,
        positionsMark,
        positionsCurrentValue,
        sourceSecurity
    }

    /**
     * PERCENT prices the closing orders from the entered percents, PRICE from their current
     * prices.
     */
    @JsType
    public enum InputMode {
        PERCENT,
        PRICE;
    }

    /**
     * NONE means no bracket, EDIT means the user is adjusting it, CONFIRM means preflight is shown
     * and pricing is paused.
     */
    @JsType
    public enum VisualMode {
        NONE,
        EDIT,
        CONFIRM;

        public boolean isEdit() {
            return EDIT == this;
        }

        public boolean isConfirm() {
            return CONFIRM == this;
        }
    }
}
