/*
 * Computes bracket results, a profit-taking order and a stop-loss order, for a set of source
 * securities. Each implementation supplies the percent-based calculation and the opening cost per
 * deliverable-quantity GCD. The single-entry overloads wrap the entry in a singleton list and call
 * the list versions. calculateWithPrice prefers the stop-loss entry's own trigger price and falls
 * back to the percent path when that price is not valid.
 */
package tasty.ui.orderentry.complex.bracket;

import androidx.annotation.NonNull;

import com.dough.orderEntry.util.OrderEntryUtil;
import com.dough.trade.BracketResult;
import com.dough.trade.MultiLegBracketService;
import com.dough.trade.model.ComplexOrderEntry;
import com.dough.trade.model.Cost;
import com.dough.trade.model.FuturesContract;
import com.dough.trade.model.OrderEntry;
import com.dough.trade.model.SecurityEntry;
import com.dough.trade.util.SecurityEntriesUtil;
import com.dough.trade.util.pricestep.PriceStepConfig;
import com.dough.trade.util.pricestep.PriceStepConfigUtil;

import java.util.Collections;
import java.util.List;

import tasty.common.Percent;
import tasty.common.Quantity;
import tasty.common.util.NumberUtil;

public interface BracketProfitabilityCalculator {

    default BracketResult calculateByPercent(SecurityEntry sourceEntry, OrderEntry closeAtProfitEntry, OrderEntry stopLossEntry, ComplexOrderEntry complexOrderEntry, Percent maxProfitPercent, Percent stopLossPercent) {
        return calculateByPercent(Collections.singletonList(sourceEntry), closeAtProfitEntry, stopLossEntry, complexOrderEntry, maxProfitPercent, stopLossPercent);
    }

    /**
     * Percent-based calculation that each source kind implements in its own way.
     */
    BracketResult calculateByPercent(List<SecurityEntry> sourceEntries, OrderEntry closeAtProfitEntry, OrderEntry stopLossEntry, ComplexOrderEntry complexOrderEntry, Percent maxProfitPercent, Percent stopLossPercent);

    default BracketResult calculateWithPrice(SecurityEntry sourceEntry, OrderEntry closeAtProfitEntry, OrderEntry stopLossEntry, ComplexOrderEntry complexOrderEntry, Percent maxProfitPercent, Percent stopLossPercent) {
        return calculateWithPrice(Collections.singletonList(sourceEntry), closeAtProfitEntry, stopLossEntry, complexOrderEntry, maxProfitPercent, stopLossPercent);
    }

    default BracketResult calculateWithPrice(List<SecurityEntry> sourceEntries, OrderEntry closeAtProfitEntry, OrderEntry stopLossEntry, ComplexOrderEntry complexOrderEntry, Percent maxProfitPercent, Percent stopLossPercent) {
        double stopTriggerPrice = stopLossEntry.getStopTriggerPrice();
        // Without a valid trigger price there is no price to compute from, so the percent targets
        // decide the result instead.
        if (!NumberUtil.isValid(stopTriggerPrice)) {
            return calculateByPercent(sourceEntries, closeAtProfitEntry, stopLossEntry, complexOrderEntry, maxProfitPercent, stopLossPercent);
        }

        // Passes the profit order's limit cost, the stop trigger and limit prices, whether the
        // stop is a stop-limit, the step config, the per-GCD current value and opening cost, the
        // deliverable quantity GCD and the notional multiplier. The current value is null unless
        // an implementation overrides getCurrentValueGcd.
        return MultiLegBracketService.computeByPrice(
                closeAtProfitEntry.getLimitCost(),
                stopTriggerPrice,
                stopLossEntry.getLimitPrice(),
                OrderEntryUtil.isStopLimit(stopLossEntry),
                getPriceStepConfig(closeAtProfitEntry),
                getCurrentValueGcd(sourceEntries),
                getOpeningCostGcd(sourceEntries),
                SecurityEntriesUtil.getDeliverableQuantityGcd(sourceEntries),
                FuturesContract.lookupNotionalMultiplier(sourceEntries)
        );
    }

    /**
     * Override point for the step config; the default derives it from the profit-taking entry.
     */
    default PriceStepConfig getPriceStepConfig(OrderEntry closeAtProfitEntry) {
        return PriceStepConfigUtil.determineConfig(closeAtProfitEntry);
    }

    @NonNull
    default Quantity getNotionalMultiplier(SecurityEntry entry) {
        return getNotionalMultiplier(Collections.singletonList(entry));
    }

    @NonNull
    default Quantity getNotionalMultiplier(List<SecurityEntry> entries) {
        // The notional multiplier is looked up across all entries and is declared non-null.
        return FuturesContract.lookupNotionalMultiplier(entries);
    }

    default Cost getOpeningCostGcd(SecurityEntry securityEntry) {
        return getOpeningCostGcd(Collections.singletonList(securityEntry));
    }

    /**
     * Opening cost per unit of the deliverable quantity GCD; implementations return null for
     * sources they cannot read.
     */
    Cost getOpeningCostGcd(List<SecurityEntry> securityEntries);

    default Cost getCurrentValueGcd(SecurityEntry sourceEntry) {
        return getCurrentValueGcd(Collections.singletonList(sourceEntry));
    }

    default Cost getCurrentValueGcd(List<SecurityEntry> sourceEntries) {
        // Current value is only known for positions, so the default yields null and callers must
        // accept a missing value.
        return null; //NO-OP
    }
}
