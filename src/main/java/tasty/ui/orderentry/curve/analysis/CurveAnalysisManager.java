/*
 * Drives the theoretical profit-and-loss curve analysis for an order entry by keeping a shared
 * analysis state in step with the underlying security, the selected entries, the option chain and
 * the order's limit price. Run-loop updaters listen to those sources and, when one changes,
 * rebuild the theoretical pricing inputs, then the distribution curve, the total cost and the
 * profit-and-loss equation. Each updater is throttled, debounced or scheduled once, so a burst of
 * changes leads to a single recomputation. Implied-volatility offsets set by the user are kept in
 * a map outside the inputs, so they survive each rebuild and are cleared when the underlying
 * changes. Public methods let the UI move the theoretical spot price, step volatility offsets and
 * change the selection. Package-level methods evaluate profit and loss at a given spot price for
 * the chart.
 */
package tasty.ui.orderentry.curve.analysis;

import com.dough.boule.BouleArray;
import com.dough.boule.Event;
import com.dough.boule.ReadOnlyProperty;
import com.dough.boule.util.BouleUtil;
import com.dough.math.util.DistributionHelper;
import com.dough.math.util.Equation;
import com.dough.orderEntry.util.OrderEntryUtil;
import com.dough.pricing.GainCalculator;
import com.dough.pricing.PricingUtil;
import com.dough.pricing.TheoPricingInput;
import com.dough.pricing.TheoPricingInputs;
import com.dough.runloop.RunLoopUpdater;
import com.dough.service.QuoteService;
import com.dough.trade.model.Cost;
import com.dough.trade.model.CostBuilder;
import com.dough.trade.model.FuturesContract;
import com.dough.trade.model.OptionExpiration;
import com.dough.trade.model.OptionQuote;
import com.dough.trade.model.OrderEntry;
import com.dough.trade.model.OrderEntryLeg;
import com.dough.trade.model.OrderType;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.model.Quote;
import com.dough.trade.model.Security;
import com.dough.trade.model.SecurityEntry;
import com.dough.trade.model.UnderlyingQuote;
import com.dough.trade.util.ExpirationDateDetail;
import com.dough.trade.util.pricestep.PriceStepConfig;
import com.dough.trade.util.pricestep.PriceStepConfigUtil;
import com.dough.tw.util.TwCostUtil;
import com.dough.ui.manager.BaseChangedEventer;
import com.dough.ui.orderEntry.MarketChangedTracker;
import com.dough.ui.orderEntry.StructureChangedTracker;
import com.dough.ui.orderEntry.manager.OrderEntryLoadingState;
import com.dough.ui.orderEntry.manager.OrderEntryManager;
import com.dough.ui.orderEntry.manager.OrderEntryOptionChainState;
import com.dough.ui.orderEntry.manager.OrderEntryPricingState;
import com.dough.util.PercentUtil;
import com.dough.util.QuotePriceFormatter;
import com.tastyworks.optiontheoretical.OptionPricingMathModel;

import dagger.Reusable;

import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Provider;

import jsinterop.annotations.JsMethod;
import jsinterop.annotations.JsProperty;

import tasty.common.Percent;
import tasty.common.Quantity;
import tasty.common.util.CollectionUtil;
import tasty.common.util.LambdaUtil;
import tasty.runloop.RunLoop;
import tasty.ui.orderentry.curve.CurveDistributionState;
import tasty.ui.orderentry.curve.CurveTicksState;
import tasty.ui.orderentry.curve.CurveVisibleState;
import tasty.ui.orderentry.curve.ExpirationVisibilityMode;
import tasty.ui.orderentry.curve.StrikeRulerRange;
import tasty.ui.position.SelectedPositionsManager;
import tasty.ui.profitability.ProfitLossGraphCalculator;

@Reusable
public class CurveAnalysisManager {
    /**
     * Helper text for the action wired to setLimitPriceToTheoCostBasis.
     */
    public static final String SET_LIMIT_PRICE_HELPER_TEXT = "Set the limit price to the theoretical cost basis";
    /**
     * Default step for the theoretical spot price when the underlying is not a futures contract.
     */
    private static final double DOLLAR = 1.0;
    /**
     * Follows the limit price of whichever order entry the order entry manager currently holds, so
     * totalCostUpdater keeps firing after the order entry object is replaced.
     */
    private final ReadOnlyProperty<Double> orderEntryLimitPrice;

    private final CurveAnalysisState analysisState;
    private final CurveTicksState curveTicksState;
    private final CurveVisibleState curveVisibleState;
    private final CurveAnalysisScaleYUpdater analysisScaleYUpdater;
    /**
     * A provider rather than an instance, so each createOptionExpiredHelper call gets the helper
     * from the injector.
     */
    private final Provider<CurveAnalysisOptionExpiredHelper> curveAnalysisOptionExpiredHelperProvider;
    private final SelectedPositionsManager selectedPositionsManager;

    private final CurveDistributionState curveDistributionState;
    private final OrderEntryLoadingState orderEntryLoadingState;
    private final OrderEntryPricingState orderEntryPricingState;
    private final MarketChangedTracker marketChangedTracker;
    private final StructureChangedTracker structureChangedTracker;
    private final CurveAnalysisSecurityEntriesState entriesState;
    private final QuoteService quoteService;
    private final OrderEntryOptionChainState optionChainState;

    private final CurveAnalysisStatistics statsUpdater;

