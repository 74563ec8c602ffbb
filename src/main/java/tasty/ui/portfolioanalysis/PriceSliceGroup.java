/*
 * Each instance models one underlying of one account in a portfolio risk table, holding a fixed
 * row of ten price slices (hypothetical percent moves of the underlying) and the row entries for
 * that underlying's shares, order legs and option expirations. Entries are added and removed
 * through addSecurityEntry and removeSecurityEntry, and any such change, a new last price or a
 * moved min or max slice schedules a throttled recalculation. That recalculation either fills each
 * row's per-slice cells locally or sends one request to the risk calculator service and writes the
 * returned scenario results into the same cells. Afterwards the per-slice totals, the max-loss
 * marks, the account's risk ranks and the manager's total row are refreshed. appendRows flattens
 * the group into the table's display order, honouring the expanded flag.
 */
package tasty.ui.portfolioanalysis;

import com.dough.boule.BouleBooleanProperty;
import com.dough.boule.BouleDoubleReadOnlyProperty;
import com.dough.boule.BouleObject;
import com.dough.boule.Key;
import com.dough.boule.ReadOnlyProperty;
import com.dough.pricing.TheoPricingInput;
import com.dough.runloop.RunLoopUpdater;
import com.dough.trade.model.Account;
import com.dough.trade.model.AssetType;
import com.dough.trade.model.Cost;
import com.dough.trade.model.CostBuilder;
import com.dough.trade.model.CostEffect;
import com.dough.trade.model.OrderEntryLeg;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.model.Quote;
import com.dough.trade.model.Security;
import com.dough.trade.model.SecurityEntry;
import com.dough.trade.model.UnderlyingQuote;
import com.dough.trade.util.TwSymbolUtil;
import com.dough.trade.util.pricestep.PriceStepConfig;
import com.dough.tw.riskcalculator.PositionRequest;
import com.dough.tw.riskcalculator.PositionResult;
import com.dough.tw.riskcalculator.RiskAnalysisCalculationRequest;
import com.dough.tw.riskcalculator.RiskCalculatorService;
import com.dough.tw.riskcalculator.ScenarioResult;
import com.dough.tw.riskcalculator.UnderlyingCalculationRequest;
import com.dough.tw.riskcalculator.UnderlyingCalculationResponse;
import com.dough.util.ArrayProxyMap;
import com.dough.util.ImmutableList;
import com.dough.util.KeyAccessor;
import com.dough.util.NumberFormatUtil;
import com.dough.util.PercentUtil;
import com.dough.util.QuotePriceFormatter;
import com.tastyworks.optiontheoretical.OptionPricingMathModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import jsinterop.annotations.JsMethod;
import jsinterop.annotations.JsProperty;

import tasty.common.Percent;
import tasty.common.util.LambdaUtil;
import tasty.common.util.ListUtil;
import tasty.common.util.Tuple;
import tasty.runloop.RunLoop;

public class PriceSliceGroup extends BouleObject {
    /**
     * Outer slices start at -20% and +20%; the eight inner slices are spaced evenly between them
     * and zero.
     */
    public static final Percent DEFAULT_MIN_SLICE = Percent.fromPercent(-20);
    public static final Percent DEFAULT_MAX_SLICE = Percent.fromPercent(20);
    /**
     * Ten entries, five below zero and five above, with no zero slice; the constructor builds
     * priceSlices so that each index holds the same value as here when the defaults are used.
     */
    public static final List<Percent> DEFAULT_SLICES = ImmutableList.of(
            DEFAULT_MIN_SLICE,
            Percent.fromPercent(-16),
            Percent.fromPercent(-12),
            Percent.fromPercent(-8),
            Percent.fromPercent(-4),
            Percent.fromPercent(4),
            Percent.fromPercent(8),
            Percent.fromPercent(12),
            Percent.fromPercent(16),
            DEFAULT_MAX_SLICE
    );
    /**
     * Ten with the defaults; it fixes the size of priceSlices and of every per-slice list built
     * from it, so summaries.get(i) always lines up with priceSlices.get(i).
     */
    public static final int SLICES_COUNT = DEFAULT_SLICES.size();
    /**
     * Five: the count of slices on each side of zero, and also the divisor for the step size
     * between slices.
     */
    public static final int SLICES_COUNT_MIDPOINT = SLICES_COUNT / 2;

    /**
     * Keys under which this object's observable properties are published.
     */
    public enum Property implements Key {
        underlyingQuote,
        underlyingLastPrice,
        expanded,
        daysToExpirationText
    }

    /**
     * Owns the underlying quote and the editable last price that the slices are evaluated against;
     * changes to its last price property fire the throttled recalculation.
     */
    private final QuotePriceStepHelper underlyingPriceStepHelper;
    protected final BouleBooleanProperty expanded = new BouleBooleanProperty(this, Property.expanded, true);
    public static final OptionPricingMathModel DEFAULT_PRICING_MODEL = OptionPricingMathModel.BLACK_SCHOLES;

    /**
     * Ordered from the most negative slice at index 0 to the most positive at index SLICES_COUNT -
     * 1; every cell index used by the rows refers to a position in this list.
     */
    private final List<PriceSlice> priceSlices = new ArrayList<>(SLICES_COUNT);
    private PositionEntryRowEntry underlyingPositionEntry;
    private OrderEntryLegRowEntry underlyingOrderLegEntry;
    /**
     * Option rows are grouped by expiration date; the key is read from each header and cannot be
     * set, and findByKeyElseCreate builds missing headers through createExpiration.
     */
    private final ArrayProxyMap<Date,OptionExpirationHeaderRowEntry> groupByExpiration = new ArrayProxyMap<>(
            OptionExpirationHeaderRowEntry.class,
            new KeyAccessor<Date,OptionExpirationHeaderRowEntry>(){
                @Override
                public Date get(OptionExpirationHeaderRowEntry object) {
                    return object.getExpirationDate();
                }

                @Override
                public void set(OptionExpirationHeaderRowEntry object, Date value) {
                    throw new UnsupportedOperationException();
                }
            },
            this::createExpiration
    );

    private final UnderlyingHeaderRowEntry headerRow;
    private final UnderlyingStatsTotalRowEntry statsRow;
    private final UnderlyingEvaluationPriceRowEntry evalPriceRow;
    private final Account account;
    private final Security underlyingSecurity;
    private final String underlyingSymbol;
    private final List<SummarySliceCell> summarySliceCells;
    /**
     * Throttled trigger for updateTheoNetLiqChange; other methods call schedule() on it after
     * adding or removing entries.
     */
    final RunLoopUpdater theoNetLiqChangeUpdater;

