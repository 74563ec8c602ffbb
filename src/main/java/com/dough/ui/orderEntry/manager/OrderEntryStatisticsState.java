/*
 * Keeps the greeks, extrinsic value, profitability and probabilities of profit of the tracked
 * order. Market changes, structure changes and changes to the current order's limit cost each
 * schedule update through a Throttle on the run loop, set to 33 ms. update reads the order and
 * quotes from MarketChangedTracker, sums the per-leg figures, weights delta by beta against the
 * SPY quote, and then recomputes profitability and one POP per PopExpiration. Values are published
 * through Boule properties, and the POPs through a map keyed by expiration.
 */
package com.dough.ui.orderEntry.manager;

import androidx.annotation.Nullable;

import com.dough.boule.BouleDoubleProperty;
import com.dough.boule.BouleDoubleReadOnlyProperty;
import com.dough.boule.BouleObject;
import com.dough.boule.BouleProperty;
import com.dough.boule.BouleReadOnlyWrapperProperty;
import com.dough.boule.ChangeEvent;
import com.dough.boule.Key;
import com.dough.boule.Observer;
import com.dough.boule.ReadOnlyProperty;
import com.dough.orderEntry.util.OrderEntryUtil;
import com.dough.pop.PopService;
import com.dough.profitability.ProfitabilityResult;
import com.dough.profitability.ProfitabilityService;
import com.dough.service.QuoteService;
import com.dough.trade.model.AssetType;
import com.dough.trade.model.OptionQuote;
import com.dough.trade.model.OrderEntry;
import com.dough.trade.model.OrderEntryLeg;
import com.dough.trade.model.Quote;
import com.dough.trade.model.Security;
import com.dough.trade.model.UnderlyingQuote;
import com.dough.ui.orderEntry.MarketChangedTracker;
import com.dough.ui.orderEntry.StructureChangedTracker;

import dagger.Reusable;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

import javax.inject.Inject;

import tasty.common.Percent;
import tasty.common.util.NumberUtil;
import tasty.runloop.RunLoop;
import tasty.runloop.Throttle;

/**
 * The statistics of the order being built, from its legs' quotes: its greeks (delta also weighted by beta against
 * SPY), the extrinsic value it trades, its profitability at expiration and its probabilities of profit.
 */
@Reusable
public class OrderEntryStatisticsState extends BouleObject implements OrderEntryProfitabilityState {
    public enum Property implements Key {
        extrinsicValue, totalDelta, totalBetaWeightedDelta, totalTheta, totalGamma, totalVega
    }

    /**
     * Benchmark for beta weighting; its quote is taken once in the constructor and reused by every
     * update.
     */
    private static final Security SPY = new Security("SPY", AssetType.STOCK);

    private final RunLoop runLoop;
    private final MarketChangedTracker marketChangedTracker;
    private final ProfitabilityService profitabilityService;
    private final PopService popService;
    private final Quote spyQuote;
    private final Throttle updater;

    private final BouleReadOnlyWrapperProperty<Double> extrinsicValue = new BouleReadOnlyWrapperProperty<>(this, Property.extrinsicValue);
    private final BouleDoubleProperty totalDelta = new BouleDoubleProperty(this, Property.totalDelta, 0);
    private final BouleDoubleProperty totalBetaWeightedDelta = new BouleDoubleProperty(this, Property.totalBetaWeightedDelta, 0);
    private final BouleDoubleProperty totalTheta = new BouleDoubleProperty(this, Property.totalTheta, 0);
    private final BouleDoubleProperty totalGamma = new BouleDoubleProperty(this, Property.totalGamma, 0);
    private final BouleDoubleProperty totalVega = new BouleDoubleProperty(this, Property.totalVega, 0);
    private final BouleReadOnlyWrapperProperty<ProfitabilityResult> profitabilityResult =
            new BouleReadOnlyWrapperProperty<>(this, OrderEntryProfitabilityState.Property.profitabilityResult);
    /**
     * One property per PopExpiration, filled in the constructor, so updateProfitability can
     * iterate the map and the getters can read from it directly.
     */
    private final Map<PopService.PopExpiration, BouleProperty<Percent>> pops = new EnumMap<>(PopService.PopExpiration.class);

