/*
 * Keeps a theoretical profit/loss graph and a scaled probability-density curve for a chosen set of
 * position rows drawn from every position table. Changes to the selection or to the preferred beta
 * quote run updatePopInputs, which is throttled; it resolves the beta quote and portfolio inputs
 * and retargets every calculator. Portfolio inputs and view sizing then rebuild the graph context,
 * and enabled, popInputs, context or a selected position's quantity schedule the graph result
 * rebuild. The calculators list mirrors selectedEntries with one calculator per row, and
 * plEquation sums them at any price. The selection follows the row managers: supported rows that
 * become visible are added and rows that leave are dropped.
 */
package tasty.ui.profitability;

import com.dough.boule.ArrayEvent;
import com.dough.boule.BouleArray;
import com.dough.boule.BouleBooleanProperty;
import com.dough.boule.BouleDoubleProperty;
import com.dough.boule.BouleDoubleReadOnlyProperty;
import com.dough.boule.BouleObject;
import com.dough.boule.BouleReadOnlyWrapperProperty;
import com.dough.boule.Key;
import com.dough.boule.Observer;
import com.dough.boule.ReadOnlyProperty;
import com.dough.boule.util.BouleArrayObserver;
import com.dough.boule.util.MappingBouleArrayAdapter;
import com.dough.math.util.DistributionHelper;
import com.dough.math.util.Equation;
import com.dough.math.util.GainCostEquation;
import com.dough.pop.PopInputs;
import com.dough.pop.PopUtil;
import com.dough.pop.PortfolioPopService;
import com.dough.pop.PositionEntryPopCalculator;
import com.dough.runloop.RunLoopUpdater;
import com.dough.service.QuoteService;
import com.dough.text.SecurityFormatter;
import com.dough.trade.model.CostBuilder;
import com.dough.trade.model.FuturesContract;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.model.Quote;
import com.dough.trade.model.Security;
import com.dough.trade.model.UnderlyingQuote;
import com.dough.ui.manager.BetaQuoteManager;
import com.dough.util.NumberFormatUtil;
import com.dough.util.QuotePriceFormatter;
import com.dough.util.UniqueArrayProxy;
import com.tastyworks.optiontheoretical.distribution.LogNormalDistribution;

import dagger.Reusable;

import java.util.Date;
import java.util.List;
import java.util.function.LongSupplier;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

import javax.inject.Inject;

import jsinterop.annotations.JsMethod;
import jsinterop.annotations.JsProperty;

import tasty.common.Quantity;
import tasty.common.util.LambdaUtil;
import tasty.common.util.MathUtil;
import tasty.common.util.NullSafeUtil;
import tasty.runloop.RunLoop;
import tasty.ui.orderentry.util.RulerRange;
import tasty.ui.position.PositionManager;
import tasty.ui.position.PositionTableRowManager;
import tasty.ui.position.model.BasePositionRowEntry;
import tasty.ui.position.model.PositionTableGroupHeaderRowEntry;
import tasty.ui.position.model.PositionTablePositionRowEntry;
import tasty.ui.position.model.PositionTableRowEntry;
import tasty.ui.position.model.PositionTableUniqueRowEntry;
import tasty.ui.util.GraphRenderingUtil;
import tasty.ui.util.GraphUtil;

@Reusable
public class TheoAccountProfitLossManager extends BouleObject {
	/**
	 * Initial values of the maxWidth and preferredPixelStep properties, which updateGraphContext
	 * passes to GraphRenderingUtil.createContext.
	 */
	static final double DEFAULT_MAX_WIDTH = 4000, DEFAULT_PIXEL_STEP = 2;
	/**
	 * Throttle interval for updatePopInputs; the graph context updater uses 33 in the same units,
	 * so the heavier input computation runs far less often than the redraw.
	 */
	private static final long UPDATE_INTERVAL = 1000;
	
	/**
	 * Source beta quote handed to PopUtil.determinePopInputs; the quote actually used is published
	 * separately as computedBetaQuote.
	 */
	private final ReadOnlyProperty<UnderlyingQuote> preferredBetaQuote;
	