    /**
     * The four inner negative slices, kept apart so that a new minimum can respace them without
     * touching the positive side.
     */
    private final List<PriceSlice> decreasingPriceSlicesToUpdate = new ArrayList<>(SLICES_COUNT_MIDPOINT - 1);
    private final List<PriceSlice> increasingPriceSlicesToUpdate = new ArrayList<>(SLICES_COUNT_MIDPOINT - 1);
    /**
     * The two outer slices are the only ones the user edits directly; the inner slices are derived
     * from them.
     */
    private final PriceSlice minimumPriceSlice;
    private final PriceSlice maximumPriceSlice;

    private final PortfolioAnalysisManager portfolioAnalysisManager;

    private final RiskCalculatorService riskCalculatorService;

    /**
     * Uses the default -20% and +20% outer slices.
     */
    public PriceSliceGroup(PortfolioAnalysisManager portfolioAnalysisManager,
            RunLoop runLoop,
            Account account,
            Security underlyingSecurity,
            UnderlyingQuote underlyingQuote,
            RiskCalculatorService riskCalculatorService)
    {
        this(
                portfolioAnalysisManager,
                runLoop,
                account,
                underlyingSecurity,
                underlyingQuote,
                DEFAULT_MIN_SLICE,
                DEFAULT_MAX_SLICE,
            riskCalculatorService
        );
    }

    public PriceSliceGroup(PortfolioAnalysisManager portfolioAnalysisManager,
            RunLoop runLoop,
            Account account,
            Security underlyingSecurity,
            UnderlyingQuote underlyingQuote,
            Percent minSlicePercent,
            Percent maxSlicePercent,
            RiskCalculatorService riskCalculatorService)
    {
        this.account = account;
        this.underlyingSecurity = underlyingSecurity;
        // Symbol as translated by TwSymbolUtil, cached because the security never changes for this
        // group.
        this.underlyingSymbol = TwSymbolUtil.INSTANCE.translate(getUnderlyingSecurity());
        this.portfolioAnalysisManager = portfolioAnalysisManager;
        // The helper is built and given the quote before any slice exists, and the last price is
        // seeded from that quote.
        this.underlyingPriceStepHelper = new QuotePriceStepHelper(this, Property.underlyingQuote, Property.underlyingLastPrice);
        this.underlyingPriceStepHelper.setQuote(underlyingQuote);
        this.updateUnderlyingLastPriceFromQuote();
        // The outer slices get 1 as their last constructor argument; the inner ones get a fraction
        // of it, set in the two initialize methods.
        this.minimumPriceSlice = new PriceSlice(this, PriceChangePercentUtil.toValidMinimumPercent(minSlicePercent), true, 1);
        // Order matters: minimumPriceSlice must be assigned before initializeDecreasingPriceSlices
        // reads its percent, and likewise the maximum before the increasing side.
        this.initializeDecreasingPriceSlices();
        this.maximumPriceSlice = new PriceSlice(this, PriceChangePercentUtil.toValidMaximumPercent(maxSlicePercent), true, 1);
        this.initializeIncreasingPriceSlices();
        // Only the last price and the outer slices are watched, since every inner slice is
        // recalculated from them; entry changes call schedule() themselves.
        this.theoNetLiqChangeUpdater = RunLoopUpdater.wrap(runLoop.throttle(500, this::updateTheoNetLiqChange))
                .on(this, Property.underlyingLastPrice)
                .on(this.minimumPriceSlice, PriceSlice.Property.adjustedPrice)
                .on(this.minimumPriceSlice, PriceSlice.Property.adjustedPriceChangePercent)
                .on(this.maximumPriceSlice, PriceSlice.Property.adjustedPrice)
                .on(this.maximumPriceSlice, PriceSlice.Property.adjustedPriceChangePercent);
        registerForTearDown(this.theoNetLiqChangeUpdater);
        this.headerRow = new UnderlyingHeaderRowEntry(this, underlyingQuote);
        this.statsRow = new UnderlyingStatsTotalRowEntry(this, underlyingQuote);
        this.evalPriceRow = new UnderlyingEvaluationPriceRowEntry(this, underlyingQuote);
        // Built only after both initialize methods have filled priceSlices, so there is one
        // summary cell per slice in the same order.
        this.summarySliceCells = priceSlices.stream()
                .map(PriceSlice::getSummarySliceCell)
                .collect(Collectors.toList());
        BasePriceCell.calculateAndSetMaxLoss(summarySliceCells);
        // Expanding or collapsing changes which rows are shown, so it makes the manager re-sort
        // and re-filter its rows.
        portfolioAnalysisManager.sortAndFilterRowsUpdater.on(this.expanded);
        // Undoes the registration above and tears down every slice when the group is torn down.
        this.registerForTearDown(() -> {
            portfolioAnalysisManager.sortAndFilterRowsUpdater.off(this.expanded);
            for (PriceSlice priceSlice : priceSlices) {
                priceSlice.tearDown();
            }
        });
        this.riskCalculatorService = riskCalculatorService;
    }

    RiskCalculatorService getRiskCalculatorService() {
        return riskCalculatorService;
    }

    /**
     * Fills indices 0 to 4: the minimum slice, then four evenly spaced slices moving toward zero.
     * With -20% the step is 0.2 / 5 = 0.04, giving -16%, -12%, -8%, -4%, and the last argument
     * runs 4/5, 3/5, 2/5, 1/5.
     */
    private void initializeDecreasingPriceSlices() {
        double minPercentDecimal = minimumPriceSlice.getAdjustedPriceChangePercent().getDecimal();
        // The absolute value makes the step positive, so adding it moves each slice from the
        // negative minimum toward zero.
        double stepSize = Math.abs(minPercentDecimal / SLICES_COUNT_MIDPOINT);
        priceSlices.add(0, minimumPriceSlice);
        double prevSlicePercent = minPercentDecimal;
        double factorNumerator = 4;

        // Runs SLICES_COUNT_MIDPOINT - 1 times, leaving out the minimum already placed and zero
        // itself.
        for (int i = 1; i<SLICES_COUNT_MIDPOINT; i++) {
            prevSlicePercent += stepSize;
            decreasingPriceSlicesToUpdate.add(new PriceSlice(this, Percent.fromDecimal(prevSlicePercent),false, factorNumerator / SLICES_COUNT_MIDPOINT));
            factorNumerator--;
        }

        priceSlices.addAll(decreasingPriceSlicesToUpdate);
    }

