/*
 * Observable state behind the portfolio analysis table. It holds the selected account, the sorted
 * and filtered rows, the price-slice override mode and percent, the global implied-volatility
 * shift mode and value, and the risk-calc basis mode. Derived flags are recomputed by listeners
 * wired in the constructor. The override mode drives three disable flags for inputs, and the shift
 * mode and value together drive the highlight flag. The disable setters are private, so only the
 * override-mode listener can change those flags. Outside code reads them through read-only
 * properties.
 */
package tasty.ui.portfolioanalysis;

import androidx.annotation.NonNull;

import com.dough.boule.BouleArray;
import com.dough.boule.BouleBooleanProperty;
import com.dough.boule.BouleBooleanReadOnlyProperty;
import com.dough.boule.BouleNonNullProperty;
import com.dough.boule.BouleObject;
import com.dough.boule.BouleProperty;
import com.dough.boule.Key;
import com.dough.boule.ReadOnlyProperty;
import com.dough.trade.model.Account;
import com.dough.util.ArrayProxy;

import jsinterop.annotations.JsMethod;
import jsinterop.annotations.JsProperty;

import tasty.common.Percent;
import tasty.ui.util.PercentStepperHelper;

public class PortfolioAnalysisTableState extends BouleObject {

    /**
     * Serves as the first argument of the shift helper and as the magnitude the highlight check
     * compares against.
     */
    private static final Percent TEN_PERCENT = Percent.fromPercent(10.0);
    private static final Percent NEGATIVE_TEN_PERCENT = TEN_PERCENT.negate();

    public static enum Property implements Key {
        selectedAccount,
        priceSliceOverrideMode,
        disablePriceSliceGroupPercentInput,
        disablePriceSliceOverridePercentInput,
        disablePriceSliceBetaWeightSymbolInput,
        globalImpliedVolatilityShiftMode,
        globalImpliedVolatilityShiftValue,
        highlightImpliedVolatilityShiftInput,
        riskCalcBasisMode,
    }

    private final BouleProperty<Account> selectedAccount =
            new BouleProperty<>(this, Property.selectedAccount);

    private final BouleArray<BasePortfolioRiskAnalysisRowEntry> sortedAndFilteredRows =
            new ArrayProxy<>();

    /**
     * Non-null and starting at None, so listeners and getters never see a null mode.
     */
    private final BouleProperty<PriceSliceOverrideMode> priceSliceOverrideMode =
            new BouleNonNullProperty<>(this,
                    Property.priceSliceOverrideMode, PriceSliceOverrideMode.None);

    /**
     * input is enabled only while {@link #priceSliceOverrideModeProperty()} is not {@link PriceSliceOverrideMode#None}
     */
    private final PercentStepperHelper priceSliceOverridePercentHelper = PercentStepperHelper.create(
            Percent.fromPercent(20),
            Percent.fromPercent(5),
            Percent.ZERO,
            Percent.fromPercent(1_000));

    private final BouleBooleanProperty disablePriceSliceGroupPercentInput =
            new BouleBooleanProperty(this, Property.disablePriceSliceGroupPercentInput);

    /**
     * Starts true to match the None default, since the override percent input is enabled only when
     * a mode other than None is chosen.
     */
    private final BouleBooleanProperty disablePriceSliceOverridePercentInput =
            new BouleBooleanProperty(this, Property.disablePriceSliceOverridePercentInput, true);

    /**
     * Starts true because the default mode None is not BetaWeighted, the only mode that enables
     * the beta-weight symbol input.
     */
    private final BouleBooleanProperty disablePriceSliceBetaWeightSymbolInput =
            new BouleBooleanProperty(this, Property.disablePriceSliceBetaWeightSymbolInput, true);

    private final BouleProperty<GlobalImpliedVolatilityShiftMode> globalImpliedVolatilityShiftMode =
            new BouleNonNullProperty<>(this,
                    Property.globalImpliedVolatilityShiftMode, GlobalImpliedVolatilityShiftMode.ByPercent);

    /**
     * Bounded by -100% and 100%, so shifts can go both up and down; the negative bound is why a
     * -10% value can exist to be highlighted.
     */
    private final PercentStepperHelper globalImpliedVolatilityShiftValueHelper =
            PercentStepperHelper.create(TEN_PERCENT, Percent.fromPercent(5), Percent.fromPercent(-100), Percent.fromPercent(100));

    /**
     * Starts false, but the constructor recomputes it immediately from the starting mode and
     * value.
     */
    private final BouleBooleanProperty highlightImpliedVolatilityShiftInput =
            new BouleBooleanProperty(this, Property.highlightImpliedVolatilityShiftInput, false);