	private final PortfolioPopService portfolioPopService;
	private final QuoteService quoteService;
	private final RunLoopUpdater updatePopInputs;
	private final RunLoopUpdater updateGraphContext;
	private final RunLoopUpdater updateGraphResult;
	/**
	 * The current selection, which is also the source array of calculators; each add or remove
	 * reschedules updatePopInputs.
	 */
	private final UniqueArrayProxy<PositionTablePositionRowEntry> selectedEntries = new UniqueArrayProxy<>();
	private final BouleArrayObserver<PositionTableRowManager> rowManagersObserver;
	/**
	 * Runs before a row manager's visible rows change and drops removed rows from the selection.
	 */
	private final Observer<ArrayEvent<PositionTableRowEntry>> beforeVisibleRowEntriesObserver;
	/**
	 * Runs after a row manager's visible rows change and selects the added rows that are
	 * supported.
	 */
	private final Observer<ArrayEvent<PositionTableRowEntry>> afterVisibleRowEntriesObserver;

	/**
	 * Builds one calculator per selected row through createCalculator whenever a row enters
	 * selectedEntries, so getResultArray stays aligned with the selection.
	 */
	private final MappingBouleArrayAdapter<PositionTablePositionRowEntry, PositionEntryPopCalculator> calculators = new MappingBouleArrayAdapter<>(this::createCalculator);
	
	private final BouleBooleanProperty enabled = new BouleBooleanProperty(this, Property.enabled);
	private final BouleReadOnlyWrapperProperty<PopInputs> popInputs = new BouleReadOnlyWrapperProperty<>(this, Property.popInputs);
	private final BouleReadOnlyWrapperProperty<PortfolioPopService.Inputs> portfolioInputs = new BouleReadOnlyWrapperProperty<>(this, Property.portfolioInputs);
	private final BouleDoubleProperty preferredPixelStep = new BouleDoubleProperty(this, Property.preferredPixelStep, DEFAULT_PIXEL_STEP);
	private final BouleDoubleProperty maxWidth = new BouleDoubleProperty(this, Property.maxWidth, DEFAULT_MAX_WIDTH);
	private final BouleDoubleProperty viewHeight = new BouleDoubleProperty(this, Property.viewHeight, 320);
	private final BouleDoubleProperty viewWidth = new BouleDoubleProperty(this, Property.viewWidth, 480);
	private final BouleDoubleProperty verticalPadding = new BouleDoubleProperty(this, Property.verticalPadding, 10);
	private final BouleReadOnlyWrapperProperty<GraphRenderingUtil.Context> context = new BouleReadOnlyWrapperProperty<>(this, Property.context);
	private final BouleReadOnlyWrapperProperty<GraphUtil.Result> profitLossGraphResult = new BouleReadOnlyWrapperProperty<>(this, Property.profitLossGraphResult);
	private final BouleReadOnlyWrapperProperty<UnderlyingQuote> computedBetaQuote = new BouleReadOnlyWrapperProperty<>(this, Property.computedBetaQuote);
	private final BouleReadOnlyWrapperProperty<DistributionHelper> distributionHelper = new BouleReadOnlyWrapperProperty<>(this, Property.distributionHelper);
	private final BouleReadOnlyWrapperProperty<GraphUtil.Result> distributionGraphResult = new BouleReadOnlyWrapperProperty<>(this, Property.distributionGraphResult);
	/**
	 * Accumulates every calculator's profit/loss at the given price into one CostBuilder, then
	 * folds value and cost effect into a single number; both graph sampling and
	 * computedProfitLossAtPrice evaluate through this.
	 */
	private final Equation plEquation = price -> {
		CostBuilder acc = new CostBuilder();
		PortfolioPopService.plForTarget(acc, calculators.getResultArray(), price);
		return GainCostEquation.toValue(acc.getValue(), acc.getCostEffect());
	};
	/**
	 * Both last-computed values are written by computedProfitLossAtPrice and reset to 0.0 when the
	 * selection becomes empty.
	 */
	private final BouleDoubleProperty lastComputedProfitLossPrice = new BouleDoubleProperty(this, Property.lastComputedProfitLossPrice);
	private final BouleDoubleProperty lastComputedProfitLossValue = new BouleDoubleProperty(this, Property.lastComputedProfitLossValue);
	
	/**
	 * Time source passed to PopUtil.determinePopInputs; the injected constructor supplies
	 * System::currentTimeMillis.
	 */
	private final LongSupplier currentTime;
	/**
	 * Last price of the computed beta quote, captured each time the graph context is rebuilt.
	 */
	private final BouleDoubleProperty betaLast = new BouleDoubleProperty(this, Property.betaLast);
	