    /**
     * Fills indices 5 to 9: four slices stepping up from zero, then the maximum. With +20% the
     * step is 0.04, giving 4%, 8%, 12%, 16%, and the last argument runs 1/5 to 4/5.
     */
    private void initializeIncreasingPriceSlices() {
        double maxPercentDecimal = maximumPriceSlice.getAdjustedPriceChangePercent().getDecimal();

        double stepSize = Math.abs(maxPercentDecimal / SLICES_COUNT_MIDPOINT);
        // Starts at zero, not at the maximum, so the first inner slice is one step above zero.
        double prevSlicePercent = 0;
        double factorNumerator = 1;

        for (int i = SLICES_COUNT_MIDPOINT; i<SLICES_COUNT -1; i++) {
            prevSlicePercent += stepSize;
            increasingPriceSlicesToUpdate.add(new PriceSlice(this, Percent.fromDecimal(prevSlicePercent),false, factorNumerator / SLICES_COUNT_MIDPOINT));
            factorNumerator++;
        }

        priceSlices.addAll(increasingPriceSlicesToUpdate);
        // Placed at the last index after the inner slices, which completes the list at
        // SLICES_COUNT entries.
        priceSlices.add(SLICES_COUNT -1 ,maximumPriceSlice);
    }

    /**
     * Factory passed to groupByExpiration for dates it does not yet hold.
     */
    private OptionExpirationHeaderRowEntry createExpiration(Date date) {
        return new OptionExpirationHeaderRowEntry(this, date);
    }
    void scheduleTheoNetLiqChange() {
        theoNetLiqChangeUpdater.schedule();
    }

    /**
     * Runs when the throttle fires; a group with no rows is skipped and keeps its previous totals.
     */
    private void updateTheoNetLiqChange() {
        if (isEmpty()) {
            return;
        }
        // The service decides whether the figures come from the remote calculator or are computed
        // here.
        if (riskCalculatorService.isEnabled()) {
            updateTheoNetLiqChangeRemotely();
        } else {
            updateTheoNetLiqChangeLocally();
        }
    }

    /**
     * Refreshes each slice's target percent from the table's current override mode; both
     * calculation paths call this first, because the remote request and the response matching both
     * read the target percents.
     */
    private void updatePriceSliceTargetPercents() {
        PortfolioAnalysisTableState tableState = portfolioAnalysisManager.getTableState();
        PriceSliceOverrideMode priceSliceOverrideMode = tableState.getPriceSliceOverrideMode();

        for (PriceSlice priceSlice : priceSlices) {
            priceSlice.setTargetPercent(
                priceSliceOverrideMode.computeTargetPercent(portfolioAnalysisManager, priceSlice, priceSlice.getPriceSliceGroup().getUnderlyingQuote())
            );
        }
    }

    /**
     * Computes the figures in this process. Each row adds its per-slice figures into shared
     * builders, which then become the group's summary cells.
     */
    private void updateTheoNetLiqChangeLocally() {
        updatePriceSliceTargetPercents();

        // One builder per slice, indexed like priceSlices; every row below adds into the same
        // lists.
        List<CostBuilder> summaries = priceSlices.stream()
                .map(priceSlice -> new CostBuilder())
                .collect(LambdaUtil.toArrayList(priceSlices));

        List<GreeksResult> priceSliceGreekSummaries = priceSlices.stream()
                .map(priceSlice -> new GreeksResult())
                .collect(LambdaUtil.toArrayList(priceSlices));

        // The underlying order leg and position rows and each expiration header all add into these
        // shared lists in turn.
        if (null != underlyingOrderLegEntry) {
            underlyingOrderLegEntry.updateTheoNetLiqChange(summaries);
            underlyingOrderLegEntry.updateGreeksResults(priceSliceGreekSummaries);
        }
        if (null != underlyingPositionEntry) {
            underlyingPositionEntry.updateTheoNetLiqChange(summaries);
            underlyingPositionEntry.updateGreeksResults(priceSliceGreekSummaries);
        }
        for (OptionExpirationHeaderRowEntry expirationEntry : groupByExpiration) {
            expirationEntry.updateTheoNetLiqChange(summaries);
            expirationEntry.updateGreeks(priceSliceGreekSummaries);
        }


        // Copies each slice's totals into that slice's summary cell, pairing them by index.
        ListIterator<PriceSlice> iter = priceSlices.listIterator();
        while (iter.hasNext()) {
            int index = iter.nextIndex();
            PriceSlice slice = iter.next();
            SummarySliceCell summarySliceCell = slice.getSummarySliceCell();
            summarySliceCell.setTheoNetLiqChange(summaries.get(index).toCost());
            summarySliceCell.setGreeksResult(priceSliceGreekSummaries.get(index));
        }


        // Recomputed after the new totals are in place, since the max-loss mark depends on all
        // summary cells together.
        BasePriceCell.calculateAndSetMaxLoss(summarySliceCells);

        // Ranks are refreshed across every group registered for this account, not just this one;
        // an account absent from the map is skipped.
        Map<Security,PriceSliceGroup> securityToGroupMap = portfolioAnalysisManager.getAccountPriceSliceGroupMap().get(account);
        if (null != securityToGroupMap) {
            RiskRankUtil.updateRiskRanks(securityToGroupMap.values());
        }

        // The manager's total row sums across groups, so it is updated last.
        portfolioAnalysisManager.getCurrentTotalRow().updateTotals();
    }

    /**
     * Sends one request covering only this group; the results are applied asynchronously when the
     * response arrives, not before this method returns.
     */
    void updateTheoNetLiqChangeRemotely() {
        updatePriceSliceTargetPercents();
        RiskAnalysisCalculationRequest request = portfolioAnalysisManager.buildRiskAnalysisCalculationRequestForOnePriceSliceGroup(this);
        riskCalculatorService.calculateRiskAnalysis(request)
            .thenAccept(response -> {
                // Only the first underlying of the response is read, because the request was built
                // for this single group.
                applyCalcResponseAndSummarize(response.getUnderlyings().get(0));
            });
    }