    /**
     * Rebuilds the theoretical pricing inputs, then schedules distributionCurveUpdater.
     */
    private final RunLoopUpdater securityEntriesUpdater;
    /**
     * Recomputes the maxout input and the distribution helper from the current inputs and the
     * theoretical spot price.
     */
    private final RunLoopUpdater distributionCurveUpdater;

    /**
     * Recomputes the total cost from selected positions and selected order legs.
     */
    private final RunLoopUpdater totalCostUpdater;
    /**
     * Pushes each selectable entry's matching theoretical input onto that entry.
     */
    private final RunLoopUpdater analysisEntryTheoInputUpdater;
    /**
     * Rebuilds the theoretical profit-and-loss equation, and also listens to the implied
     * volatility of every input in the current inputs.
     */
    private final RunLoopUpdater theoProfitLossEquationUpdater;

    /**
     * Decides whether overlay layers are shown.
     */
    private final RunLoopUpdater showOverlayLayersUpdater;
    private final OrderEntryManager orderEntryManager;
    private final CurveAnalysisPaginatedColumnsManager columnsManager;

    private final RunLoop runLoop;

    /**
     * Volatility offsets saved across input rebuilds, keyed by an order leg, a security or an
     * input lookup key depending on the volatility source; replaced with an empty map whenever the
     * underlying security changes.
     */
    private Map<Object, Percent> implVolOffsets = new HashMap<>();

