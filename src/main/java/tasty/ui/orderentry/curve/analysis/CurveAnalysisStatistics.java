/*
 * Keeps three derived results current for a curve analysis: theoretical net liquidation values per
 * entry and in total, the probability tied to the chosen theoretical spot price, and a Greek
 * equation over the selected entries. Each result has its own run-loop updater, wired in the
 * constructor to the state it reads, so callers only read the published properties and the totals
 * entry. updateTotals writes into each CurveAnalysisSecurityEntry and into the shared
 * CurveAnalysisTotalsEntry. When the pricing inputs object is replaced, a listener moves the
 * implied-volatility subscriptions from the old inputs to the new ones.
 */
package tasty.ui.orderentry.curve.analysis;

import com.dough.boule.BouleArray;
import com.dough.boule.BouleObject;
import com.dough.boule.BouleReadOnlyWrapperProperty;
import com.dough.boule.Key;
import com.dough.boule.ReadOnlyProperty;
import com.dough.math.util.DistributionHelper;
import com.dough.math.util.Equation;
import com.dough.pricing.GreekEquationFactory;
import com.dough.pricing.TheoPricingInput;
import com.dough.pricing.TheoPricingInputs;
import com.dough.runloop.RunLoopUpdater;
import com.dough.trade.model.Cost;
import com.dough.trade.model.CostBuilder;
import com.dough.trade.model.SecurityEntry;
import com.dough.trade.model.UnderlyingQuote;
import com.dough.ui.orderEntry.MarketChangedTracker;
import com.dough.ui.orderEntry.StructureChangedTracker;
import com.dough.ui.orderEntry.manager.OrderEntryLoadingState;
import com.tastyworks.optiontheoretical.OptionPricingMathModel;

import dagger.Reusable;

import java.util.List;

import javax.inject.Inject;

import tasty.common.Percent;
import tasty.common.util.NumberUtil;
import tasty.runloop.RunLoop;
import tasty.ui.orderchains.profitability.OrderChainsProfitabilityManager;
import tasty.ui.orderentry.curve.CurveDistributionState;