    /**
     * Writes the service's per-row results into the row cells, then summarizes them just as the
     * local path does.
     */
    void applyCalcResponseAndSummarize(UnderlyingCalculationResponse response) {
        applyUnderlyingCalculationResponse(response);

        // As in the local path, one builder and one greeks holder per slice, indexed like
        // priceSlices.
        List<CostBuilder> summaries = priceSlices.stream()
            .map(priceSlice -> new CostBuilder())
            .collect(LambdaUtil.toArrayList(priceSlices));

        List<GreeksResult> priceSliceGreekSummaries = priceSlices.stream()
            .map(priceSlice -> new GreeksResult())
            .collect(LambdaUtil.toArrayList(priceSlices));

        // These rows are asked through their Summaries variants, after the response has already
        // been written into their cells.
        if (null != underlyingOrderLegEntry) {
            underlyingOrderLegEntry.updateTheoNetLiqChangeSummaries(summaries);
            underlyingOrderLegEntry.updateGreeksResultsSummaries(priceSliceGreekSummaries);
        }

        if (null != underlyingPositionEntry) {
            underlyingPositionEntry.updateTheoNetLiqChangeSummaries(summaries);
            underlyingPositionEntry.updateGreeksResultsSummaries(priceSliceGreekSummaries);
        }

        for (OptionExpirationHeaderRowEntry expirationEntry : groupByExpiration) {
            expirationEntry.updateTheoNetLiqChangeSummaries(summaries);
            expirationEntry.updateGreeksSummaries(priceSliceGreekSummaries);
        }

        ListIterator<PriceSlice> iter = priceSlices.listIterator();
        while (iter.hasNext()) {
            int index = iter.nextIndex();
            PriceSlice slice = iter.next();
            SummarySliceCell summarySliceCell = slice.getSummarySliceCell();
            summarySliceCell.setTheoNetLiqChange(summaries.get(index).toCost());
            summarySliceCell.setGreeksResult(priceSliceGreekSummaries.get(index));
        }

        // From here on the steps mirror updateTheoNetLiqChangeLocally: max loss, account risk
        // ranks, then totals.
        BasePriceCell.calculateAndSetMaxLoss(summarySliceCells);

        Map<Security,PriceSliceGroup> securityToGroupMap = portfolioAnalysisManager.getAccountPriceSliceGroupMap().get(account);
        if (null != securityToGroupMap) {
            RiskRankUtil.updateRiskRanks(securityToGroupMap.values());
        }

        portfolioAnalysisManager.getCurrentTotalRow().updateTotals();
    }

    @JsProperty
    public List<PriceSlice> getPriceSlices() {
        return priceSlices;
    }

    /**
     * Adds every price cell of this group to acc: the summary cells, then the underlying rows'
     * cells, then each expiration's cells.
     */
    protected void appendPriceSliceCells(Collection<BasePriceCell> acc) {
        acc.addAll(summarySliceCells);
        if (null != underlyingOrderLegEntry) {
            acc.addAll(underlyingOrderLegEntry.getPriceSliceCells());
        }
        if (null != underlyingPositionEntry) {
            acc.addAll(underlyingPositionEntry.getPriceSliceCells());
        }
        for (OptionExpirationHeaderRowEntry expirationEntry : groupByExpiration) {
            expirationEntry.appendPriceSliceCells(acc);
        }
    }

    /**
     * Entry point for typed text: parses it, applies it, and returns the formatted value actually
     * in effect so the field can show the corrected value.
     */
    @JsMethod
    public String updateMinPriceSlicePercent(String rawTargetPercent) {
        Percent targetPercent = PercentUtil.parse(rawTargetPercent);
        Percent valid = updateMinPriceSlicePercent(targetPercent);
        return PriceChangePercentUtil.formatPriceSlicePercent(valid);
    }

    /**
     * Clamps the target to a valid minimum. If the result is null or unchanged, nothing moves and
     * the current minimum is returned; otherwise the minimum slice and the four inner negative
     * slices are respaced.
     */
    public Percent updateMinPriceSlicePercent(Percent targetPercent) {
        Percent currMinPercent = minimumPriceSlice.getAdjustedPriceChangePercent();
        Percent validMinPercent = PriceChangePercentUtil.toValidMinimumPercent(targetPercent);

        if (null != validMinPercent && !currMinPercent.equals(validMinPercent)) {
            minimumPriceSlice.setAdjustedPriceChangePercent(validMinPercent);

            // Works in percent units here. With a new minimum of -30 the step is 6, so the inner
            // slices become -24, -18, -12, -6.
            double minPercentDecimal = validMinPercent.getPercent();
            double stepSize = Math.abs(minPercentDecimal / SLICES_COUNT_MIDPOINT);
            double prevSlicePercent = minPercentDecimal;

            // Only the negative side is respaced; the positive slices keep their values.
            for (PriceSlice slice : decreasingPriceSlicesToUpdate) {
                prevSlicePercent += stepSize;
                slice.setAdjustedPriceChangePercent(Percent.fromPercent(prevSlicePercent));
            }
            return validMinPercent;

        }
        // Returned when the input is rejected or unchanged, so callers always receive the minimum
        // currently in use.
        return currMinPercent;
    }

    /**
     * Moves the minimum by one default step; the increase still goes through the same clamping and
     * respacing.
     */
    @JsMethod
    public String incrementMinPriceSlicePercent() {
        Percent currMinPercent = minimumPriceSlice.getAdjustedPriceChangePercent();
        Percent nextMinPercent = Percent.add(currMinPercent, PriceChangePercentUtil.DEFAULT_PERCENT_STEP_SIZE_PERCENT);
        return PriceChangePercentUtil.formatPriceSlicePercent(updateMinPriceSlicePercent(nextMinPercent));
    }

    @JsMethod
    public String decrementMinPriceSlicePercent() {
        Percent currMinPercent = minimumPriceSlice.getAdjustedPriceChangePercent();
        Percent nextMinPercent = Percent.subtract(currMinPercent, PriceChangePercentUtil.DEFAULT_PERCENT_STEP_SIZE_PERCENT);
        return PriceChangePercentUtil.formatPriceSlicePercent(updateMinPriceSlicePercent(nextMinPercent));
    }

    public String getMinPriceSlicePercentText() {
        return minimumPriceSlice.getAdjustedPriceChangePercentText();
    }


    /**
     * Same flow as the minimum version, applied to the positive side.
     */
    @JsMethod
    public String updateMaxPriceSlicePercent(String rawTargetPercent) {
        Percent targetPercent = PercentUtil.parse(rawTargetPercent);
        Percent valid = updateMaxPriceSlicePercent(targetPercent);
        return PriceChangePercentUtil.formatPriceSlicePercent(valid);
    }

    /**
     * Clamps to a valid maximum; a null or unchanged result leaves every slice as it is and
     * returns the current maximum.
     */
    public Percent updateMaxPriceSlicePercent(Percent targetPercent) {
        Percent currMaxPercent = maximumPriceSlice.getAdjustedPriceChangePercent();
        Percent validMaxPercent = PriceChangePercentUtil.toValidMaximumPercent(targetPercent);

        if (null != validMaxPercent && !currMaxPercent.equals(validMaxPercent)) {
            maximumPriceSlice.setAdjustedPriceChangePercent(validMaxPercent);

            double maxPercentDecimal = validMaxPercent.getPercent();
            double stepSize = Math.abs(maxPercentDecimal / SLICES_COUNT_MIDPOINT);
            // Starts from zero, matching initializeIncreasingPriceSlices. With a maximum of 30 the
            // step is 6, giving 6, 12, 18, 24.
            double prevSlicePercent = 0;

            for (PriceSlice slice : increasingPriceSlicesToUpdate) {
                prevSlicePercent += stepSize;
                slice.setAdjustedPriceChangePercent(Percent.fromPercent(prevSlicePercent));
            }
            return validMaxPercent;
        }
        return currMaxPercent;
    }