    @Inject
    public CurveAnalysisManager(RunLoop runLoop,
                                CurveDistributionState curveDistributionState,
                                OrderEntryLoadingState orderEntryLoadingState,
                                OrderEntryPricingState orderEntryPricingState,
                                MarketChangedTracker marketChangedTracker,
                                StructureChangedTracker structureChangedTracker,
                                CurveAnalysisSecurityEntriesState entriesState,
                                QuoteService quoteService,
                                OrderEntryOptionChainState optionChainState,
                                CurveAnalysisStatistics statsUpdater,
                                OrderEntryManager orderEntryManager,
                                CurveAnalysisState analysisState,
                                CurveTicksState curveTicksState,
                                CurveVisibleState curveVisibleState,
                                CurveAnalysisScaleYUpdater analysisScaleYUpdater,
                                Provider<CurveAnalysisOptionExpiredHelper> curveAnalysisOptionExpiredHelperProvider,
                                SelectedPositionsManager selectedPositionsManager,
                                CurveAnalysisPaginatedColumnsManager columnsManager) {
        this.curveDistributionState = curveDistributionState;
        this.orderEntryLoadingState = orderEntryLoadingState;
        this.orderEntryPricingState = orderEntryPricingState;
        this.marketChangedTracker = marketChangedTracker;
        this.structureChangedTracker = structureChangedTracker;
        this.entriesState = entriesState;
        this.quoteService = quoteService;
        this.optionChainState = optionChainState;
        this.statsUpdater = statsUpdater;
        this.orderEntryManager = orderEntryManager;
        this.columnsManager = columnsManager;
        this.runLoop = runLoop;

        this.orderEntryLimitPrice = BouleUtil.nestedProperty(orderEntryManager.orderEntryProperty(), OrderEntry::limitPriceProperty);

        this.analysisState = analysisState;
        this.curveTicksState = curveTicksState;
        this.curveVisibleState = curveVisibleState;
        this.analysisScaleYUpdater = analysisScaleYUpdater;
        this.curveAnalysisOptionExpiredHelperProvider = curveAnalysisOptionExpiredHelperProvider;
        this.selectedPositionsManager = selectedPositionsManager;

        // The offsets are dropped after the state reset, so no offset from the previous underlying
        // is restored onto inputs built for the new one.
        Event.IListener vanillaUnderlyingSecurityListener = event -> {
            handleUnderlyingSecurityChange(orderEntryLoadingState.getUnderlyingSecurity());
            this.implVolOffsets = new HashMap<>();
        };
        orderEntryLoadingState.addObserver(OrderEntryLoadingState.Property.underlyingSecurity, vanillaUnderlyingSecurityListener);

        // The observer fires only on later changes, so the multiplier, spot step and minimum for
        // the initial underlying are set here.
        handleUnderlyingSecurityChange(orderEntryLoadingState.getUnderlyingSecurity());

        // recalculate the distribution curve when pricing or analysis inputs change
        distributionCurveUpdater = RunLoopUpdater.wrap(runLoop.throttle(33, this::updateDistributionCurve))
            .on(orderEntryPricingState.orderEntryPricingProperty())
            .on(analysisState.blackScholesInputsProperty())
            .on((ReadOnlyProperty) analysisState.theoSpotPriceProperty())
            .on(analysisState.totalCostProperty())
            .on(analysisState.evaluateAtDateProperty());

        // model changed or option expiration selection changed
        securityEntriesUpdater = RunLoopUpdater.wrap(runLoop.throttle(33, (RunLoop.Callback) () -> {
            // The distribution curve reads the inputs this call produces, so it is scheduled only
            // after they are rebuilt.
            updateTheoPricingInputs();
            // recalculate the distribution curve with the new inputs
            this.distributionCurveUpdater.schedule();
        }))
            .on((BaseChangedEventer) structureChangedTracker)
            .on(entriesState.getSelectableEntries())
            .on(entriesState.getSelectedEntries())
            .on(optionChainState.selectedOptionChainProperty())
            .on(optionChainState, OrderEntryOptionChainState.Property.selectedExpirations)
            .on((ReadOnlyProperty) analysisState.showAnalysisProperty())
            .on((ReadOnlyProperty) analysisState.usePerContractImpliedVolatilitySourceProperty())
            .on(analysisState.evaluateAtDateProperty());
        // Builds the first inputs without waiting for a change event.
        securityEntriesUpdater.schedule();

        // Limit price changes only affect cost, so this updater does not rebuild the pricing
        // inputs.
        totalCostUpdater = RunLoopUpdater.wrap(runLoop.throttle(33, () -> analysisState.setTotalCost(calcTotalCost())))
            .on((BaseChangedEventer) structureChangedTracker)
            .on(entriesState.getSelectedEntries())
            .on(orderEntryLimitPrice);
        // Computes the initial total cost.
        totalCostUpdater.schedule();

        // Writes the new date straight into the current inputs; securityEntriesUpdater and
        // distributionCurveUpdater also listen to this date, so a full rebuild follows. With no
        // inputs yet, the date is picked up when they are first built.
        analysisState.evaluateAtDateProperty().addListener((oldValue, newValue) -> {
            TheoPricingInputs blackScholesInputs = analysisState.getBlackScholesInputs();
            if (null == blackScholesInputs) {
                return;
            }
            blackScholesInputs.setEvaluateAt(newValue);
        });

        // Debounced, so entries are updated once after a run of input or entry changes rather than
        // on each one.
        this.analysisEntryTheoInputUpdater = RunLoopUpdater.wrap(runLoop.debounce(100, (RunLoop.Callback) () -> {
            BouleArray<CurveAnalysisSecurityEntry> selectableEntries = entriesState.getSelectableEntries();
            TheoPricingInputs theoInputs = analysisState.getBlackScholesInputs();
            if (null == theoInputs) {
                return;
            }

            // Each selectable entry receives whatever input the current inputs hold for its
            // security entry.
            for (CurveAnalysisSecurityEntry entry : selectableEntries) {
                TheoPricingInput theoInput = theoInputs.getTheoInput(entry.getSecurityEntry());
                entry.setTheoInput(theoInput);
            }
        }))
            .on(analysisState.blackScholesInputsProperty())
            .on(entriesState.getSelectableEntries());

        // The equation combines the inputs, the total cost, the selected entries and the notional
        // multiplier; with no inputs the last equation is left in place.
        this.theoProfitLossEquationUpdater = RunLoopUpdater.wrap(runLoop.scheduleOnce(() -> {
            TheoPricingInputs theoInputs = analysisState.getBlackScholesInputs();
            if (null == theoInputs) {
                return;
            }
            BouleArray<SecurityEntry> selectedSecurityEntries = entriesState.getSelectedEntries();
            analysisState.setTheoProfitLossEquation(theoInputs.createEquation(
                OptionPricingMathModel.BLACK_SCHOLES,
                analysisState.getTotalCost(),
                selectedSecurityEntries,
                analysisState.getNotionalMultiplier()));
        }))
            .on(analysisState.blackScholesInputsProperty())
            .on(analysisState.totalCostProperty())
            .on(entriesState.getSelectedEntries());

        // Moves the volatility subscription from the old inputs to the new ones, so editing a
        // volatility recomputes the equation and inputs that have been replaced no longer trigger
        // it.
        analysisState.blackScholesInputsProperty().addListener((oldValue, newValue) -> {
            if (null != oldValue) {
                this.theoProfitLossEquationUpdater.off(oldValue.getSortedTheoInputs(), TheoPricingInput.Property.impliedVolatility);
            }
            if (null != newValue) {
                this.theoProfitLossEquationUpdater.on(newValue.getSortedTheoInputs(), TheoPricingInput.Property.impliedVolatility);
            }
        });

        // Overlay layers depend only on the visibility mode and whether the analysis is shown.
        this.showOverlayLayersUpdater = RunLoopUpdater.wrap(runLoop.scheduleOnce(() -> {
            analysisState.setShowOverlayLayers(determineShowOverlayLayers());
        }))
            .on(curveVisibleState.currentModeProperty())
            .on((ReadOnlyProperty) analysisState.showAnalysisProperty());

        analysisState.theoSpotPriceProperty().addSimpleListener(price -> {
            // An invalid spot price, such as the NaN set on an underlying change, is shown as "--"
            // instead of a formatted number.
            String text = analysisState.isTheoSpotPriceValid()
                ? QuotePriceFormatter.format(price, orderEntryLoadingState.getUnderlyingSecurity())
                : "--";
            analysisState.setTheoSpotPriceText(text);
        });
    }

    /**
     * Prices the order's legs with the theoretical inputs at the underlying's last-or-mid price;
     * the inputs are used without a null check, so they must already be built. The limit price is
     * locked before the cost is set on the pricing state.
     */
    public void setLimitPriceToTheoCostBasis() {
        TheoPricingInputs theoInputs = analysisState.getBlackScholesInputs();
        double underlyingPrice = getUnderlyingQuote().getLastOrMid();
        OrderEntry orderEntry = orderEntryManager.getOrderEntry();
        Cost theoCostBasis = theoInputs.calcCostBasis(underlyingPrice, orderEntry.getEntryLegs());

        orderEntryPricingState.setLimitPriceLocked(true);
        orderEntryPricingState.setLimitCost(theoCostBasis);
    }

