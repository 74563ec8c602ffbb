/*
 * Models one position row in the risk-analysis grid. It holds a live pricing input whose implied
 * volatility is built from a market value, a per-row shift and the group's global shift. It also
 * holds a copied base input that serves as the reference point. The constructor wires listeners on
 * the live input and on the group's global shift value, shift mode and basis mode, so each change
 * reruns updateImpliedVolatilityPercent; that method writes both inputs and asks the group to
 * schedule a net-liq recomputation. The group then calls the update methods, which walk the row's
 * cells in slice order and add each cell's result into the matching summary slot when the row is
 * included.
 */
package tasty.ui.portfolioanalysis;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dough.boule.BouleReadOnlyWrapperProperty;
import com.dough.boule.Key;
import com.dough.boule.ReadOnlyProperty;
import com.dough.pricing.TheoPricingInput;
import com.dough.pricing.TheoPricingResult;
import com.dough.trade.model.AssetType;
import com.dough.trade.model.Cost;
import com.dough.trade.model.CostBuilder;
import com.dough.trade.model.OptionQuote;
import com.dough.trade.model.Quote;
import com.dough.trade.model.Security;
import com.dough.trade.model.SecurityEntry;
import com.dough.tw.riskcalculator.PositionRequest;
import com.dough.util.NumberFormatUtil;
import com.dough.util.PercentUtil;

import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.ListIterator;
import java.util.Objects;
import java.util.Optional;

import jsinterop.annotations.JsProperty;

import tasty.common.Percent;
import tasty.common.util.LambdaUtil;
import tasty.common.util.NullSafeUtil;
import tasty.ui.pricing.UiTheoPricingInput;
import tasty.ui.util.PercentStepperHelper;

public abstract class SecurityEntryRowEntry extends BasePortfolioRiskAnalysisRowEntry {

	public enum Property implements Key {
		impliedVolatilityShiftValue,
		impliedVolatilityString;
	}

	/**
	 * Removes and returns only the first row whose security entry equals entry; if nothing
	 * matches, source is left unchanged and the result is empty.
	 */
	static Optional<SecurityEntryRowEntry> remove(Collection<? extends SecurityEntryRowEntry> source, SecurityEntry entry) {
		Optional<? extends SecurityEntryRowEntry> first = source.stream().filter(rowEntry -> Objects.equals(rowEntry.getSecurityEntry(), entry)).findFirst();
		// The removal runs inside map, so it happens only when a match was found.
		return first.map(match -> {source.remove(match); return match;});
	}

	// region *** Fields ***

	protected final SecurityEntry securityEntry;
	@Nullable
	private final OptionExpirationHeaderRowEntry expirationEntry;
	/**
	 * The live input that the stepper edits and every cell prices with.
	 */
	private final TheoPricingInput theoPricingInput;
	/**
	 * A copy of the live input taken at construction; its evaluation date follows the live input,
	 * and its implied volatility is chosen by the basis mode.
	 */
	private final TheoPricingInput basePricingInput;
	/**
	 * One cell per group price slice, in the group's order, so cell i lines up with summary entry
	 * i in the update methods.
	 */
	private final List<PriceSliceCell> priceSliceCells;

	/**
	 * The row's own volatility shift, added to the market value before the group's shift is
	 * applied.
	 */
	private final BouleReadOnlyWrapperProperty<Percent> impliedVolatilityShiftValue = new BouleReadOnlyWrapperProperty<>(this, Property.impliedVolatilityShiftValue, Percent.ZERO);
	private final BouleReadOnlyWrapperProperty<String> impliedVolatilityString = new BouleReadOnlyWrapperProperty<>(this, Property.impliedVolatilityString, "");
	/**
	 * Adapts this row's implied volatility to a generic percent stepper; stepping, typed text,
	 * setting and reset all delegate to the row methods and end in updateImpliedVolatilityPercent.
	 */
	private final PercentStepperHelper impliedVolatilityHelper = new PercentStepperHelper.Base(Percent.ZERO, PriceChangePercentUtil.MIN_IMPLIED_VOLATILITY_PERCENT, PriceChangePercentUtil.MAX_IMPLIED_VOLATILITY_PERCENT) {
		@Override
		public void reset() {
			resetImpliedVolatilityShiftValue();
		}

		@Override
		public Percent getMinimumProfitPercent() {
			return PriceChangePercentUtil.MIN_IMPLIED_VOLATILITY_PERCENT;
		}

		@Override
		public Percent getMaximumProfitPercent() {
			return PriceChangePercentUtil.MAX_IMPLIED_VOLATILITY_PERCENT;
		}

		@Override
		public Percent getInputPercent() {
			return theoPricingInput.getImpliedVolatility();
		}

		@Override
		public ReadOnlyProperty<Percent> inputPercentProperty() {
			return theoPricingInput.impliedVolatilityProperty();
		}

		@Override
		public void setInputPercent(Percent percent) {
			updateImpliedVolatility(percent);
		}

		@Override
		public void handleUserInput(String percentString) {
			updateImpliedVolatilityFromText(percentString);
		}

		@Override
		public ReadOnlyProperty<String> inputPercentStringProperty() {
			return impliedVolatilityString.getReadOnlyProperty();
		}

		@Override
		public String getInputPercentString() {
			return impliedVolatilityString.get();
		}

		@Override
		public void increment() {
			incrementImpliedVolatilityPercent();
		}

		@Override
		public void decrement() {
			decrementImpliedVolatilityPercent();
		}
	};
	/**
	 * The market baseline for implied volatility; while it is null, updateImpliedVolatilityPercent
	 * returns an empty string and leaves both inputs untouched.
	 */
	private Percent marketImpliedVolatility = Percent.ZERO;