    @Inject
    public OrderEntryStatisticsState(RunLoop runLoop, QuoteService quoteService, MarketChangedTracker marketChangedTracker,
                                     StructureChangedTracker structureChangedTracker, OrderEntryManager orderEntryManager,
                                     ProfitabilityService profitabilityService, PopService popService) {
        this.runLoop = runLoop;
        this.marketChangedTracker = marketChangedTracker;
        this.profitabilityService = profitabilityService;
        this.popService = popService;
        this.pops.put(PopService.PopExpiration.LEG_EXPIRATION, new BouleProperty<>(this, OrderEntryProfitabilityState.Property.pop));
        this.pops.put(PopService.PopExpiration.FIFTEEN_DAYS, new BouleProperty<>(this, OrderEntryProfitabilityState.Property.pop15));
        this.pops.put(PopService.PopExpiration.THIRTY_DAYS, new BouleProperty<>(this, OrderEntryProfitabilityState.Property.pop30));
        this.pops.put(PopService.PopExpiration.FORTY_FIVE_DAYS, new BouleProperty<>(this, OrderEntryProfitabilityState.Property.pop45));
        this.pops.put(PopService.PopExpiration.SIXTY_DAYS, new BouleProperty<>(this, OrderEntryProfitabilityState.Property.pop60));
        this.spyQuote = quoteService.getQuote(SPY);
        // Every trigger below goes through this throttle rather than calling update directly.
        this.updater = new Throttle(runLoop, 33L, this::update);
        marketChangedTracker.addObserver(event -> this.updater.schedule());
        structureChangedTracker.addObserver(event -> this.updater.schedule());
        // the profitability follows the limit price of whichever order is current
        final Observer<ChangeEvent> limitObserver = event -> this.updater.schedule();
        // The limit observer moves with the current order: it is removed from the outgoing order
        // and added to the incoming one, so only the current order's limit cost triggers updates.
        orderEntryManager.orderEntryProperty().addListener((before, after) -> {
            if (null != before) {
                before.removeObserver(OrderEntry.Property.limitCost, limitObserver);
            }
            if (null != after) {
                after.addObserver(OrderEntry.Property.limitCost, limitObserver);
            }
        });
        // The listener fires only on later changes, so the order present at construction is
        // observed here.
        final OrderEntry current = orderEntryManager.getOrderEntry();
        if (null != current) {
            current.addObserver(OrderEntry.Property.limitCost, limitObserver);
        }
        // First computation, so the values are filled before any change arrives.
        this.updater.schedule();
    }

    private void update() {
        // The order and quotes come from the market tracker, so the figures match the quotes that
        // tracker holds.
        final OrderEntry orderEntry = this.marketChangedTracker.getOrderEntry();
        final UnderlyingQuote underlyingQuote = this.marketChangedTracker.getUnderlyingStockQuote();
        double delta = 0;
        double theta = 0;
        double gamma = 0;
        double vega = 0;
        Double extrinsic = null;
        // An empty order leaves every greek at zero and extrinsic at null.
        if (!OrderEntryUtil.isEmpty(orderEntry)) {
            for (OrderEntryLeg leg : orderEntry.getLegs()) {
                // Legs without an action have no sign and are left out of every total.
                if (null == leg.getAction()) {
                    continue;
                }
                // Signed size: positive for long, negative for short, scaled by the deliverable
                // quantity. For example, a short leg delivering 100 gives -100.
                final double size = (leg.getAction().isLong() ? 1 : -1) * leg.getDeliverableQuantity().toDouble();
                // A non-option leg adds its size to delta, one delta per unit, and adds no other
                // greek.
                if (!leg.isOptionLike()) {
                    delta += size;
                    continue;
                }
                final OptionQuote quote = this.marketChangedTracker.getOptionQuote(leg.getSecurity());
                // An option leg without a quote is left out of all the totals.
                if (null == quote) {
                    continue;
                }
                delta += size * quote.getDelta();
                theta += size * quote.getTheta();
                gamma += size * quote.getGamma();
                vega += size * quote.getVega();
                // Extrinsic value stays null until some leg's quote has a real value, so that "no
                // data" is kept apart from zero.
                if (NumberUtil.isReal(quote.getExtrinsic())) {
                    extrinsic = (null == extrinsic ? 0 : extrinsic) + size * quote.getExtrinsic();
                }
            }
        }
        this.totalDelta.setValue(delta);
        // The weighted delta is computed from the summed delta, not leg by leg.
        this.totalBetaWeightedDelta.setValue(betaWeighted(delta, underlyingQuote));
        this.totalTheta.setValue(theta);
        this.totalGamma.setValue(gamma);
        this.totalVega.setValue(vega);
        this.extrinsicValue.set(extrinsic);
        updateProfitability(orderEntry, underlyingQuote);
    }