    /**
     * Overlay layers show only when the analysis is visible and the visibility mode is LEGS; every
     * other mode hides them.
     */
    private boolean determineShowOverlayLayers() {
        // no overlay layers while the analysis isn't shown
        if (!analysisState.isShowAnalysis()) {
            return false;
        }

        return curveVisibleState.getCurrentMode() == ExpirationVisibilityMode.LEGS;
    }

    /**
     * Resets the theoretical state for a new underlying and sets its notional multiplier and spot
     * price step and minimum, taken from the contract and price step config for futures and from
     * fixed defaults otherwise.
     */
    private void handleUnderlyingSecurityChange(Security underlyingSecurity) {
        // ensure the last underlying security data is cleared
        analysisState.clearTheoInputs();
        // TODO: support aliasing the TheoSpotPrice property to the OrderEntryLoadingState.underlyingQuoteProperty().getLast() when an underlying is switched
        analysisState.setTheoSpotPrice(Double.NaN);

        // check for futures contract first
        if (null != underlyingSecurity && underlyingSecurity.getAssetType().isFutures()) {
            // configure futures specific config entries
            final FuturesContract futuresContract = FuturesContract.lookupContract(underlyingSecurity);
            // The null-safe getter is used because the contract lookup result is not checked
            // before this call.
            analysisState.setNotionalMultiplier(FuturesContract.nullSafeGetNotionalMultiplier(futuresContract));

            final PriceStepConfig underlyingPriceStepConfig = PriceStepConfigUtil.getPriceStepConfig(underlyingSecurity, futuresContract, false);
            analysisState.setTheoSpotPriceStep(underlyingPriceStepConfig.getStep());
            // The lowest price of the step config becomes the floor that updateTheoSpotPrice
            // clamps to.
            analysisState.setTheoSpotPriceMinValue(underlyingPriceStepConfig.getLowestPrice());
        } else {
            // use defaults
            analysisState.setNotionalMultiplier(Quantity.ONE);

            // TODO: lookup config for the given underlying security
            analysisState.setTheoSpotPriceStep(DOLLAR);
            // For non-futures the floor is 0.01, so typed or stepped spot prices never go below
            // one cent.
            analysisState.setTheoSpotPriceMinValue(0.01);
        }
    }

    /**
     * Starts from the cost of the selected positions and adds order legs only if the order is not
     * empty and at least one of its legs is selected. A single-leg, limit-like futures order costs
     * its limit cost scaled by the notional multiplier times the deliverable quantity, for example
     * a multiplier of 50 and a quantity of 2 scale the limit cost by 100. When every leg is
     * selected, the order's own total cost is added to the position cost. Otherwise each selected
     * leg is priced from its live quote.
     */
    Cost calcTotalCost() {
        BouleArray<PositionEntry> selectedPositionEntries = entriesState.getSelectedPositionEntries();
        Cost totalPositionCost = ProfitLossGraphCalculator.totalCost(selectedPositionEntries);

        // no more cost aggregation to do
        if (structureChangedTracker.isOrderEntryEmpty()) {
            // An empty order entry contributes nothing, so only the position cost is returned.
            return totalPositionCost;
        }

        // otherwise add the cost of the order entry legs that are selected
        final BouleArray<SecurityEntry> selectedEntries = entriesState.getSelectedEntries();
        final OrderEntry orderEntry = structureChangedTracker.getOrderEntry();
        final BouleArray<OrderEntryLeg> legs = orderEntry.getLegs();
        // Legs are themselves security entries, so selection is checked by looking each leg up in
        // the selected entries.
        final boolean containsOrderLeg = legs.stream().anyMatch(selectedEntries::contains);
        final Quantity notionalMultiplier = analysisState.getNotionalMultiplier();

        // no order leg to include
        if (!containsOrderLeg) {
            return totalPositionCost;
        }

        // special future cost case
        // evaluate total cost by calculating limitCost * orderQuantity * notionalMultiplier
        if (orderEntry.isSingleLeg() && orderEntry.getFirstLeg().isFutures() && OrderType.isLimitLike(orderEntry.getOrderType())) {
            final Cost limitCost = orderEntry.getLimitCost();
            if (null == limitCost) {
                // In the futures case the position cost is dropped: with no limit cost set the
                // total is zero, not the position cost.
                return Cost.ZERO;
            }
            return limitCost.multiply(notionalMultiplier.multiply(orderEntry.getFirstLeg().getDeliverableQuantity()));
        }

        if (selectedEntries.containsAll(legs)) {
            // just the order entry limit cost is enough
            final Cost totalLimitCost = OrderEntryUtil.getTotalCost(orderEntry);
            if (null == totalLimitCost) {
                // If the order has no total cost yet, the selected positions still give a result
                // on their own.
                return totalPositionCost;
            }
            return totalPositionCost.adjust(totalLimitCost);
        } else {
            // Only some legs are selected, so the order's single limit price cannot be used and
            // each selected leg's market value is folded into the position cost.
            final CostBuilder totalBuilder = new CostBuilder(totalPositionCost);
            for (OrderEntryLeg leg : legs) {
                if (!selectedEntries.contains(leg)) {
                    continue;
                }
                // Underlying-like legs are valued from the underlying stock quote and option legs
                // from their own option quote.
                final Quote quote = leg.isUnderlyingLike()
                    ? marketChangedTracker.getUnderlyingStockQuote()
                    : marketChangedTracker.getOptionQuote(leg.getSecurity());

                // A leg with no quote, or with a NaN mid-or-last value, is skipped and adds
                // nothing to the total.
                if (null == quote) {
                    continue;
                }

                final double value = quote.getMidOrLast();

                if (Double.isNaN(value)) {
                    continue;
                }

                // The mark is applied with the leg's cost effect, then the chained multiply uses
                // the leg's deliverable quantity.
                totalBuilder.adjust(value, leg.getCostEffect()).multiply(leg.getDeliverableQuantity());
            }
            // The notional multiplier is applied once, after all legs have been folded in.
            totalBuilder.multiply(notionalMultiplier);
            return totalBuilder.toCost();
        }
    }