    private final BouleProperty<RiskCalcBasisMode> riskCalcBasisMode =
            new BouleNonNullProperty<>(this,
                    Property.riskCalcBasisMode, RiskCalcBasisMode.Price);

    public PortfolioAnalysisTableState() {
        // The mode maps to three flags. With None the group percent is enabled while the override
        // percent and beta symbol are disabled. With BetaWeighted the group percent is disabled
        // and both others are enabled. With any other mode, only the override percent stays
        // enabled. The field initializers already hold the values for None.
        priceSliceOverrideMode.addSimpleListener(value -> {
            setDisablePriceSliceGroupPercentInput(value != PriceSliceOverrideMode.None);
            setDisablePriceSliceOverridePercentInput(value == PriceSliceOverrideMode.None);
            setDisablePriceSliceBetaWeightSymbolInput(value != PriceSliceOverrideMode.BetaWeighted);
        });

        // Both the mode and the value feed the highlight, so a change to either must trigger a
        // recompute.
        globalImpliedVolatilityShiftMode.addSimpleListener(value -> updateHighlightImpliedVolatilityShiftInput());
        globalImpliedVolatilityShiftValueHelper.inputPercentProperty()
                .addSimpleListener(value -> updateHighlightImpliedVolatilityShiftInput());
        // Computes the highlight once for the starting mode and value, so it is correct before any
        // listener fires.
        updateHighlightImpliedVolatilityShiftInput();
    }

    @JsProperty
    public Account getSelectedAccount() {
        return selectedAccount.get();
    }

    @JsMethod
    public BouleProperty<Account> selectedAccountProperty() {
        return selectedAccount;
    }

    @JsProperty
    public void setSelectedAccount(Account account) {
        selectedAccount.set(account);
    }

    /**
     * Returns the field itself rather than a copy, so every caller shares one row array.
     */
    @JsProperty
    public BouleArray<BasePortfolioRiskAnalysisRowEntry> getSortedAndFilteredRows() {
        return sortedAndFilteredRows;
    }

    /**
     * Uses the shift mode and value in effect at call time.
     */
    public Percent shiftImpliedVolatility(Percent unShiftedImpliedVolatility) {
        return getGlobalImpliedVolatilityShiftMode().shift(unShiftedImpliedVolatility, getGlobalImpliedVolatilityShiftValue());
    }

    /**
     * Reverses shiftImpliedVolatility with the current mode and value; a value shifted under
     * different settings is unshifted with the new ones.
     */
    public Percent unShiftImpliedVolatility(Percent shiftedImpliedVolatility) {
        return getGlobalImpliedVolatilityShiftMode().unShift(shiftedImpliedVolatility, getGlobalImpliedVolatilityShiftValue());
    }

    @JsProperty
    public @NonNull PriceSliceOverrideMode getPriceSliceOverrideMode() {
        return priceSliceOverrideMode.get();
    }

    @JsMethod
    public @NonNull BouleProperty<PriceSliceOverrideMode> priceSliceOverrideModeProperty() {
        return priceSliceOverrideMode;
    }

    @JsProperty
    public void setPriceSliceOverrideMode(@NonNull PriceSliceOverrideMode priceSliceOverrideMode) {
        this.priceSliceOverrideMode.set(priceSliceOverrideMode);
    }

    public @NonNull Percent getPriceSliceOverridePercent() {
        return priceSliceOverridePercentHelper.getInputPercent();
    }

    public @NonNull ReadOnlyProperty<Percent> priceSliceOverridePercentProperty() {
        return priceSliceOverridePercentHelper.inputPercentProperty();
    }

    public void setPriceSliceOverridePercent(Percent priceSliceOverridePercent) {
        priceSliceOverridePercentHelper.setInputPercent(priceSliceOverridePercent);
    }

    @JsProperty
    public PercentStepperHelper getPriceSliceOverridePercentHelper() {
        return priceSliceOverridePercentHelper;
    }

    public boolean isDisablePriceSliceGroupPercentInput() {
        return disablePriceSliceGroupPercentInput.getValue();
    }

    /**
     * Exposes only a read-only view, keeping the listener as the sole writer of this flag.
     */
    public BouleBooleanReadOnlyProperty disablePriceSliceGroupPercentInputProperty() {
        return disablePriceSliceGroupPercentInput.getReadOnlyProperty();
    }

    private void setDisablePriceSliceGroupPercentInput(boolean disablePriceSliceGroupPercentInput) {
        this.disablePriceSliceGroupPercentInput.setValue(disablePriceSliceGroupPercentInput);
    }