    @JsMethod
    public String incrementMaxPriceSlicePercent() {
        Percent currMaxPercent = maximumPriceSlice.getAdjustedPriceChangePercent();
        Percent nextMaxPercent = Percent.add(currMaxPercent, PriceChangePercentUtil.DEFAULT_PERCENT_STEP_SIZE_PERCENT);
        return PriceChangePercentUtil.formatPriceSlicePercent(updateMaxPriceSlicePercent(nextMaxPercent));
    }

    @JsMethod
    public String decrementMaxPriceSlicePercent() {
        Percent currMaxPercent = maximumPriceSlice.getAdjustedPriceChangePercent();
        Percent nextMaxPercent = Percent.subtract(currMaxPercent, PriceChangePercentUtil.DEFAULT_PERCENT_STEP_SIZE_PERCENT);
        return PriceChangePercentUtil.formatPriceSlicePercent(updateMaxPriceSlicePercent(nextMaxPercent));
    }

    public String getMaxPriceSlicePercentText() {
        return maximumPriceSlice.getAdjustedPriceChangePercentText();
    }

    /**
     * Resets the editable last price to the quote's last price or mid, replacing any value the
     * user typed.
     */
    String updateUnderlyingLastPriceFromQuote() {
        double lastOrMid = underlyingPriceStepHelper.getQuote().getLastOrMid();
        return updateUnderlyingLastPrice(lastOrMid);
    }

    /**
     * These methods pass through to the step helper and return its formatted text for display.
     */
    @JsMethod
    public String updateUnderlyingLastPrice(String rawPrice) {
        return underlyingPriceStepHelper.updateLastPrice(rawPrice);
    }

    String updateUnderlyingLastPrice(double underlyingLastPrice) {
        return underlyingPriceStepHelper.updateLastPrice(underlyingLastPrice);
    }
    @JsMethod
    public String incrementUnderlyingLastPrice() {
        return underlyingPriceStepHelper.incrementLastPrice();
    }
    @JsMethod
    public String decrementUnderlyingLastPrice() {
        return underlyingPriceStepHelper.decrementLastPrice();
    }

    /**
     * Price step rules of the underlying, taken from the helper.
     */
    public PriceStepConfig getUnderlyingPriceStepConfig() {
        return underlyingPriceStepHelper.priceStepConfig;
    }

    public double getUnderlyingLastPrice() {
        return underlyingPriceStepHelper.getLastPrice();
    }
    @JsMethod
    public BouleDoubleReadOnlyProperty underlyingLastPriceProperty() {
        return underlyingPriceStepHelper.lastPrice.getReadOnlyProperty();
    }
    public String getUnderlyingLastPriceText() {
        return underlyingPriceStepHelper.getLastPriceText();
    }

    /**
     * columnIndex is a position in priceSlices, from 0 to SLICES_COUNT - 1; any other value fails
     * in the list lookup.
     */
    public String getHeaderCellText(int columnIndex) {
        return NumberFormatUtil.percent(priceSlices.get(columnIndex).getAdjustedPriceChangePercent());
    }
    public String getPriceCellText(int columnIndex, Security security) {
        return QuotePriceFormatter.format(priceSlices.get(columnIndex).getAdjustedPrice(), security);
    }

    /**
     * A null entry never matches; otherwise the entry's underlying security must equal this
     * group's.
     */
    public boolean matchesUnderlying(SecurityEntry securityEntry) {
        if (null == securityEntry) return false;
        return Objects.equals(this.underlyingSecurity, securityEntry.getUnderlyingSecurity());
    }

    public UnderlyingHeaderRowEntry getHeaderRow() {
        return headerRow;
    }

    public UnderlyingStatsTotalRowEntry getStatsRow() {
        return statsRow;
    }

    public Account getAccount() {
        return this.account;
    }

    public Security getUnderlyingSecurity() {
        return this.underlyingSecurity;
    }

    public UnderlyingQuote getUnderlyingQuote() {
        return underlyingPriceStepHelper.getQuote();
    }

    public String getUnderlyingSymbol() {
        return this.underlyingSymbol;
    }

    @JsProperty
    public PriceSlice getMinimumPriceSlice() {
        return minimumPriceSlice;
    }

    @JsProperty
    public PriceSlice getMaximumPriceSlice() {
        return maximumPriceSlice;
    }

    final PortfolioAnalysisManager getPortfolioAnalysisManager() {
        return portfolioAnalysisManager;
    }
    public List<SummarySliceCell> getSummarySliceCells() {
        return summarySliceCells;
    }
    /**
     * Stops the throttled updater, tears down the slices, the summary cells and the expiration
     * headers, and unhooks expanded from the manager's sort updater.
     */
    @Override
    public void tearDown() {
        theoNetLiqChangeUpdater.tearDown();
        priceSlices.forEach(BouleObject::tearDown);
        summarySliceCells.forEach(BouleObject::tearDown);
        groupByExpiration.forEach(BouleObject::tearDown);
        portfolioAnalysisManager.sortAndFilterRowsUpdater.off(this.expandedProperty());
    }


    /**
     * Always appends the header, evaluation price and stats rows; the entry rows follow only when
     * expanded, with each expiration header before its order legs and then its positions.
     */
    public void appendRows(List<BasePortfolioRiskAnalysisRowEntry> sorted) {
        // Separator flags are cleared first so that only the last appended row is marked below.
        headerRow.setBelowSeparatorNeeded(false);
        statsRow.setBelowSeparatorNeeded(false);

        sorted.add(headerRow);
        sorted.add(evalPriceRow);
        sorted.add(statsRow);
        if (isExpanded()) {
            if (null != underlyingOrderLegEntry) {
                appendRow(sorted, underlyingOrderLegEntry);
            }
            if (null != underlyingPositionEntry) {
                appendRow(sorted, underlyingPositionEntry);
            }
            for (OptionExpirationHeaderRowEntry expiration : groupByExpiration) {
                sorted.add(expiration);
                appendRows(sorted, expiration.getOrderEntryLegRowEntries());
                appendRows(sorted, expiration.getPositionEntryRowEntries());
            }
        }
        // When collapsed, the stats row is the last one appended and receives the separator.
        ListUtil.getLast(sorted).setBelowSeparatorNeeded(true);
    }

    private void appendRows(List<BasePortfolioRiskAnalysisRowEntry> sorted, List<? extends SecurityEntryRowEntry> entries) {
        for (SecurityEntryRowEntry entry : entries) {
            appendRow(sorted, entry);
        }
    }