    /**
     * Rebuilds the theoretical pricing inputs from one of two volatility sources, a quote per
     * contract or one volatility per selected expiration. Offsets are saved from the old inputs
     * before the rebuild and restored onto the new ones after it. Two input sets are built from
     * the same arguments: the original one keeps market volatilities as the baseline, and the
     * working one receives the offsets. Nothing happens until the option chain is ready.
     */
    private void updateTheoPricingInputs() {
        // always ensure we have all the inputs required
        if (!optionChainState.getReadyState().isCompleted()) {
            return;
        }

        // The same underlying quote feeds both the original and the working inputs.
        final UnderlyingQuote underlyingQuote = getUnderlyingQuote();

        // TODO: rename to impliedVolatilitySourceProperty?
        // build the TheoPricingInputs data structure
        if (analysisState.isUsePerContractImpliedVolatilitySource()) {
            // use the per-contract implied-vol data
            final List<SecurityEntry> selectableEntries = entriesState.getSelectableEntries().stream()
                .map(CurveAnalysisSecurityEntry::getSecurityEntry)
                .collect(LambdaUtil.toArrayList(entriesState.getSelectableEntries()));

            // load up a quote for each security
            final Map<Security, OptionQuote> optionQuotes = toOptionQuoteMap(selectableEntries);

            // If any option quote has no implied volatility yet, another pass of this rebuild is
            // scheduled, so the inputs are built again on a later run-loop cycle.
            for (OptionQuote optionQuote : optionQuotes.values()) {
                if (!Percent.isPresent(optionQuote.getImpliedVolatility())) {
                    securityEntriesUpdater.schedule();
                }
            }


            TheoPricingInputs oldInputs = analysisState.getBlackScholesInputs();
            // Offsets are read from the inputs about to be replaced; with no previous inputs the
            // map is left unchanged.
            saveImplVolOffsetsForContracts(oldInputs, selectableEntries, implVolOffsets);

            // Built as a separate instance from the working inputs, so edits to the working
            // volatilities never change the baseline that offsets are measured from.
            analysisState.setOriginalBlackScholesInputs(TheoPricingInputs.forContracts(
                analysisState.getEvaluateAtDate(), PricingUtil.INTEREST_RATE_PERCENT, // TODO: parametrize
                underlyingQuote,
                optionQuotes,
                selectableEntries));
            final TheoPricingInputs blackScholesInputs = TheoPricingInputs.forContracts(
                analysisState.getEvaluateAtDate(), PricingUtil.INTEREST_RATE_PERCENT, // TODO: parametrize
                underlyingQuote,
                optionQuotes,
                selectableEntries);
            analysisState.setBlackScholesInputs(blackScholesInputs);

            // Entries with no saved offset get zero, so they start at their market volatility.
            restoreImplVolOffsetsForContracts(selectableEntries, blackScholesInputs, implVolOffsets);
        } else {
            // use the same implied volatility for the whole option chain
            final List<OptionExpiration> selectedExpirations = optionChainState.getSelectedExpirations();
            // Without a selected expiration there is nothing to price, and the previous inputs
            // stay in place.
            if (!CollectionUtil.isPresent(selectedExpirations)) {
                return;
            }

            if (null != analysisState.getBlackScholesInputs()) {
                // In this mode offsets are keyed by each input's lookup key, not by contract.
                saveImplVolOffsetsForExpirations(analysisState.getBlackScholesInputs(), implVolOffsets);
            }

            analysisState.setOriginalBlackScholesInputs(TheoPricingInputs.forExpirations(analysisState.getEvaluateAtDate(), PricingUtil.INTEREST_RATE_PERCENT, // TODO: parametrize
                underlyingQuote,
                selectedExpirations));
            final TheoPricingInputs blackScholesInputs = TheoPricingInputs.forExpirations(analysisState.getEvaluateAtDate(), PricingUtil.INTEREST_RATE_PERCENT, // TODO: parametrize
                underlyingQuote,
                selectedExpirations);
            analysisState.setBlackScholesInputs(blackScholesInputs);

            restoreImplVolOffsetsForExpirations(blackScholesInputs, implVolOffsets);
        }

        final TheoPricingInputs blackScholesInputs = analysisState.getBlackScholesInputs();
        if (null == blackScholesInputs) {
            return;
        }
        // the rebuilt inputs take the restored offsets again
        for (TheoPricingInput input : blackScholesInputs.getSortedTheoInputs()) {
            final TheoPricingInput original = analysisState.getOriginalBlackScholesInputs().getTheoInputByLookupKey(input.getLookupKey());
            if (null != original && Percent.isPresent(original.getImpliedVolatility())) {
                updateImplVolWithOffset(input, original, input.getImpliedVolatilityOffset());
            }
        }

        // The lookup keys of the selected entries let the entries state tell which inputs belong
        // to the current selection.
        final Set<Object> nextSelectedEntryKeys = entriesState.getSelectedEntries().stream()
            .map(blackScholesInputs::toLookupKey)
            .collect(Collectors.toSet());

        entriesState.setSelectedEntryTheoInputKeys(nextSelectedEntryKeys);
    }