    public boolean isDisablePriceSliceOverridePercentInput() {
        return disablePriceSliceOverridePercentInput.getValue();
    }

    public BouleBooleanReadOnlyProperty disablePriceSliceOverridePercentInputProperty() {
        return disablePriceSliceOverridePercentInput.getReadOnlyProperty();
    }

    private void setDisablePriceSliceOverridePercentInput(boolean disablePriceSliceGroupPercentInput) {
        this.disablePriceSliceOverridePercentInput.setValue(disablePriceSliceGroupPercentInput);
    }

    public boolean isDisablePriceSliceBetaWeightSymbolInput() {
        return disablePriceSliceBetaWeightSymbolInput.getValue();
    }

    @JsMethod
    public BouleBooleanReadOnlyProperty disablePriceSliceBetaWeightSymbolInputProperty() {
        return disablePriceSliceBetaWeightSymbolInput.getReadOnlyProperty();
    }

    private void setDisablePriceSliceBetaWeightSymbolInput(boolean disablePriceSliceBetaWeightSymbolInput) {
        this.disablePriceSliceBetaWeightSymbolInput.setValue(disablePriceSliceBetaWeightSymbolInput);
    }

    @JsProperty
    public @NonNull GlobalImpliedVolatilityShiftMode getGlobalImpliedVolatilityShiftMode() {
        return globalImpliedVolatilityShiftMode.get();
    }

    public @NonNull BouleProperty<GlobalImpliedVolatilityShiftMode>
    globalImpliedVolatilityShiftModeProperty() {
        return globalImpliedVolatilityShiftMode;
    }

    @JsProperty
    public void setGlobalImpliedVolatilityShiftMode(
            @NonNull GlobalImpliedVolatilityShiftMode globalImpliedVolatilityShiftMode) {
        this.globalImpliedVolatilityShiftMode.set(globalImpliedVolatilityShiftMode);
    }

    private void updateHighlightImpliedVolatilityShiftInput() {
        Percent globalImpliedVolatilityShift = getGlobalImpliedVolatilityShiftValue();

        // True only in ByPercent mode with a shift of exactly +10% or -10%. For example, ByPercent
        // at -10% gives true, ByPercent at 15% gives false, and any other mode at 10% gives false.
        setHighlightImpliedVolatilityShiftInput(
                getGlobalImpliedVolatilityShiftMode() == GlobalImpliedVolatilityShiftMode.ByPercent &&
                        (TEN_PERCENT.equals(globalImpliedVolatilityShift) ||
                         NEGATIVE_TEN_PERCENT.equals(globalImpliedVolatilityShift)));
    }

    public @NonNull Percent getGlobalImpliedVolatilityShiftValue() {
        return globalImpliedVolatilityShiftValueHelper.getInputPercent();
    }

    @JsProperty
    public PercentStepperHelper getGlobalImpliedVolatilityShiftValueHelper() {
        return globalImpliedVolatilityShiftValueHelper;
    }

    public @NonNull ReadOnlyProperty<Percent> globalImpliedVolatilityShiftValueProperty() {
        return globalImpliedVolatilityShiftValueHelper.inputPercentProperty();
    }

    public void setGlobalImpliedVolatilityShiftValue(@NonNull Percent globalImpliedVolatilityShiftValue) {
        globalImpliedVolatilityShiftValueHelper.setInputPercent(globalImpliedVolatilityShiftValue);
    }

    public boolean getHighlightImpliedVolatilityShiftInput() {
        return highlightImpliedVolatilityShiftInput.getValue();
    }

    public BouleBooleanProperty highlightImpliedVolatilityShiftInputProperty() {
        return highlightImpliedVolatilityShiftInput;
    }

    /**
     * Public, but any value set here is overwritten the next time the shift mode or value changes.
     */
    public void setHighlightImpliedVolatilityShiftInput(boolean highlightImpliedVolatilityShiftInput) {
        this.highlightImpliedVolatilityShiftInput.setValue(highlightImpliedVolatilityShiftInput);
    }

    @JsProperty
    public RiskCalcBasisMode getRiskCalcBasisMode() {
        return riskCalcBasisMode.get();
    }

    public BouleProperty<RiskCalcBasisMode> riskCalcBasisModeProperty() {
        return riskCalcBasisMode;
    }

    @JsProperty
    public void setRiskCalcBasisMode(RiskCalcBasisMode riskCalcBasisMode) {
        this.riskCalcBasisMode.set(riskCalcBasisMode);
    }

}