    /**
     * Clears the separator flag, so a row that was last in an earlier pass does not keep it.
     */
    private void appendRow(List<BasePortfolioRiskAnalysisRowEntry> sorted, SecurityEntryRowEntry entry) {
        entry.setBelowSeparatorNeeded(false);
        sorted.add(entry);
    }

    /**
     * Passes the evaluation date to every expiration header and then schedules a recalculation.
     */
    public void setEvaluateAt(Date date) {
        for (OptionExpirationHeaderRowEntry expiration : groupByExpiration) {
            expiration.setEvaluateAt(date);
        }
        scheduleTheoNetLiqChange();
    }

    /**
     * Re-reads the last price from the quote and refreshes implied volatility in every row of the
     * group.
     */
    void refreshMarket() {
        updateUnderlyingLastPriceFromQuote();
        if (null != underlyingOrderLegEntry) {
            underlyingOrderLegEntry.refreshImpliedVolatility();
        }
        if (null != underlyingPositionEntry) {
            underlyingPositionEntry.refreshImpliedVolatility();
        }
        for (OptionExpirationHeaderRowEntry expiration : groupByExpiration) {
            expiration.refreshImpliedVolatility();
        }
    }


    /**
     * Returns the row removed for the entry, or empty when no row held it; a recalculation is
     * scheduled whatever the outcome.
     */
    Optional<SecurityEntryRowEntry> removeSecurityEntry(SecurityEntry entry) {
        theoNetLiqChangeUpdater.schedule();
        // Underlying-like entries live in one of two single slots, chosen by whether the entry is
        // an order leg or a position; any other underlying-like type finds nothing.
        if (entry.isUnderlyingLike()) {
            if (entry instanceof OrderEntryLeg) {
                if (null != underlyingOrderLegEntry) {
                    Optional<SecurityEntryRowEntry> opt = Optional.of(underlyingOrderLegEntry);
                    underlyingOrderLegEntry = null;
                    return opt;
                }
                return Optional.empty();
            }
            if (entry instanceof PositionEntry) {
                if (null != underlyingPositionEntry) {
                    Optional<SecurityEntryRowEntry> opt = Optional.of(underlyingPositionEntry);
                    underlyingPositionEntry = null;
                    return opt;
                }

                return Optional.empty();
            }
            return Optional.empty();
        } else {
            Date expirationDate = entry.getExpirationDate();
            // An unknown expiration date means no row for this entry exists.
            OptionExpirationHeaderRowEntry expiration = groupByExpiration.findByKey(expirationDate);
            if (null == expiration) return Optional.empty();
            Optional<SecurityEntryRowEntry> rowOpt = expiration.remove(entry);
            // The expiration header is discarded here only in the case where no row came out of it
            // and it holds no entries.
            if (!rowOpt.isPresent() && expiration.isEmpty()) {
                removeExpirationEntry(expiration);
            }
            return rowOpt;
        }
    }


    /**
     * Callers must pass an empty header, or IllegalStateException is thrown; the header is torn
     * down only if it was still registered under its date.
     */
    void removeExpirationEntry(OptionExpirationHeaderRowEntry expirationEntry) {
        if (!expirationEntry.isEmpty()) throw new IllegalStateException();
        if (groupByExpiration.removeByKey(expirationEntry.getExpirationDate())) {
            expirationEntry.tearDown();
        }
    }

    /**
     * Adds a row for the entry and returns it when a new row was created. Existing rows are
     * updated or left alone and give empty; new rows and new expiration headers are also appended
     * to sourceRows.
     */
    Optional<SecurityEntryRowEntry> addSecurityEntry(Quote quote, SecurityEntry entry,
            TheoPricingInput input,
            List<BasePortfolioRiskAnalysisRowEntry> sourceRows)
    {
        theoNetLiqChangeUpdater.schedule();
        if (entry.isUnderlyingLike()) {
            if (entry instanceof OrderEntryLeg) {
                OrderEntryLeg entryLeg = (OrderEntryLeg) entry;

                // The first underlying order leg creates the row; a later one replaces the leg
                // inside the existing row.
                if (null == underlyingOrderLegEntry) {
                    underlyingOrderLegEntry = new OrderEntryLegRowEntry(this, quote, entryLeg,input, null);
                    sourceRows.add(underlyingOrderLegEntry);
                    return Optional.of(underlyingOrderLegEntry);
                } else {
                    underlyingOrderLegEntry.updateOrderEntryLeg(entryLeg);
                    return Optional.empty();
                }
            } else if (entry instanceof PositionEntry) {
                // Only the first underlying position creates a row; later positions give empty and
                // leave the existing row unchanged.
                if (null == underlyingPositionEntry) {
                    underlyingPositionEntry = new PositionEntryRowEntry(this, quote, (PositionEntry) entry, input, null);
                    sourceRows.add(underlyingPositionEntry);
                    return Optional.of(underlyingPositionEntry);
                }

                return Optional.empty();
            }

            return Optional.empty();
        } else {
            // Non-underlying entries are filed under their expiration date.
            Date expirationDate = entry.getExpirationDate();
            boolean expirationExists = groupByExpiration.containsKey(expirationDate);
            // Entries that are neither positions nor order legs are dropped when their expiration
            // has no header yet, so they never cause a header to be created.
            boolean isValidSecurityEntry = (entry instanceof PositionEntry || entry instanceof OrderEntryLeg);
            if (!expirationExists && !isValidSecurityEntry) {
                return Optional.empty();
            }

            // Will create new expiry if needed
            OptionExpirationHeaderRowEntry expiration = groupByExpiration.findByKeyElseCreate(expirationDate);

            // A newly created header also becomes a source row, ahead of the entry rows the
            // expiration adds.
            if (!expirationExists) {
                sourceRows.add(expiration);
            }

            // The expiration decides whether a new row is made and appends it to sourceRows.
            return expiration.add(quote, entry, input, sourceRows);
        }
    }

    /**
     * Flipping expanded also re-sorts and re-filters the manager's rows through the listener
     * hooked in the constructor.
     */
    @JsMethod
    public void toggle() {
        setExpanded(!isExpanded());
    }

    @JsMethod
    public BouleBooleanProperty expandedProperty() {
        return expanded;
    }
    public boolean isExpanded() {
        return expanded.getValue();
    }
    public void setExpanded(boolean expanded) {
        this.expanded.setValue(expanded);
    }
    /**
     * True when neither underlying slot is filled and no expiration header remains;
     * updateTheoNetLiqChange skips recalculation in this state.
     */
    public boolean isEmpty() {
        return null == underlyingOrderLegEntry
            && null == underlyingPositionEntry
            && groupByExpiration.isEmpty();
    }