	@Inject public TheoAccountProfitLossManager(RunLoop runLoop, PositionManager positionManager, BetaQuoteManager betaQuoteManager,
			PortfolioPopService portfolioPopService, QuoteService quoteService) {
		// Delegates to the package-private constructor, taking the row manager map from
		// PositionManager and the beta quote property from BetaQuoteManager.
		this(runLoop, positionManager.getRowManagerMap(), betaQuoteManager.betaQuoteProperty(),
				portfolioPopService, quoteService, System::currentTimeMillis);
	}
	
	/**
	 * Futures underlyings use the quote price formatter; every other case, including no computed
	 * beta quote yet (security null), goes through strike-price formatting.
	 */
	@JsMethod public String formatPriceAxis(double value) {
		Security security = NullSafeUtil.apply(getComputedBetaQuote(), Quote::getSecurity);
		if (null != security && security.getAssetType().isFutures()) {
			return QuotePriceFormatter.format(value, security);
		} else {
			return SecurityFormatter.strikePrice(value, security);
		}
	}
	
	@JsMethod public String formatValueAxis(double number) {
		// The cast truncates toward zero before formatting, so -1234.9 is formatted as -1234.
		return NumberFormatUtil.magnitude((long)number);
	}
	
	/**
	 * Besides returning the value, records price and value in observable properties so bound UI
	 * can show the last hovered point.
	 */
	@JsMethod public double computedProfitLossAtPrice(double price) {
		double value = plEquation.apply(price);
		setLastComputedProfitLossPrice(price);
		setLastComputedProfitLossValue(value);
		return value;
	}
	
	public void refresh() {
		// Forces a graph rebuild from the current context and calculators without recomputing
		// inputs.
		updateGraphResult.schedule();
	}
	
	/**
	 * Runs when a row is added to the selection; the forward date is null until pop inputs exist,
	 * and the beta quote is whatever was last computed, since updatePopInputs later overwrites
	 * both on every calculator.
	 */
	private PositionEntryPopCalculator createCalculator(PositionTablePositionRowEntry row) {
		Security underlying = row.getUnderlyingSecurity();
		Quantity notionalMultiplier = FuturesContract.lookupNotionalMultiplier(underlying);
		UnderlyingQuote underlyingQuote = row.getUnderlyingQuote();
		PopInputs inputs = getPopInputs();
		Date forwardDate = null != inputs ? inputs.furthestExpiration : null;
		return new PositionEntryPopCalculator(row.getPositionEntry(), underlyingQuote, getComputedBetaQuote(), forwardDate, notionalMultiplier);
	}
	
	private UnderlyingQuote getPreferredBetaQuote() {
		return preferredBetaQuote.get();
	}
	
	/**
	 * A disabled manager leaves the previous results in place; a missing context or an empty
	 * selection clears both results.
	 */
	private void updateGraphResult() {
		if (!isEnabled()) {
			return;
		}
		GraphRenderingUtil.Context context = getContext();
		if (null == context || getSelectedEntries().isEmpty()) {
			setProfitLossGraphResult(null);
			setDistributionGraphResult(null);
			return;
		}
		// Samples plEquation over steps 0 to context.totalStepCount, collecting prices and values
		// in acc and tracking the min and max value.
		TheoAccountProfitLossAcc acc = new TheoAccountProfitLossAcc(context, plEquation);
		MathUtil.MinMax minMax = GraphUtil.calculate(0, context.totalStepCount, acc);
		setProfitLossGraphResult(new GraphUtil.Result(
				acc.prices.toArray(),
				acc.values.toArray(),
				minMax.max,
				minMax.min,
				context.minPrice,
				context.maxPrice,
				context.priceStep,
				acc.prices.size(),
				plEquation));
		
		// Must follow setProfitLossGraphResult because the distribution curve is scaled from that
		// result's extremes.
		setDistributionGraphResult(createDistributionResult(context, getProfitLossGraphResult(), getDistributionHelper()));
	}
	