    @JsProperty
    public CurveAnalysisState getState() {
        return analysisState;
    }

    @JsProperty
    public CurveAnalysisSecurityEntriesState getEntriesState() {
        return entriesState;
    }

    @JsProperty
    public CurveAnalysisStatistics getStatistics() {
        return statsUpdater;
    }

    /**
     * Writes each entry's saved offset onto the input found for its security, using the leg or the
     * security as the map key; entries without an input are skipped and missing offsets default to
     * zero.
     */
    static void restoreImplVolOffsetsForContracts(List<SecurityEntry> selectableEntries, TheoPricingInputs blackScholesInputs, Map<Object, Percent> implVolOffsets) {
        for (SecurityEntry entry : selectableEntries) {
            TheoPricingInput input = blackScholesInputs.getTheoInputByLookupKey(entry.getSecurity());
            if (null == input) {
                continue;
            }

            input.setImpliedVolatilityOffset(implVolOffsets.getOrDefault(getPerContractKey(entry), Percent.ZERO));
        }
    }

    /**
     * Gives every input the offset saved under its lookup key, or zero if none was saved.
     */
    static void restoreImplVolOffsetsForExpirations(TheoPricingInputs blackScholesInputs, Map<Object, Percent> implVolOffsets) {
        blackScholesInputs.getSortedTheoInputs()
            .forEach(input -> {
                Percent offset = implVolOffsets.getOrDefault(input.getLookupKey(), Percent.ZERO);
                input.setImpliedVolatilityOffset(offset);
            });
    }

    /**
     * Records every input's current offset under its lookup key, overwriting earlier values for
     * the same key.
     */
    static void saveImplVolOffsetsForExpirations(TheoPricingInputs oldInputs, Map<Object, Percent> implVolOffsets) {
        oldInputs.getSortedTheoInputs()
            .forEach(input -> implVolOffsets.put(input.getLookupKey(), input.getImpliedVolatilityOffset()));
    }

    /**
     * Records each selectable entry's offset from the old inputs; with null old inputs nothing is
     * saved, so offsets from earlier rebuilds stay in the map.
     */
    static void saveImplVolOffsetsForContracts(TheoPricingInputs oldInputs, List<SecurityEntry> selectableEntries, Map<Object, Percent> implVolOffsets) {
        if (null != oldInputs) {
            for (SecurityEntry entry : selectableEntries) {
                TheoPricingInput input = oldInputs.getTheoInputByLookupKey(entry.getSecurity());
                if (null == input) {
                    continue;
                }

                implVolOffsets.put(getPerContractKey(entry), input.getImpliedVolatilityOffset());
            }
        }
    }

    // order legs keep their own offset, other entries share one per security
    private static Object getPerContractKey(SecurityEntry entry) {
        return entry instanceof OrderEntryLeg ? entry : entry.getSecurity();
    }

    /**
     * Maps each option-like entry's security to the quote service's current quote for it;
     * distinct() keeps the same security from reaching toMap twice, since Collectors.toMap throws
     * on a duplicate key.
     */
    private Map<Security, OptionQuote> toOptionQuoteMap(Collection<SecurityEntry> selectedEntries) {
        return selectedEntries.stream()
            .filter(SecurityEntry::isOptionLike)
            .map(SecurityEntry::getSecurity)
            .distinct()
            .map(security -> (OptionQuote) quoteService.peek(security))
            .collect(Collectors.toMap(
                Quote::getSecurity,
                Function.identity()
            ));
    }

    /**
     * Picks as maxout the selected entry's input with the largest time, for example 0.25 over 0.1,
     * and builds a distribution helper around the distribution price with that input's implied
     * volatility and days to expiration. With no inputs the previous helper stays in place; with
     * no selection, or no selected entry that has an input, the helper is cleared to null.
     */
    private void updateDistributionCurve() {
        TheoPricingInputs theoInputs = analysisState.getBlackScholesInputs();
        if (null == theoInputs || theoInputs.isEmpty()) {
            return;
        }

        BouleArray<SecurityEntry> selectedSecurityEntries = entriesState.getSelectedEntries();

        if (null == selectedSecurityEntries || selectedSecurityEntries.isEmpty()) {
            // TODO: semantics if there are no "selected" security entries
            // TODO: There is probably a separation between viewing vs configuring a selection:
            // TODO: Configuration all selected entries
            // TODO: Viewing just the currently visible entries from the ProfitGS
            analysisState.setDistributionHelper(null);
            return;
        }

        // choose the "maxout" security
        // This is the security that selects the range of prices that are covered on the chart
        // TODO: lift this logic into the TheoPricingInputs calculation
        final TheoPricingInput maxOut = selectedSecurityEntries.stream()
            .map(theoInputs::getTheoInput)
            .filter(Objects::nonNull)
            .max(Comparator.comparingDouble(TheoPricingInput::getTime))
            .orElse(null);

        analysisState.setMaxout(maxOut);

        if (null == maxOut) {
            analysisState.setDistributionHelper(null);
            return;
        }

        // The price is stored on the state as well as used for the helper, so both agree.
        final double distributionPrice = determineDistributionPrice(getUnderlyingQuote());
        analysisState.setUnderlyingPrice(distributionPrice);

        analysisState.getDistributionHelper();

        analysisState.setDistributionHelper(new DistributionHelper(
            distributionPrice,
            maxOut.getImpliedVolatility(),
            maxOut.getDaysToExpiration()));
    }

