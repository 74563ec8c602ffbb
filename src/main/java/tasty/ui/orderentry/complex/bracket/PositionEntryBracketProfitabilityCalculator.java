/*
 * Bracket calculator for existing positions. Percent results are computed from every PositionEntry
 * among the sources. Opening cost and current value are given per unit: a lone position reports
 * its own per-quantity figure, while several entries are aggregated and divided by the GCD of
 * their deliverable quantities. calculateGcdStats bundles per-unit and total cost and value into
 * GcdStats, and accumulates position statistics when there is more than one entry.
 */
package tasty.ui.orderentry.complex.bracket;

import com.dough.trade.BracketResult;
import com.dough.trade.MultiLegBracketService;
import com.dough.trade.model.ComplexOrderEntry;
import com.dough.trade.model.Cost;
import com.dough.trade.model.OrderEntry;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.model.SecurityEntry;
import com.dough.trade.position.SimplePositionStatisticsAcc;
import com.dough.trade.position.SummaryPositionStatistics;
import com.dough.trade.util.SecurityEntriesUtil;

import java.util.List;
import java.util.stream.Stream;

import tasty.common.Percent;
import tasty.common.Quantity;
import tasty.common.util.LambdaUtil;

public enum PositionEntryBracketProfitabilityCalculator implements BracketProfitabilityCalculator {
    INSTANCE;

    @Override
    public BracketResult calculateByPercent(List<SecurityEntry> sourceEntries, OrderEntry closeAtProfitEntry, OrderEntry stopLossEntry, ComplexOrderEntry complexOrderEntry, Percent maxProfitPercent, Percent stopLossPercent) {
        return MultiLegBracketService.compute(
            maxProfitPercent,
            stopLossPercent,
            getPriceStepConfig(closeAtProfitEntry),
            toPositionEntries(sourceEntries).collect(LambdaUtil.toArrayList(sourceEntries)),
            stopLossEntry
        );
    }

    @Override
    public Cost getOpeningCostGcd(List<SecurityEntry> securityEntries) {
        // A single position already knows its per-quantity cost, so no aggregation is needed.
        if (securityEntries.size() == 1) {
            SecurityEntry securityEntry = securityEntries.get(0);
            if (securityEntry instanceof PositionEntry) {
                PositionEntry positionEntry = (PositionEntry) securityEntry;
                return positionEntry.getCostPerQuantity();
            }
        }

        // For example, legs with deliverable quantities 2 and 4 have a GCD of 2, so an aggregated
        // cost of 800 becomes 400 per GCD unit.
        Quantity deliverableQuantityGcd = SecurityEntriesUtil.getDeliverableQuantityGcd(securityEntries);
        return SecurityEntriesUtil.aggregateCost(toPositionEntries(securityEntries), PositionEntry::getCost).divide(deliverableQuantityGcd);
    }

    @Override
    public Cost getCurrentValueGcd(List<SecurityEntry> securityEntries) {
        // Mirrors getOpeningCostGcd, but uses current value instead of cost.
        if (securityEntries.size() == 1) {
            SecurityEntry securityEntry = securityEntries.get(0);
            if (securityEntry instanceof PositionEntry) {
                PositionEntry positionEntry = (PositionEntry) securityEntry;
                return positionEntry.getCurrentValuePerQuantity();
            }
        }

        Quantity deliverableQuantityGcd = SecurityEntriesUtil.getDeliverableQuantityGcd(securityEntries);
        return SecurityEntriesUtil.aggregateCost(toPositionEntries(securityEntries), PositionEntry::getCurrentValue).divide(deliverableQuantityGcd);
    }

    /**
     * Holds per-quantity and total figures for both current value and cost, all fixed at
     * construction.
     */
    public static class GcdStats {
        public final Cost currentValuePerQuantity;
        public final Cost currentValue;
        public final Cost costPerQuantity;
        public final Cost cost;
        
        GcdStats(Cost currentValuePerQuantity, Cost currentValue, Cost costPerQuantity, Cost cost) {
            this.currentValuePerQuantity = currentValuePerQuantity;
            this.currentValue = currentValue;
            this.costPerQuantity = costPerQuantity;
            this.cost = cost;
        }
    }

    public static GcdStats calculateGcdStats(List<SecurityEntry> securityEntries) {
        // A lone position supplies all four figures directly, which skips the statistics
        // accumulation.
        if (securityEntries.size() == 1) {
            SecurityEntry securityEntry = securityEntries.get(0);
            if (securityEntry instanceof PositionEntry) {
                PositionEntry positionEntry = (PositionEntry) securityEntry;
                return new GcdStats(
                    positionEntry.getCurrentValuePerQuantity(),
                    positionEntry.getCurrentValue(),
                    positionEntry.getCostPerQuantity(),
                    positionEntry.getCost()
                );
            }
        }
        
        // Every PositionEntry is added once with a factor of 1, and entries of other types
        // contribute nothing.
        SimplePositionStatisticsAcc positionStatistics = SimplePositionStatisticsAcc.singleUnderlying();
        for (SecurityEntry entry : securityEntries) {
            if (entry instanceof PositionEntry) {
                PositionEntry positionEntry = (PositionEntry) entry;
                positionStatistics.adjust(positionEntry, 1);
            }
        }
        // The summary is keyed on the first entry's security, so the list must not be empty even
        // when no entry is a position.
        SummaryPositionStatistics summary = new SummaryPositionStatistics(securityEntries.get(0).getSecurity());
        positionStatistics.apply(summary);
        return new GcdStats(
            summary.getCurrentValuePerQuantity(),
            summary.getCurrentValue(),
            summary.getCostPerQuantity(),
            summary.getCost()
        );
    }

    /**
     * Returns a new lazy stream on every call, so each caller gets its own filtered pass over the
     * list.
     */
    private static Stream<PositionEntry> toPositionEntries(List<SecurityEntry> securityEntries) {
        return securityEntries.stream().filter(entry -> entry instanceof PositionEntry).map(entry -> (PositionEntry) entry);
    }


}