	/**
	 * Draws the log-normal density across the same context, scaled so its peak matches the larger
	 * profit/loss magnitude.
	 */
	private GraphUtil.Result createDistributionResult(GraphRenderingUtil.Context context, GraphUtil.Result graphResult, DistributionHelper distributionHelper) {
		LogNormalDistribution lnDist = distributionHelper.getLogNormalDistribution();
		double lnDistMode = lnDist.getMode();
		double lnDistMaxDensity = lnDist.density(lnDistMode);
		// Scale the density so its peak matches the larger profit/loss magnitude
		double scaleFactor = Math.max(graphResult.maxValue, -graphResult.minValue) / lnDistMaxDensity;
		return GraphUtil.simpleCalculate(context, price -> (lnDist.density(price) * scaleFactor));
	}
	
	/**
	 * Does nothing until updatePopInputs has produced portfolio inputs; that same run also set the
	 * computed beta quote read below.
	 */
	private void updateGraphContext() {
		PortfolioPopService.Inputs portfolioInputs = getPortfolioInputs();
		if (null == portfolioInputs) {
			return;
		}
		RulerRange rulerRange = new RulerRange(portfolioInputs.minPrice, portfolioInputs.maxPrice, -1, null);
		DistributionHelper distributionHelper = DistributionHelper.withQuotePercentAndDaysFraction(getComputedBetaQuote(),
				portfolioInputs.impliedVolatility, portfolioInputs.daysToFurthestExpiration);
		// Set before the context so the graph rebuild triggered by the context change reads the
		// matching distribution helper.
		setDistributionHelper(distributionHelper);
		betaLast.setValue(getComputedBetaQuote().getLast());
		// Both vertical paddings use the one verticalPadding value, and the price span comes
		// straight from the portfolio inputs.
		setContext(GraphRenderingUtil.createContext(rulerRange, portfolioInputs.minPrice, portfolioInputs.maxPrice,
				getViewWidth(), getViewHeight(), getVerticalPadding(), getVerticalPadding(),
				getPreferredPixelStep(), getMaxWidth()));
	}

	/**
	 * Converts the selected rows to position entries, resolves inputs using the preferred beta
	 * quote, the current time and a quote lookup cast to UnderlyingQuote.
	 */
	private void updatePopInputs() {
		UnderlyingQuote accountBetaQuote = getPreferredBetaQuote();
		UniqueArrayProxy<PositionTablePositionRowEntry> entries = getSelectedEntries();
		PopInputs popInputs = PopUtil.determinePopInputs(
				accountBetaQuote,
				entries.stream().map(PositionTablePositionRowEntry::getPositionEntry).collect(LambdaUtil.toArrayList(entries)),
				currentTime.getAsLong(),
				security -> (UnderlyingQuote) quoteService.getQuote(security));
		UnderlyingQuote betaQuote = popInputs.betaQuote;
		setComputedBetaQuote(betaQuote);
		PortfolioPopService.Inputs portfolioInputs = portfolioPopService.createPortfolioInputs(betaQuote, popInputs);
		// Existing calculators are retargeted before popInputs and portfolioInputs are published,
		// so the updaters listening to them see calculators already using the new beta quote and
		// forward date.
		for (PositionEntryPopCalculator calculator : calculators.getResultArray()) {
			calculator.setBetaQuote(betaQuote);
			calculator.setTargetDateForward(popInputs.furthestExpiration);
		}
		setPopInputs(popInputs);
		setPortfolioInputs(portfolioInputs);
	}

	@JsProperty public boolean isEnabled() {
		return enabled.getValue();
	}

	@JsMethod public BouleBooleanProperty enabledProperty() {
		return enabled;
	}
	
	@JsProperty public void setEnabled(boolean enabled) {
		this.enabled.setValue(enabled);
	}
	
	/**
	 * Adds every supported position row currently visible in every row manager; rows already
	 * selected are passed to add again.
	 */
	@JsMethod public void selectAll() {
		rowManagersObserver.getSource().forEach(rowManager -> {
			BouleArray<PositionTableRowEntry> visibleRowEntries = rowManager.getVisibleRowEntries();
			toValidRows(visibleRowEntries).forEach(selectedEntries::add);
		});
	}
	
	@JsMethod public void unselectAll() {
		selectedEntries.clear();
	}