    public Collection<OptionExpirationHeaderRowEntry> getExpirationEntries() {
        return groupByExpiration;
    }

    /**
     * Removes the underlying order leg and every expiration's order legs and returns them;
     * expiration headers stay in place even when left empty.
     */
    public List<OrderEntryLegRowEntry> removeAllOrderEntryLegs() {
        theoNetLiqChangeUpdater.schedule();
        List<OrderEntryLegRowEntry> removed = new ArrayList<>();

        if (null != underlyingOrderLegEntry) {
            removed.add(underlyingOrderLegEntry);
            underlyingOrderLegEntry = null;
        }

        for (OptionExpirationHeaderRowEntry expirationEntry : groupByExpiration) {
            removed.addAll(expirationEntry.getOrderEntryLegRowEntries());
            // The expiration's own list is cleared in place after its rows are copied into
            // removed.
            expirationEntry.getOrderEntryLegRowEntries().clear();
        }

        return removed;
    }

    /**
     * Underlying-like legs clear the underlying slot; other legs are removed from their
     * expiration. Empty when no matching row exists.
     */
    public Optional<SecurityEntryRowEntry> removeOrderEntryLeg(OrderEntryLeg leg) {
        theoNetLiqChangeUpdater.schedule();
        if (leg.isUnderlyingLike()) {
            if (null != underlyingOrderLegEntry) {
                Optional<SecurityEntryRowEntry> opt = Optional.of(underlyingOrderLegEntry);
                underlyingOrderLegEntry = null;
                return opt;
            }

        } else {
            OptionExpirationHeaderRowEntry expirationEntry = groupByExpiration.findByKey(leg.getExpirationDate());
            if (null == expirationEntry) return Optional.empty();
            return expirationEntry.remove(leg);
        }
        return Optional.empty();
    }

    /**
     * Zero, one or two rows: the order leg first when present, then the position.
     */
    List<SecurityEntryRowEntry> getUnderlyingEntries() {
        List<SecurityEntryRowEntry> acc = new ArrayList<>(2);
        if (null != underlyingOrderLegEntry) {
            acc.add(underlyingOrderLegEntry);
        }
        if (null != underlyingPositionEntry) {
            acc.add(underlyingPositionEntry);
        }
        return acc;
    }

    PositionEntryRowEntry getUnderlyingPositionEntry() {
        return underlyingPositionEntry;
    }

    OrderEntryLegRowEntry getUnderlyingOrderLegEntry() {
        return underlyingOrderLegEntry;
    }

    /**
     * Number of entry rows in the group: the underlying slots that are filled plus each
     * expiration's count; expiration headers themselves are not counted.
     */
    int size() {
        int size = 0;
        if (null != underlyingOrderLegEntry) {
            size++;
        }
        if (null != underlyingPositionEntry) {
            size++;
        }
        for (OptionExpirationHeaderRowEntry expirationEntry : groupByExpiration) {
            size += expirationEntry.size();
        }
        return size;
    }
    /**
     * Looks up the row holding this position, or null when none does.
     */
    PositionEntryRowEntry find(PositionEntry entry) {
        if (entry.isUnderlyingLike()) {
            // Underlying-like positions return the single slot without comparing the entry.
            return underlyingPositionEntry;
        } else {
            OptionExpirationHeaderRowEntry expirationEntry = this.groupByExpiration.findByKey(entry.getExpirationDate());
            if (null == expirationEntry) return null;
            // Option rows are matched by equality of their security entry; the first match wins.
            return expirationEntry.getPositionEntryRowEntries().stream()
                    .filter(rowEntry -> rowEntry.getSecurityEntry().equals(entry))
                    .findFirst()
                    .orElse(null);
        }
    }

    /**
     * Same lookup as for positions, over the order leg rows.
     */
    OrderEntryLegRowEntry find(OrderEntryLeg entry) {
        if (entry.isUnderlyingLike()) {
            return underlyingOrderLegEntry;
        } else {
            OptionExpirationHeaderRowEntry expirationEntry = this.groupByExpiration.findByKey(entry.getExpirationDate());
            if (null == expirationEntry) return null;
            return expirationEntry.getOrderEntryLegRowEntries().stream()
                    .filter(rowEntry -> rowEntry.getSecurityEntry().equals(entry))
                    .findFirst()
                    .orElse(null);
        }
    }

    /**
     * Underlying-like entries return the underlying order leg slot; others are delegated to their
     * expiration, or empty when the date has no header.
     */
    Optional<OrderEntryLegRowEntry> findMatchingOrderLeg(SecurityEntry securityEntry) {
        if (securityEntry.isUnderlyingLike()) {
            return Optional.ofNullable(underlyingOrderLegEntry);
        } else {
            OptionExpirationHeaderRowEntry expirationEntry = this.groupByExpiration.findByKey(securityEntry.getExpirationDate());
            if (null == expirationEntry) return Optional.empty();
            return expirationEntry.findMatchingOrderLeg(securityEntry);
        }
    }

    /**
     * These delegate to the manager's table state, which is shared by all groups.
     */
    public Percent getGlobalImpliedVolatilityShiftValue() {
        return portfolioAnalysisManager.getTableState().getGlobalImpliedVolatilityShiftValue();
    }

    public Percent shiftImpliedVolatility(Percent unShiftedImpliedVolatility) {
        return portfolioAnalysisManager.getTableState().shiftImpliedVolatility(unShiftedImpliedVolatility);
    }
    public Percent unShiftImpliedVolatility(Percent shiftedImpliedVolatility) {
        return portfolioAnalysisManager.getTableState().unShiftImpliedVolatility(shiftedImpliedVolatility);
    }

    ReadOnlyProperty<Percent> globalImpliedVolatilityShiftValueProperty() {
        return portfolioAnalysisManager.getTableState().globalImpliedVolatilityShiftValueProperty();
    }
    ReadOnlyProperty<GlobalImpliedVolatilityShiftMode> globalImpliedVolatilityShiftModeProperty() {
        return portfolioAnalysisManager.getTableState().globalImpliedVolatilityShiftModeProperty();
    }

    RiskCalcBasisMode getRiskCalcBasisMode() {
        return portfolioAnalysisManager.getTableState().getRiskCalcBasisMode();
    }

    ReadOnlyProperty<RiskCalcBasisMode> riskCalcBasisModeProperty() {
        return portfolioAnalysisManager.getTableState().riskCalcBasisModeProperty();
    }