    /** Delta in SPY shares: delta times beta times the underlying's price over SPY's. */
    private double betaWeighted(double delta, @Nullable UnderlyingQuote underlyingQuote) {
        // NaN marks the weighted delta as unavailable when either quote is missing.
        if (null == underlyingQuote || null == this.spyQuote) {
            return Double.NaN;
        }
        final double beta = underlyingQuote.getBeta();
        final double price = underlyingQuote.getLastOrMid();
        final double spyPrice = this.spyQuote.getLastOrMid();
        // For example, delta 50, beta 1.2, price 200 and SPY at 400 give 50 × 1.2 × 200 / 400 = 30
        // SPY shares; a zero or negative SPY price gives NaN instead of dividing.
        return NumberUtil.isReal(beta) && NumberUtil.isReal(price) && spyPrice > 0 ? delta * beta * price / spyPrice : Double.NaN;
    }

    private void updateProfitability(@Nullable OrderEntry orderEntry, @Nullable UnderlyingQuote underlyingQuote) {
        // An empty order clears the profitability and every POP, so no figures from an earlier
        // order remain.
        if (OrderEntryUtil.isEmpty(orderEntry)) {
            this.profitabilityResult.set(null);
            this.pops.values().forEach(pop -> pop.set(null));
            return;
        }
        // The calculation runs on a copy of the tracker's quote map.
        final ProfitabilityResult result = this.profitabilityService.calculate(orderEntry, this.marketChangedTracker.getQuotesMapCopy(),
                Collections.emptyMap(), null);
        this.profitabilityResult.set(result);
        // The time is taken once from the run loop, so every POP of one update uses the same
        // moment.
        final long now = this.runLoop.getCurrentTimeMillis();
        // Each PopExpiration computes its POP from the same profitability result, and only the
        // first value of each returned pair is kept.
        this.pops.forEach((expiration, pop) -> pop.set(
                this.popService.calcFromProfitabilityResult(result, orderEntry.getEntryLegs(), underlyingQuote, expiration, now).getFirst()));
    }

    // region statistics
    /** Null when no leg's quote has one. */
    @Nullable
    public Double getExtrinsicValue() {
        return this.extrinsicValue.get();
    }

    public double getTotalDelta() {
        return this.totalDelta.getValue();
    }

    public double getTotalBetaWeightedDelta() {
        return this.totalBetaWeightedDelta.getValue();
    }

    public double getTotalTheta() {
        return this.totalTheta.getValue();
    }

    /**
     * Unlike delta and theta, gamma and vega are returned as read-only properties rather than as
     * plain values.
     */
    public BouleDoubleReadOnlyProperty getTotalGamma() {
        return this.totalGamma.getReadOnlyProperty();
    }

    public BouleDoubleReadOnlyProperty getTotalVega() {
        return this.totalVega.getReadOnlyProperty();
    }
    // endregion

    // region profitability
    @Override
    public ProfitabilityResult getProfitabilityResult() {
        return this.profitabilityResult.get();
    }

    @Override
    public ReadOnlyProperty<ProfitabilityResult> profitabilityResultProperty() {
        return this.profitabilityResult.getReadOnlyProperty();
    }

    @Override
    public Percent getPop() {
        return this.pops.get(PopService.PopExpiration.LEG_EXPIRATION).get();
    }

    @Override
    public Percent getPop15() {
        return this.pops.get(PopService.PopExpiration.FIFTEEN_DAYS).get();
    }

    @Override
    public Percent getPop30() {
        return this.pops.get(PopService.PopExpiration.THIRTY_DAYS).get();
    }

    @Override
    public Percent getPop45() {
        return this.pops.get(PopService.PopExpiration.FORTY_FIVE_DAYS).get();
    }

    @Override
    public Percent getPop60() {
        return this.pops.get(PopService.PopExpiration.SIXTY_DAYS).get();
    }
    // endregion
}