	/**
	 * Returns whether the rows end up selected; unsupported position rows are never added, group
	 * headers toggle their children, and unique rows toggle all visible rows of their row manager.
	 */
	@JsMethod public boolean toggle(BasePositionRowEntry rowEntry) {
		if (rowEntry instanceof PositionTablePositionRowEntry) {
			if (!isRowPopSupported((PositionTablePositionRowEntry) rowEntry)) {
				return false;
			} else if (selectedEntries.contains(rowEntry)) {
				selectedEntries.remove(rowEntry);
				return false;
			} else {
				selectedEntries.add((PositionTablePositionRowEntry) rowEntry);
				return true;
			}
		} else if (rowEntry instanceof PositionTableGroupHeaderRowEntry) {
			PositionTableGroupHeaderRowEntry headerRow = (PositionTableGroupHeaderRowEntry) rowEntry;
			return toggle(headerRow.getChildEntries());
		} else if (rowEntry instanceof PositionTableUniqueRowEntry) {
			PositionTableUniqueRowEntry uniqueRowEntry = (PositionTableUniqueRowEntry) rowEntry;
			return toggle(uniqueRowEntry.getRowManager().getVisibleRowEntries());
		} else {
			return false;
		}
	}

	/**
	 * All-or-nothing: if every valid row is already selected they are all removed, otherwise all
	 * are added. With three valid rows of which two are selected, all three are added and true is
	 * returned; with no valid rows containsAll is true and false is returned.
	 */
	private boolean toggle(List<? extends PositionTableRowEntry> positionRows) {
		List<PositionTablePositionRowEntry> validRows = toValidRows(positionRows).collect(LambdaUtil.toArrayList(positionRows));
		if (selectedEntries.containsAll(validRows)) {
			selectedEntries.removeAll(validRows);
			return false;
		} else {
			selectedEntries.addAll(validRows);
			return true;
		}
	}
	
	static boolean isRowPopSupported(PositionTablePositionRowEntry positionRowEntry) {
		return PopUtil.isSupported(positionRowEntry.getPositionEntry());
	}

	/**
	 * A null source yields an empty stream; otherwise only position rows whose entry PopUtil
	 * supports remain.
	 */
	static Stream<PositionTablePositionRowEntry> toValidRows(Iterable<? extends PositionTableRowEntry> entries) {
		if (null == entries) return Stream.empty();
		return StreamSupport.stream(entries.spliterator(), false)
				.filter(entry -> entry instanceof PositionTablePositionRowEntry)
				.map(entry -> (PositionTablePositionRowEntry) entry)
				.filter(TheoAccountProfitLossManager::isRowPopSupported);
	}

	@JsMethod public TheoAccountProfitLossPositionRowCheckBoxHelper createPositionRowCheckBoxHelper() {
		return new TheoAccountProfitLossPositionRowCheckBoxHelper(this);
	}

	/**
	 * Returns the live selection, so changes made through it drive the same recomputation as
	 * toggle.
	 */
	public UniqueArrayProxy<PositionTablePositionRowEntry> getSelectedEntries() {
		return selectedEntries;
	}

	public GraphRenderingUtil.Context getContext() {
		return context.get();
	}

	public ReadOnlyProperty<GraphRenderingUtil.Context> contextProperty() {
		return context.getReadOnlyProperty();
	}
	
	private void setContext(GraphRenderingUtil.Context context) {
		this.context.set(context);
	}

	public GraphUtil.Result getProfitLossGraphResult() {
		return profitLossGraphResult.get();
	}

	@JsMethod public ReadOnlyProperty<GraphUtil.Result> profitLossGraphResultProperty() {
		return profitLossGraphResult.getReadOnlyProperty();
	}

	private void setProfitLossGraphResult(GraphUtil.Result profitLossGraphResult) {
		this.profitLossGraphResult.set(profitLossGraphResult);
	}

	public UnderlyingQuote getComputedBetaQuote() {
		return computedBetaQuote.get();
	}
	
	@JsMethod public ReadOnlyProperty<UnderlyingQuote> computedBetaQuoteProperty() {
		return computedBetaQuote.getReadOnlyProperty();
	}
	
	private void setComputedBetaQuote(UnderlyingQuote computedBetaQuote) {
		this.computedBetaQuote.set(computedBetaQuote);
	}

	public PopInputs getPopInputs() {
		return popInputs.get();
	}

	public ReadOnlyProperty<PopInputs> popInputsProperty() {
		return popInputs.getReadOnlyProperty();
	}

	private void setPopInputs(PopInputs popInputs) {
		this.popInputs.set(popInputs);
	}

	public PortfolioPopService.Inputs getPortfolioInputs() {
		return portfolioInputs.get();
	}
	