    /**
     * A NaN theoretical spot price means none is set, so the underlying's last price is used;
     * otherwise the theoretical spot price wins.
     */
    private double determineDistributionPrice(UnderlyingQuote underlyingQuote) {
        return Double.isNaN(analysisState.getTheoSpotPrice())
            ? underlyingQuote.getLast()
            : analysisState.getTheoSpotPrice();
    }

    /**
     * Evaluates the theoretical profit-and-loss equation at the spot price and converts the number
     * to a Cost with the sign rule of toCostNegativeIsDebit; null when nothing is selected or no
     * equation has been built.
     */
    Cost calcTheoProfitLossAt(double spotPrice) {
        final Equation theoProfitLossEquation = analysisState.getTheoProfitLossEquation();
        if (isEmpty() || null == theoProfitLossEquation) {
            return null;
        }
        final double profitLoss = theoProfitLossEquation.apply(spotPrice);
        return TwCostUtil.toCostNegativeIsDebit(profitLoss);
    }

    /**
     * Delegates to the current zone mode, which calls back into this manager; null when no zone
     * mode is set.
     */
    Cost calcProfitLossAt(double spotPrice) {
        final CurveAnalysisZoneMode zoneMode = analysisState.getZoneMode();
        if (null == zoneMode) {
            return null;
        }
        return zoneMode.calcProfitLossAt(this, spotPrice);
    }

    /**
     * Profit or loss at expiration for the selected entries, using the total cost and notional
     * multiplier. The spot price is first normalized to the price step config so the value matches
     * a tradable price. Null without a step config or a selection.
     */
    Cost calcExpirationProfitLossAt(double spotPrice) {
        final PriceStepConfig priceStepConfig = orderEntryPricingState.getPriceStepConfig();
        if (null == priceStepConfig) {
            return null;
        }
        if (isEmpty()) {
            return null;
        }

        // normalize the spot price using the rounding configuration
        double normalizedSpotPrice = priceStepConfig.normalizeStep(spotPrice, true);

        final BouleArray<SecurityEntry> selectedEntries = entriesState.getSelectedEntries();

        // TODO: introduce zoneModes: Ladder (combinational), ProfitGS (only displayed prices)
        return GainCalculator.calculate(selectedEntries, analysisState.getTotalCost(), normalizedSpotPrice, analysisState.getNotionalMultiplier());
    }

    /**
     * NaN rather than null when the statistics have no greek equation, so callers can plot it as a
     * missing point.
     */
    double calcTheoGreek(double spotPrice) {
        final Equation theoGreekEquation = statsUpdater.getTheoGreekEquation();
        if (null == theoGreekEquation) {
            return Double.NaN;
        }
        return theoGreekEquation.apply(spotPrice);
    }

    /**
     * Empty means no selected entries, whatever entries are selectable.
     */
    boolean isEmpty() {
        return entriesState.getSelectedEntries().isEmpty();
    }

    /**
     * Securities without an expiration date, such as the underlying itself, leave the evaluation
     * date unchanged.
     */
    public void setEvaluateAtDate(Security security) {
        final Date expDate = security.getExpirationDate();
        if (null == expDate) {
            return;
        }

        analysisState.setEvaluateAtDate(expDate);
    }

    public void selectEntriesWithExpirationDate(Security security) {
        selectEntriesWithExpirationDate(security.getExpirationDateDetail());
    }

    /**
     * Replaces the selection with every selectable entry whose expiration date detail equals the
     * given one. A null detail returns before the selection is cleared, so the current selection
     * survives.
     */
    public void selectEntriesWithExpirationDate(ExpirationDateDetail expirationDateDetail) {
        if (null == expirationDateDetail) {
            return;
        }


        // TODO: add a separate concept like "hiddenSecurityEntries" to enable the partial selection of SecurityEntries
        // on the chart and for use in calculations like the TheoInputs
        entriesState.clearSelection();

        List<CurveAnalysisSecurityEntry> entriesToSelect = entriesState.getSelectableEntries().stream()
            .filter(entry -> Objects.equals(entry.getSecurity().getExpirationDateDetail(), expirationDateDetail))
            .collect(LambdaUtil.toArrayList(entriesState.getSelectableEntries()));

        entriesState.selectAll(entriesToSelect);

        // TODO: add OrderEntryOptionChainState.selectOnlyExpiration(optionExpiration)
    }

    /**
     * Sets the spot price to the underlying's last price without the minimum clamp of
     * updateTheoSpotPrice and returns the value set.
     */
    @JsMethod
    public double resetTheoSpotPrice() {
        final double last = getUnderlyingQuote().getLast();
        this.analysisState.setTheoSpotPrice(last);
        return last;
    }

    @JsMethod
    public void clearTheoSpotPrice() {
        this.analysisState.setTheoSpotPrice(Double.NaN);
    }

    /**
     * Clamps to the configured minimum, for example -0.50 becomes 0.01 for a non-futures
     * underlying. A NaN price fails the comparison and is stored as NaN, which clears the spot
     * price.
     */
    public void updateTheoSpotPrice(double price) {
        final double minPrice = analysisState.getTheoSpotPriceMinValue();
        this.analysisState.setTheoSpotPrice(price < minPrice ? minPrice : price);
    }