	// endregion *** Fields ***

	protected SecurityEntryRowEntry(PriceSliceGroup priceSliceGroup, Quote quote, TheoPricingInput theoPricingInput, SecurityEntry securityEntry, @Nullable OptionExpirationHeaderRowEntry expirationEntry) {
		super(priceSliceGroup, quote);
		this.theoPricingInput = Objects.requireNonNull(theoPricingInput);
		this.securityEntry = securityEntry;
		this.expirationEntry = expirationEntry;

		// Captured before any listener or shift is applied, so it holds the unshifted market
		// value.
		marketImpliedVolatility = theoPricingInput.getImpliedVolatility();
		registerForTearDown(theoPricingInput.impliedVolatilityProperty().addSimpleListener(ignored -> updateImpliedVolatilityPercent()));

		// The copy must exist before the cells are built, because each cell receives it.
		basePricingInput = TheoPricingInput.copy(theoPricingInput);
		// Makes the base input's evaluation date match the live input's.
		refreshBaseInputEvaluateAt();
		priceSliceCells = priceSliceGroup.getPriceSlices().stream().map(priceSlice ->
				new PriceSliceCell(priceSliceGroup, securityEntry, priceSlice, theoPricingInput, basePricingInput)
		).collect(LambdaUtil.toArrayList(priceSliceGroup.getPriceSlices()));
		registerForTearDown(theoPricingInput.impliedVolatilityProperty().addSimpleListener(value -> impliedVolatilityString.set(NumberFormatUtil.percentWithFraction2(value))));
		// Seeds the text once, because the listener above fires only on later changes.
		impliedVolatilityString.set(NumberFormatUtil.percentWithFraction2(theoPricingInput.getImpliedVolatility()));
		registerForTearDown(priceSliceGroup.globalImpliedVolatilityShiftValueProperty().addSimpleListener(ignored -> updateImpliedVolatilityPercent()));
		registerForTearDown(priceSliceGroup.globalImpliedVolatilityShiftModeProperty().addSimpleListener(ignored -> updateImpliedVolatilityPercent()));
		// A basis-mode change first re-syncs the base date, then recomputes both volatilities,
		// including the base value from determineBaseImpliedVolatility.
		registerForTearDown(priceSliceGroup.riskCalcBasisModeProperty().addSimpleListener(basisMode -> {
			refreshBaseInputEvaluateAt();
			updateImpliedVolatilityPercent();
		}));
		// Runs the derivation once so the inputs reflect the current shifts from the start.
		updateImpliedVolatilityPercent();
	}

	// region *** Accessors ***

	@JsProperty
	@Nullable
	abstract public SecurityEntry getSecurityEntry();

	public Security getSecurity() {
		return getSecurityEntry().getSecurity();
	}

	@NonNull
	public TheoPricingInput getTheoPricingInput() {
		return theoPricingInput;
	}

	@Override
	public PriceSliceCell getPriceCell(int sliceIndex) {
		return priceSliceCells.get(sliceIndex);
	}

	// endregion *** Accessors ***

	abstract Cost getTotalCost();

	// region *** Pricing Calculations ***

	void refreshImpliedVolatility() {
		// Only option quotes supply a market volatility; other rows keep their current baseline.
		if (!(quote instanceof OptionQuote)) {
			return;
		}
		Percent impliedVolatility = ((OptionQuote) quote).getImpliedVolatility();
		marketImpliedVolatility = impliedVolatility;
		// Clears the row's shift so the new market value shows with only the group's shift
		// applied.
		resetImpliedVolatilityShiftValue();
		updateImpliedVolatilityPercent();
	}

	public String updateImpliedVolatilityFromText(String rawText) {
		Percent targetPercent = PercentUtil.parse(rawText);
		return updateImpliedVolatility(targetPercent);
	}