	@JsMethod public ReadOnlyProperty<PortfolioPopService.Inputs> portfolioInputsProperty() {
		return portfolioInputs.getReadOnlyProperty();
	}
	
	private void setPortfolioInputs(PortfolioPopService.Inputs portfolioInputs) {
		this.portfolioInputs.set(portfolioInputs);
	}

	public double getViewHeight() {
		return viewHeight.getValue();
	}

	@JsMethod public BouleDoubleProperty viewHeightProperty() {
		return viewHeight;
	}

	@JsProperty public void setViewHeight(double viewHeight) {
		this.viewHeight.setValue(viewHeight);
	}

	public double getViewWidth() {
		return viewWidth.getValue();
	}

	@JsMethod public BouleDoubleProperty viewWidthProperty() {
		return viewWidth;
	}

	@JsProperty public void setViewWidth(double viewWidth) {
		this.viewWidth.setValue(viewWidth);
	}

	public double getVerticalPadding() {
		return verticalPadding.getValue();
	}

	public BouleDoubleProperty verticalPaddingProperty() {
		return verticalPadding;
	}

	public void setVerticalPadding(double verticalPadding) {
		this.verticalPadding.setValue(verticalPadding);
	}

	public double getMaxWidth() {
		return maxWidth.getValue();
	}

	public BouleDoubleProperty maxWidthProperty() {
		return maxWidth;
	}

	public void setMaxWidth(double maxWidth) {
		this.maxWidth.setValue(maxWidth);
	}

	public double getPreferredPixelStep() {
		return preferredPixelStep.getValue();
	}

	public BouleDoubleProperty preferredPixelStepProperty() {
		return preferredPixelStep;
	}

	public void setPreferredPixelStep(double preferredPixelStep) {
		this.preferredPixelStep.setValue(preferredPixelStep);
	}

	public DistributionHelper getDistributionHelper() {
		return distributionHelper.get();
	}

	@JsMethod public ReadOnlyProperty<DistributionHelper> distributionHelperProperty() {
		return distributionHelper.getReadOnlyProperty();
	}

	private void setDistributionHelper(DistributionHelper distributionHelper) {
		this.distributionHelper.set(distributionHelper);
	}

	public GraphUtil.Result getDistributionGraphResult() {
		return distributionGraphResult.get();
	}

	@JsMethod public ReadOnlyProperty<GraphUtil.Result> distributionGraphResultProperty() {
		return distributionGraphResult.getReadOnlyProperty();
	}

	private void setDistributionGraphResult(GraphUtil.Result distributionGraphResult) {
		this.distributionGraphResult.set(distributionGraphResult);
	}

	/**
	 * Package-private view of the per-row calculators, in selection order.
	 */
	List<PositionEntryPopCalculator> getCalculators() {
		return calculators.getResultArray();
	}

	public double getLastComputedProfitLossPrice() {
		return lastComputedProfitLossPrice.getValue();
	}

	@JsMethod public BouleDoubleReadOnlyProperty lastComputedProfitLossPriceProperty() {
		return lastComputedProfitLossPrice.getReadOnlyProperty();
	}

	private void setLastComputedProfitLossPrice(double lastComputedProfitLossPrice) {
		this.lastComputedProfitLossPrice.setValue(lastComputedProfitLossPrice);
	}

	public double getLastComputedProfitLossValue() {
		return lastComputedProfitLossValue.getValue();
	}

	@JsMethod public BouleDoubleReadOnlyProperty lastComputedProfitLossValueProperty() {
		return lastComputedProfitLossValue.getReadOnlyProperty();
	}

	private void setLastComputedProfitLossValue(double lastComputedProfitLossValue) {
		this.lastComputedProfitLossValue.setValue(lastComputedProfitLossValue);
	}

	public double getBetaLast() {
		return betaLast.getValue();
	}

	@JsMethod public BouleDoubleReadOnlyProperty betaLastProperty() {
		return betaLast.getReadOnlyProperty();
	}
	