    /**
     * Packs this group into one underlying request: the asset type, the current editable last
     * price, the slice target percents and one request per row.
     */
    UnderlyingCalculationRequest buildUnderlyingCalculationRequest() {
        AssetType assetType = getUnderlyingSecurity().getAssetType();
        double underlyingPrice = getUnderlyingLastPrice();
        // One scenario per slice, as decimals in priceSlices order, so -12% is sent as -0.12.
        List<Double> scenarios = buildCalculationPriceSlices();
        List<PositionRequest> positionRequests = buildCalculationPositionRequests();
        return new UnderlyingCalculationRequest(
            getUnderlyingSecurity(), assetType, underlyingPrice, scenarios, positionRequests
        );
    }

    /**
     * Reads target percents, which updatePriceSliceTargetPercents refreshes before each request is
     * built.
     */
    private List<Double> buildCalculationPriceSlices() {
        return getPriceSlices().stream().map(it -> it.getTargetPercent().getDecimal())
            .collect(Collectors.toList());
    }

    /**
     * Expiration rows come first, then the underlying position, then the underlying order leg;
     * applyUnderlyingCalculationResponse relies on the position coming before the order leg.
     */
    private List<PositionRequest> buildCalculationPositionRequests() {
        List<PositionRequest> allPositionRequests = new ArrayList<>();

        for (OptionExpirationHeaderRowEntry expirationEntry : groupByExpiration) {
            List<PositionRequest> positionRequestList = expirationEntry.buildPositionRequests();
            allPositionRequests.addAll(positionRequestList);
        }

        if (underlyingPositionEntry != null) {
            PositionRequest positionRequest = underlyingPositionEntry.buildPositionRequest();
            allPositionRequests.add(positionRequest);
        }

        if (underlyingOrderLegEntry != null) {
            PositionRequest positionRequest = underlyingOrderLegEntry.buildPositionRequest();
            allPositionRequests.add(positionRequest);
        }

        return allPositionRequests;
    }

    /**
     * Routes each result to its cells: option-like results are looked up by symbol and slice
     * percent, and the others go to the underlying rows.
     */
    void applyUnderlyingCalculationResponse(UnderlyingCalculationResponse response) {
        Map<Tuple<String,Percent>,PriceSliceCell> optionPriceCellMap = buildOptionPriceCellMap();
        boolean underlyingPositionApplied = false;

        // Results that are not option-like are handled by position in the response.
        for (PositionResult positionResult: response.getPositionResults()) {
            if (positionResult.getInstrumentType().isOptionLike()) {
                applyOptionLikePositionResult(optionPriceCellMap, positionResult);
            } else if (underlyingPositionEntry != null && underlyingOrderLegEntry != null) {
                applyUnderlyingPositionResult(underlyingPositionApplied ? underlyingOrderLegEntry : underlyingPositionEntry, positionResult);
                underlyingPositionApplied = true;
            } else {
                applyUnderlyingPositionResult(positionResult);
            }
        }
    }

    /**
     * With at most one underlying row present, the result goes to whichever row exists, the
     * position first; with none, it is ignored.
     */
    private void applyUnderlyingPositionResult(PositionResult positionResult) {
        if (underlyingPositionEntry != null) {
            applyUnderlyingPositionResult(underlyingPositionEntry, positionResult);
        } else if (underlyingOrderLegEntry != null) {
            applyUnderlyingPositionResult(underlyingOrderLegEntry, positionResult);
        }
    }

    /**
     * Each scenario is matched back to a slice index, and the cell at that index in the row
     * receives it.
     */
    private void applyUnderlyingPositionResult(SecurityEntryRowEntry underlyingEntry, PositionResult positionResult) {
        for (ScenarioResult scenarioResult: positionResult.getScenarios()) {
            Tuple<Percent,Integer> sliceTargetPct = getSliceTargetPercent(scenarioResult.getScenarioPercent());
            PriceSliceCell cell = underlyingEntry.getPriceCell(sliceTargetPct.getSecond());
            applyScenarioResult(cell, scenarioResult);
        }
    }

    /**
     * Writes one scenario into a cell: the profit or loss becomes a GAIN cost, and delta, gamma,
     * theta and vega form the greeks.
     */
    private void applyScenarioResult(PriceSliceCell cell, ScenarioResult scenarioResult) {
        cell.setTheoNetLiqChange(Cost.create(scenarioResult.getProfitLoss(), CostEffect.GAIN));
        cell.setGreeksResult(new GreeksResult(
            scenarioResult.getDelta(),
            scenarioResult.getGamma(),
            scenarioResult.getTheta(),
            scenarioResult.getVega()
        ));
    }

    /**
     * Scenarios whose symbol and slice percent have no cell in the map are skipped.
     */
    private void applyOptionLikePositionResult(Map<Tuple<String, Percent>, PriceSliceCell> optionPriceCellMap, PositionResult positionResult) {
        for (ScenarioResult scenarioResult: positionResult.getScenarios()) {
            Percent percent = getSliceTargetPercent(scenarioResult.getScenarioPercent()).getFirst();
            Tuple<String, Percent> key = new Tuple<>(positionResult.getInstrumentSymbol(), percent);
            PriceSliceCell cell = optionPriceCellMap.get(key);
            if (cell != null) {
                applyScenarioResult(cell, scenarioResult);
            }
        }
    }

    /**
     * Finds the slice whose target percent lies within 0.001 of percent, both as decimals, and
     * returns it with its index; the first such slice wins. With the defaults, -0.1200004 matches
     * -12% at index 2.
     */
    private Tuple<Percent,Integer> getSliceTargetPercent(double percent) {
        for (int i=0; i<priceSlices.size(); i++) {
            Percent targetPercent = priceSlices.get(i).getTargetPercent();
            if (Math.abs(targetPercent.getDecimal() - percent) <= 0.001) {
                return new Tuple<>(targetPercent, i);
            }
        }

        // Reached when no slice is within the tolerance.
        return null;
    }

    /**
     * Indexes every option row's cells by the pair of security symbol and slice target percent,
     * which relies on Percent equality.
     */
    private Map<Tuple<String,Percent>,PriceSliceCell> buildOptionPriceCellMap() {
        Map<Tuple<String,Percent>,PriceSliceCell> map = new HashMap<>();
        for (OptionExpirationHeaderRowEntry exp : this.groupByExpiration) {
            exp.rowEntryStream().forEach(securityEntryRowEntry -> {
                String symbol = securityEntryRowEntry.getSecurity().getSymbol();
                for (int i=0; i<priceSlices.size(); i++) {
                    PriceSlice slice = priceSlices.get(i);
                    Tuple<String,Percent> key = new Tuple<>(symbol, slice.getTargetPercent());
                    // Later puts replace earlier ones, so if two rows share a symbol or two slices
                    // share a target percent, the last one visited keeps the key.
                    map.put(key, securityEntryRowEntry.getPriceCell(i));
                }
            });
        }
        return map;
    }
}