    @JsMethod
    public void updateTheoSpotPriceText(String text) {
        // Parses the text with the underlying's price formatting before clamping.
        double price = QuotePriceFormatter.formatToDouble(text, orderEntryLoadingState.getUnderlyingSecurity());
        updateTheoSpotPrice(price);
    }

    /**
     * Moves down one step, for example 100 with a step of 1 becomes 99, then clamps; from a NaN
     * spot price the result stays NaN.
     */
    @JsMethod
    public void decrementTheoSpotPrice() {
        updateTheoSpotPrice(analysisState.getTheoSpotPrice() - analysisState.getTheoSpotPriceStep());
    }

    /**
     * Moves up one step, for example 100 with a step of 1 becomes 101; from a NaN spot price the
     * result stays NaN.
     */
    @JsMethod
    public void incrementTheoSpotPrice() {
        updateTheoSpotPrice(analysisState.getTheoSpotPrice() + analysisState.getTheoSpotPriceStep());
    }

    private UnderlyingQuote getUnderlyingQuote() {
        return orderEntryLoadingState.getUnderlyingQuote();
    }

    /**
     * Turns a horizontal drag into a spot price. The origin price is converted to its pixel offset
     * at the current column width, the drag offset is added, the sum is converted back to a price
     * and the price is normalized to the price step config. A step config must be present.
     */
    @JsMethod
    public void setTheoSpotPriceByOffset(double offsetX, double originSpotPrice) {
        // convert live data into an offset, and then back into a price
        final StrikeRulerRange rulerRange = curveTicksState.getRulerRange();
        final double columnWidth = curveVisibleState.getColumnWidth();

        final double originPriceOffset = rulerRange.priceToPixelOffsetByCellSize(originSpotPrice, columnWidth);
        final double price = rulerRange.pixelOffsetToPriceByCell(offsetX + originPriceOffset, columnWidth);
        final PriceStepConfig priceStepConfig = this.orderEntryPricingState.getPriceStepConfig();
        double normalized = priceStepConfig.normalizeStep(price, true);
        analysisState.setTheoSpotPrice(normalized);
    }

    @JsMethod
    public CurveAnalysisOptionExpiredHelper createOptionExpiredHelper() {
        return curveAnalysisOptionExpiredHelperProvider.get();
    }

    /**
     * Parses the text into a percent before applying it as the offset.
     */
    @JsMethod
    public void updateImplVolWithOffset(TheoPricingInput input, TheoPricingInput originalTheoInput, String implVol) {
        updateImplVolWithOffset(input, originalTheoInput, PercentUtil.parse(implVol));
    }

    /**
     * Treats the number as a percentage, so 5.0 means five percent.
     */
    public void updateImplVolWithOffset(TheoPricingInput input, TheoPricingInput originalTheoInput, double implVol) {
        updateImplVolWithOffset(input, originalTheoInput, Percent.fromPercent(implVol));
    }

    /**
     * Stores the requested offset unchanged and sets the volatility to the original volatility
     * plus that offset, floored at zero. For example an original of 20% with an offset of -25%
     * keeps -25% as the offset but sets the volatility to 0%. A null input is ignored; the
     * original input is used without a null check.
     */
    public void updateImplVolWithOffset(TheoPricingInput input, TheoPricingInput originalTheoInput, Percent implVol) {
        if (null == input) {
            return;
        }

        final Percent targetImplVol = Percent.add(originalTheoInput.getImpliedVolatility(), implVol);
        input.setImpliedVolatilityOffset(implVol);
        input.setImpliedVolatility(Percent.max(Percent.ZERO, targetImplVol));
    }

    /**
     * Steps from the input's current offset, not from zero, for example an offset of 2% with a
     * step of -10% becomes -8%.
     */
    public void stepImplVolOffset(TheoPricingInput input, TheoPricingInput originalTheoInput, Percent step) {
        updateImplVolWithOffset(input, originalTheoInput, Percent.add(input.getImpliedVolatilityOffset(), step));
    }

    @JsMethod
    public void decrementImplVolOffset(TheoPricingInput input, TheoPricingInput originalTheoInput, boolean large) {
        // A large step moves by ten percentage points, otherwise by one.
        stepImplVolOffset(input, originalTheoInput, Percent.fromPercent(large ? -10.0 : -1.0));
    }

    @JsMethod
    public void incrementImplVolOffset(TheoPricingInput input, TheoPricingInput originalTheoInput, boolean large) {
        stepImplVolOffset(input, originalTheoInput, Percent.fromPercent(large ? 10.0 : 1.0));
    }

    @JsMethod
    public void resetImplVolOffset(TheoPricingInput input, TheoPricingInput originalTheoInput) {
        // A zero offset puts the volatility back to the original input's volatility.
        updateImplVolWithOffset(input, originalTheoInput, Percent.ZERO);
    }

    /**
     * Shows the analysis, then replaces the selection with only the positions chosen in the
     * selected positions manager.
     */
    public void syncSelectionWithSelectedPositionsManager() {
        analysisState.setShowAnalysis(true);

        entriesState.selectPositionsOnly(selectedPositionsManager.getSelectedPositions());
    }

    @JsProperty
    public CurveAnalysisPaginatedColumnsManager getColumnsManager() {
        return columnsManager;
    }

    @JsMethod
    public CurveAnalysisColumnHelper createCurveAnalysisColumnHelper() {
        // Each call builds a new column helper sharing this manager's run loop, state and entries
        // state.
        return new CurveAnalysisColumnHelper(runLoop, analysisState, entriesState, this);
    }
}