	/**
	 * Wiring order matters: the visible-row observers exist before rowManagersObserver can attach
	 * them, and calculators is bound to selectedEntries before the updaters start listening.
	 */
	TheoAccountProfitLossManager(
			RunLoop runLoop,
			BouleArray<PositionTableRowManager> rowManagers,
			ReadOnlyProperty<UnderlyingQuote> preferredBetaQuote,
			PortfolioPopService portfolioPopService,
			QuoteService quoteService,
			LongSupplier currentTime) {
		this.portfolioPopService = portfolioPopService;
		this.quoteService = quoteService;
		this.preferredBetaQuote = preferredBetaQuote;
		this.currentTime = currentTime;
		beforeVisibleRowEntriesObserver = event -> event.toRemovedIterable().forEach(selectedEntries::remove);
		afterVisibleRowEntriesObserver = event -> toValidRows(event.toAddedIterable()).forEach(selectedEntries::add);
		rowManagersObserver = new BouleArrayObserver<>(new BouleArrayObserver.Callback<PositionTableRowManager>() {
			// A removed row manager has its visible rows deselected and both observers detached,
			// so later changes to its rows no longer touch the selection.
			@Override public void removedItems(List<PositionTableRowManager> items, int startIndex, int endIndex) {
				items.forEach(rowManager -> {
					BouleArray<PositionTableRowEntry> visibleRowEntries = rowManager.getVisibleRowEntries();
					visibleRowEntries.forEach(selectedEntries::remove);
					visibleRowEntries.removeArrayBeforeObserver(beforeVisibleRowEntriesObserver);
					visibleRowEntries.removeArrayObserver(afterVisibleRowEntriesObserver);
				});
			}
			// An added row manager has its supported visible rows selected and both observers
			// attached to follow later changes.
			@Override public void addedItems(List<PositionTableRowManager> items, int startIndex, int endIndex) {
				items.forEach(rowManager -> {
					BouleArray<PositionTableRowEntry> visibleRowEntries = rowManager.getVisibleRowEntries();
					toValidRows(visibleRowEntries).forEach(selectedEntries::add);
					visibleRowEntries.addArrayBeforeObserver(beforeVisibleRowEntriesObserver);
					visibleRowEntries.addArrayObserver(afterVisibleRowEntriesObserver);
				});
			}
		});
		rowManagersObserver.setSource(rowManagers, true);
		calculators.setSourceArray(selectedEntries);
		updatePopInputs = RunLoopUpdater.wrap(runLoop.throttle(UPDATE_INTERVAL, this::updatePopInputs))
				.on(selectedEntries)
				.on(preferredBetaQuote)
		;
		registerForTearDown(updatePopInputs);
		// Scheduled once up front so computed inputs exist even before any selection change.
		updatePopInputs.schedule();
		updateGraphContext = RunLoopUpdater.wrap(runLoop.throttle(33, this::updateGraphContext))
				.on(portfolioInputs, viewHeight, viewWidth, verticalPadding, preferredPixelStep, maxWidth);
		registerForTearDown(updateGraphContext);
		// Unlike the other two updaters this is not throttled; it is scheduled once per batch of
		// changes to enabled, popInputs or context.
		updateGraphResult = RunLoopUpdater.wrap(runLoop.scheduleOnce(this::updateGraphResult))
				.on(enabled, popInputs, context);
		// Stops listening to quantity changes of positions whose rows are about to leave the
		// selection.
		selectedEntries.addArrayBeforeObserver(event -> event.toRemovedIterable().forEach(entry ->
				updateGraphResult.off(entry.getPositionEntry(), PositionEntry.Property.quantity)
		));
		// After each selection change, resets the last computed values when nothing is left, and
		// listens to quantity on newly added positions so a quantity change reschedules the graph
		// result.
		selectedEntries.addArrayObserver(event -> {
			if (selectedEntries.isEmpty()) {
				setLastComputedProfitLossPrice(0.0);
				setLastComputedProfitLossValue(0.0);
			}
			event.toAddedIterable().forEach(entry ->
						updateGraphResult.on(entry.getPositionEntry(), PositionEntry.Property.quantity)
			);
		});
	}
	
	/**
	 * Keys naming each observable property of this object, passed to the property constructors for
	 * change notification.
	 */
	enum Property implements Key {
		enabled,
		context,
		viewHeight,
		viewWidth,
		verticalPadding,
		maxWidth,
		preferredPixelStep,
		profitLossGraphResult,
		popInputs,
		portfolioInputs,
		computedBetaQuote,
		distributionHelper,
		distributionGraphResult,
		lastComputedProfitLossPrice,
		lastComputedProfitLossValue,
		betaLast,
	}
}