	public String updateImpliedVolatility(Percent targetPercent) {
		// The target becomes an offset from market: a 30% target with a 25% market gives 5%. The
		// group's unShiftImpliedVolatility then turns that offset into the stored row shift.
		Percent localOffset = Percent.subtract(targetPercent, marketImpliedVolatility);
		Percent globalOffset = getPriceSliceGroup().unShiftImpliedVolatility(localOffset);
		setImpliedVolatilityShiftValue(globalOffset);
		return updateImpliedVolatilityPercent();
	}

	public String incrementImpliedVolatilityPercent() {
		// Steps by the fixed default step size; the result is passed through the same derivation,
		// which validates it.
		setImpliedVolatilityShiftValue(Percent.add(getImpliedVolatilityShiftValue(), PriceChangePercentUtil.DEFAULT_IMPLIED_VOLATILITY_STEP_SIZE_PERCENT));
		return updateImpliedVolatilityPercent();
	}

	public String decrementImpliedVolatilityPercent() {
		setImpliedVolatilityShiftValue(Percent.subtract(getImpliedVolatilityShiftValue(), PriceChangePercentUtil.DEFAULT_IMPLIED_VOLATILITY_STEP_SIZE_PERCENT));
		return updateImpliedVolatilityPercent();
	}

	/**
	 * Pipeline: market plus row shift, then the group's shift, then validation by
	 * PriceChangePercentUtil into the live input. The base input gets the basis mode's value.
	 * Returns the live input's formatted volatility.
	 */
	private String updateImpliedVolatilityPercent() {
		if (null == marketImpliedVolatility) {
			return "";
		}
		Percent localShift = getBaseWithLocalShift();
		Percent globalShift = priceSliceGroup.shiftImpliedVolatility(localShift);
		Percent validated = PriceChangePercentUtil.toValidImpliedVolatility(globalShift);
		theoPricingInput.setImpliedVolatility(validated);
		basePricingInput.setImpliedVolatility(getRiskCalcBasisMode().determineBaseImpliedVolatility(this));

		// Only schedules the repricing; results arrive later through the update methods.
		priceSliceGroup.scheduleTheoNetLiqChange();
		return formattedImpliedVolatility();
	}

	@Nullable
	Percent getBaseWithLocalShift() {
		// The row-level volatility before the group's shift: a 25% market and a 2% shift give 27%.
		return Percent.add(marketImpliedVolatility, getImpliedVolatilityShiftValue());
	}

	private String formattedImpliedVolatility() {
		return UiTheoPricingInput.IMPLIED_VOLATILITY.getFormatter().format(theoPricingInput);
	}

	/**
	 * Writes the live date, mirrors it to the base input, and for option-like entries marks the
	 * row expired only when expiration is strictly before evaluateAt. Other rows keep their
	 * expired flag.
	 */
	public void setEvaluateAt(Date evaluateAt) {
		theoPricingInput.setEvaluateAt(evaluateAt);
		refreshBaseInputEvaluateAt();
		SecurityEntry securityEntry = getSecurityEntry();
		if (securityEntry != null && securityEntry.isOptionLike()) {
			Date expirationDate = securityEntry.getExpirationDate();
			setExpired(expirationDate.before(evaluateAt));
		}
	}

	void refreshBaseInputEvaluateAt() {
		basePricingInput.setEvaluateAt(theoPricingInput.getEvaluateAt());
	}

	// endregion *** Pricing Calculations ***

	// region *** Row Entry Pricing Results ***

	void updateTheoNetLiqChange(List<CostBuilder> summaries) {
		// Prices the base input at the group's underlying last price to get this row's reference
		// net liq for the cells to compare against.
		TheoPricingResult rowBasePricingResult = basePricingInput.generateTheoPricingResult(PriceSliceGroup.DEFAULT_PRICING_MODEL, priceSliceGroup.getUnderlyingLastPrice(), securityEntry);
		updateTheoNetLiqChange(summaries, rowBasePricingResult);
	}

	void updateTheoNetLiqChange(List<CostBuilder> summaries, TheoPricingResult theoPricingResult) {
		// A missing total cost is treated as zero.
		Cost rowBaseNetLiq = NullSafeUtil.orDefault(theoPricingResult.getTotalCost(), Cost.ZERO);
		// Expired rows blank their cells and add nothing to the summaries.
		if (isExpired()) {
			clearCells();
			return;
		}
		// summaries is read by cell index, so it must hold at least one entry per cell.
		ListIterator<PriceSliceCell> iter = priceSliceCells.listIterator();
		while (iter.hasNext()) {
			int index = iter.nextIndex();
			PriceSliceCell cell = iter.next();
			CostBuilder summaryCost = summaries.get(index);
			// The cell is updated even when the row is excluded, so it still shows its own value;
			// only the summary accumulation is skipped.
			Cost change = cell.updateTheoNetLiqChange(rowBaseNetLiq);
			if (isIncludedInCalculations()) {
				summaryCost.adjust(change);
			}
		}
	}