@Reusable
public class CurveAnalysisStatistics
    extends BouleObject
{
    /**
     * Keys that identify the two published read-only properties to the BouleObject base.
     */
    enum Property implements Key
    {
        theoGreekEquation,
        probabilityOfTheoSpotPrice,
        ;
    }

    /**
     * Holds null when there is no theoretical spot price or no distribution helper; otherwise it
     * holds the tail probability from calcProbabilityOfSpotPrice.
     */
    private final BouleReadOnlyWrapperProperty<Percent> probabilityOfTheoSpotPrice = new BouleReadOnlyWrapperProperty<>(this, Property.probabilityOfTheoSpotPrice);
    /**
     * Holds null whenever createTheoGreekEquation finds nothing to chart.
     */
    private final BouleReadOnlyWrapperProperty<Equation> theoGreekEquation = new BouleReadOnlyWrapperProperty<>(this, Property.theoGreekEquation);

    private final CurveDistributionState curveDistributionState;
    private final MarketChangedTracker marketChangedTracker;
    private final CurveAnalysisSecurityEntriesState entriesState;
    private final CurveAnalysisState analysisState;
    private final OrderEntryLoadingState orderEntryLoadingState;
    /**
     * Created once and changed in place by updateTotals, so a caller that keeps the reference from
     * getTotalsEntry sees later totals.
     */
    private final CurveAnalysisTotalsEntry totalsEntry = new CurveAnalysisTotalsEntry();
    private final RunLoopUpdater totalsUpdater;
    private final RunLoopUpdater probabilityOfTheoSpotPriceUpdater;
    private final RunLoopUpdater greekEquationUpdater;

    @Inject
    public CurveAnalysisStatistics(RunLoop runLoop, CurveDistributionState curveDistributionState,
        MarketChangedTracker marketChangedTracker, StructureChangedTracker structureChangedTracker,
        CurveAnalysisSecurityEntriesState entriesState, CurveAnalysisState analysisState,
        OrderEntryLoadingState orderEntryLoadingState, OrderChainsProfitabilityManager profitabilityManager
    )
    {
        this.curveDistributionState = curveDistributionState;
        this.marketChangedTracker = marketChangedTracker;
        this.entriesState = entriesState;
        this.analysisState = analysisState;
        this.orderEntryLoadingState = orderEntryLoadingState;

        // throttled to at most one update every 33ms
        totalsUpdater = RunLoopUpdater.wrap(runLoop.throttle(33, this::updateTotals))
            .on(analysisState.blackScholesInputsProperty())
            .on(profitabilityManager.profitabilityResultProperty())
            .on(entriesState.getSelectableEntries())
            .on(entriesState.getSelectedEntries())
            .on(marketChangedTracker)
            .on(structureChangedTracker)
            .on(analysisState.theoSpotPriceProperty())
            .on(analysisState.evaluateAtDateProperty())
        ;
        // Only the totals updater is scheduled here, so totals are computed once without waiting
        // for a change; the other two updaters are not scheduled at construction.
        totalsUpdater.schedule();

        // The probability depends only on the distribution, the theoretical spot and market
        // changes, so selection and input changes do not trigger it.
        probabilityOfTheoSpotPriceUpdater = RunLoopUpdater.wrap(runLoop.throttle(33, () -> setProbabilityOfTheoSpotPrice(calcProbabilityOfSpotPrice())))
            .on(curveDistributionState.distributionHelperProperty())
            .on(analysisState.theoSpotPriceProperty())
            .on(marketChangedTracker)
        ;

        // Debounced by 100 ms instead of throttled, so bursts of selection or input changes lead
        // to one rebuild; the cast picks the RunLoop.Callback form of debounce for the lambda.
        greekEquationUpdater = RunLoopUpdater.wrap(runLoop.debounce(100, (RunLoop.Callback) () -> setTheoGreekEquation(createTheoGreekEquation())))
            .on(analysisState.blackScholesInputsProperty())
            .on(structureChangedTracker)
            .on(analysisState.showAnalysisProperty())
            .on(analysisState.theoGreekModeProperty())
            .on(entriesState.getSelectedEntries())
            .on(orderEntryLoadingState.underlyingQuoteProperty())
        ;

        // move the implied volatility listeners from the old inputs to the new ones
        analysisState.blackScholesInputsProperty().addListener((oldValue, newValue) -> {
            // oldValue is null on the first assignment; unsubscribing the replaced inputs keeps
            // their volatility edits from triggering recomputes.
            if (null != oldValue) {
                totalsUpdater.off(oldValue.getSortedTheoInputs(), TheoPricingInput.Property.impliedVolatility);
                greekEquationUpdater.off(oldValue.getSortedTheoInputs(), TheoPricingInput.Property.impliedVolatility);
            }
            if (null != newValue) {
                totalsUpdater.on(newValue.getSortedTheoInputs(), TheoPricingInput.Property.impliedVolatility);
                greekEquationUpdater.on(newValue.getSortedTheoInputs(), TheoPricingInput.Property.impliedVolatility);
            }
            // Both updaters are scheduled even when newValue is null, so each recomputes against
            // the new inputs (createTheoGreekEquation then returns null, updateTotals returns
            // early).
            totalsUpdater.schedule();
            greekEquationUpdater.schedule();
        });
    }

    /**
     * A set theoretical spot price overrides the live quote, for example NaN and a last of 101.5
     * gives 101.5; the result is NaN when neither is available.
     */
    double getSpotPrice() {
        final double theoSpotPrice = this.analysisState.getTheoSpotPrice();
        if (!Double.isNaN(theoSpotPrice)) {
            return theoSpotPrice;
        }
        return this.getLiveUnderlyingLastPrice();
    }

    /**
     * NaN signals that no underlying quote has loaded yet.
     */
    double getLiveUnderlyingLastPrice() {
        final UnderlyingQuote underlyingQuote = this.orderEntryLoadingState.getUnderlyingQuote();
        if (null == underlyingQuote) {
            return Double.NaN;
        }
        return underlyingQuote.getLast();
    }

    /**
     * Returns null when no Greek mode is chosen, the analysis is hidden, nothing is selected, or
     * the inputs are missing or empty; only then is the factory called.
     */
    Equation createTheoGreekEquation() {
        final GreekEquationFactory greekMode = this.analysisState.getTheoGreekMode();
        if (null == greekMode || !this.analysisState.isShowAnalysis()) {
            return null;
        }
        final BouleArray<SecurityEntry> selectedEntries = this.entriesState.getSelectedEntries();
        if (selectedEntries.isEmpty()) {
            return null;
        }
        final TheoPricingInputs inputs = this.analysisState.getBlackScholesInputs();
        if (null == inputs || inputs.isEmpty()) {
            return null;
        }
        return GreekEquationFactory.createEquation(greekMode, selectedEntries, inputs);
    }

    /**
     * cumulativeDistribution gives the mass at or below the spot, and above the average the upper
     * tail is used instead. For example, with average 100, a spot of 110 and a CDF of 0.8 the
     * result is 0.2, while a spot of 90 with a CDF of 0.15 stays 0.15.
     */
    Percent calcProbabilityOfSpotPrice() {
        final double theoSpotPrice = this.analysisState.getTheoSpotPrice();
        if (Double.isNaN(theoSpotPrice)) {
            return null;
        }
        final DistributionHelper distributionHelper = this.curveDistributionState.getDistributionHelper();
        if (null == distributionHelper) {
            return null;
        }
        final double average = distributionHelper.getAverage();
        double sum = distributionHelper.cumulativeDistribution(theoSpotPrice);
        if (theoSpotPrice > average) {
            sum = 1 - sum;
        }
        return Percent.fromDecimal(sum);
    }

    /**
     * Each early return leaves the previous entry values and totals as they were.
     */
    void updateTotals() {
        final double spotPrice = this.getSpotPrice();
        if (!NumberUtil.isValid(spotPrice)) {
            return;
        }
        final double actualPrice = this.getLiveUnderlyingLastPrice();
        final List<CurveAnalysisSecurityEntry> entries = this.entriesState.getSelectableEntries();
        // If any selectable entry is a liquidity pool asset, no theoretical values are computed at
        // all.
        if (entries.stream().anyMatch(entry -> entry.getSecurityEntry().getAssetType().isLiquidityPool())) {
            return;
        }
        TheoPricingInputs blackScholesInputs = this.analysisState.getBlackScholesInputs();
        if (null == blackScholesInputs || blackScholesInputs.isEmpty()) {
            return;
        }
        final TheoPricingInputs originalBlackScholesInputs = this.analysisState.getOriginalBlackScholesInputs();
        if (null == originalBlackScholesInputs || originalBlackScholesInputs.isEmpty()) {
            return;
        }

        final CostBuilder totalCost = new CostBuilder();
        final CostBuilder totalTheoNetLiq = new CostBuilder();
        final CostBuilder totalGain = new CostBuilder();

        for (final CurveAnalysisSecurityEntry entry : entries) {
            final SecurityEntry securityEntry = entry.getSecurityEntry();
            // An option-like entry without a theoretical input means the inputs are not ready; the
            // update is scheduled again and stops here, though entries earlier in the loop already
            // got new values.
            if (securityEntry.isOptionLike() && null == blackScholesInputs.getTheoInput(securityEntry)) {
                this.totalsUpdater.schedule();
                return;
            }

            // Value at the analysis spot using the current, possibly edited, inputs.
            final Cost theoNetLiq = blackScholesInputs.calcTotalTheoCost(OptionPricingMathModel.BLACK_SCHOLES, spotPrice, securityEntry);
            entry.setTheoNetLiq(theoNetLiq);

            // theo net liq change relative to the original inputs at the live price
            final Cost baseTheoNetLiq = originalBlackScholesInputs.calcTotalTheoCost(OptionPricingMathModel.BLACK_SCHOLES, actualPrice, securityEntry);
            if (null == theoNetLiq || null == baseTheoNetLiq) {
                // The change is cleared when either value cannot be priced, and the entry is then
                // also left out of the totals.
                entry.setTheoNetLiqChange(null);
                continue;
            }

            // Change is the current value minus the base; a theo net liq of 350 against a base of
            // 300 gives 50.
            entry.setTheoNetLiqChange(theoNetLiq.adjust(baseTheoNetLiq.getOpposite()));

            // only include actually selected entries in the totals
            if (this.entriesState.getSelectedEntries().contains(securityEntry)) {
                totalCost.adjust(entry.getCost());
                totalTheoNetLiq.adjust(entry.getTheoNetLiq());
                totalGain.adjust(entry.getGain());
            }
        }

        // All three totals are replaced together from the selected entries gathered in this pass.
        this.totalsEntry.setCost(totalCost.toCost());
        this.totalsEntry.setTheoNetLiq(totalTheoNetLiq.toCost());
        this.totalsEntry.setGain(totalGain.toCost());
    }

    
    public Percent getProbabilityOfTheoSpotPrice() {
        return probabilityOfTheoSpotPrice.get();
    }

    public ReadOnlyProperty<Percent> probabilityOfTheoSpotPriceProperty() {
        return probabilityOfTheoSpotPrice.getReadOnlyProperty();
    }

    /**
     * Private, so only the throttled probability updater writes this value.
     */
    private void setProbabilityOfTheoSpotPrice(Percent probabilityOfTheoSpotPrice) {
        this.probabilityOfTheoSpotPrice.set(probabilityOfTheoSpotPrice);
    }

    
    public Equation getTheoGreekEquation() {
        return theoGreekEquation.get();
    }

    public ReadOnlyProperty<Equation> theoGreekEquationProperty() {
        return theoGreekEquation.getReadOnlyProperty();
    }

    /**
     * Private, so only the debounced equation updater writes this value.
     */
    private void setTheoGreekEquation(Equation theoGreekEquation) {
        this.theoGreekEquation.set(theoGreekEquation);
    }

    /**
     * Returns the same instance every time.
     */
    public CurveAnalysisTotalsEntry getTotalsEntry() {
        return totalsEntry;
    }
}