	/**
	 * Reuses each cell's stored change without repricing, e.g. when only the summaries need
	 * rebuilding.
	 */
	void updateTheoNetLiqChangeSummaries(List<CostBuilder> summaries) {
		if (isExpired()) {
			clearCells();
			return;
		}
		ListIterator<PriceSliceCell> iter = priceSliceCells.listIterator();
		while (iter.hasNext()) {
			int index = iter.nextIndex();
			PriceSliceCell cell = iter.next();
			CostBuilder summaryCost = summaries.get(index);
			Cost change = cell.getTheoNetLiqChange();
			if (isIncludedInCalculations()) {
				summaryCost.adjust(change);
			}
		}
	}

	/**
	 * Each cell recomputes its greeks, which are accumulated into the same-index summary only when
	 * the row is included.
	 */
	void updateGreeksResults(List<GreeksResult> summaryGreeks) {
		ListIterator<PriceSliceCell> iter = priceSliceCells.listIterator();
		while (iter.hasNext()) {
			int index = iter.nextIndex();
			PriceSliceCell cell = iter.next();
			GreeksResult summaryGreek = summaryGreeks.get(index);
			GreeksResult greeksResult = cell.updateGreeksResult();
			if (isIncludedInCalculations()) {
				summaryGreek.accumulate(greeksResult);
			}
		}
	}

	/**
	 * Accumulates each cell's stored greeks without recomputing them.
	 */
	void updateGreeksResultsSummaries(List<GreeksResult> summaryGreeks) {
		ListIterator<PriceSliceCell> iter = priceSliceCells.listIterator();
		while (iter.hasNext()) {
			int index = iter.nextIndex();
			PriceSliceCell cell = iter.next();
			GreeksResult summaryGreek = summaryGreeks.get(index);
			GreeksResult greeksResult = cell.getGreeksResult();
			if (isIncludedInCalculations()) {
				summaryGreek.accumulate(greeksResult);
			}
		}
	}


	// endregion *** Row Entry Pricing Results ***

	// region *** Helpers ***

	/** Clears the PriceSliceCells of results when this row becomes expired. */
	private void clearCells() {
		// Sets each cell's theo price to NaN and its net-liq change to zero.
		for (PriceSliceCell cell : priceSliceCells) {
			cell.setTheoPrice(Double.NaN);
			cell.setTheoNetLiqChange(Cost.ZERO);
		}
	}

	@Nullable
	public OptionExpirationHeaderRowEntry getExpirationEntry() {
		return expirationEntry;
	}

	@NonNull
	public List<PriceSliceCell> getPriceSliceCells() {
		return priceSliceCells;
	}

	public void resetImpliedVolatilityShiftValue() {
		setImpliedVolatilityShiftValue(Percent.ZERO);
	}

	public Percent getImpliedVolatilityShiftValue() {
		return impliedVolatilityShiftValue.get();
	}

	public ReadOnlyProperty<Percent> impliedVolatilityShiftValueProperty() {
		return impliedVolatilityShiftValue.getReadOnlyProperty();
	}

	private void setImpliedVolatilityShiftValue(Percent value) {
		impliedVolatilityShiftValue.set(value);
	}

	// endregion *** Helpers ***

	RiskCalcBasisMode getRiskCalcBasisMode() {
		return priceSliceGroup.getRiskCalcBasisMode();
	}

	TheoPricingInput getBasePricingInput() {
		return basePricingInput;
	}

	@JsProperty
	public PercentStepperHelper getImpliedVolatilityHelper() {
		return impliedVolatilityHelper;
	}

	Percent getMarketImpliedVolatility() {
		return marketImpliedVolatility;
	}

	@JsProperty
	public boolean isNotOptionLike() {
		// False when the entry is null, so a null entry counts neither as option-like nor as not
		// option-like here.
		return getSecurityEntry() != null && !getSecurityEntry().isOptionLike();
	}

	PositionRequest buildPositionRequest() {
		String symbol = getSecurityEntry().getSymbol();
		AssetType assetType = getSecurityEntry().getAssetType();
		// Signed quantity: a short position of 3 becomes -3.0.
		double quantity = (getSecurityEntry().isShort() ? -1 : 1) * getSecurityEntry().getQuantity().toDouble();
		// Volatility is sent as a decimal fraction, or as null when the live input has none.
		Double impliedVolatility = Optional.ofNullable(getTheoPricingInput().getImpliedVolatility())
			.map(Percent::getDecimal)
			.orElse(null);
		return new PositionRequest(symbol, assetType, quantity, impliedVolatility);
	}
}
