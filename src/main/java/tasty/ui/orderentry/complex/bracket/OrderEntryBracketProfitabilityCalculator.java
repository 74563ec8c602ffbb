/*
 * Bracket calculator for an order that is still being entered. The percent result is built from
 * the complex order's trigger order. The opening cost is read from the order entry behind the
 * first source leg.
 */
package tasty.ui.orderentry.complex.bracket;

import com.dough.trade.BracketResult;
import com.dough.trade.MultiLegBracketService;
import com.dough.trade.model.ComplexOrderEntry;
import com.dough.trade.model.Cost;
import com.dough.trade.model.OrderEntry;
import com.dough.trade.model.OrderEntryLeg;
import com.dough.trade.model.SecurityEntry;
import com.dough.trade.util.pricestep.PriceStepConfig;
import com.dough.trade.util.pricestep.PriceStepConfigUtil;

import java.util.List;

import tasty.common.Percent;

public enum OrderEntryBracketProfitabilityCalculator implements BracketProfitabilityCalculator {
    INSTANCE;

    @Override
    public BracketResult calculateByPercent(List<SecurityEntry> sourceEntries, OrderEntry closeAtProfitEntry, OrderEntry stopLossEntry, ComplexOrderEntry complexOrderEntry, Percent maxProfitPercent, Percent stopLossPercent) {
        // Expects the trigger order to be an OrderEntry, because the cast fails for any other
        // type.
        return MultiLegBracketService.compute(
            maxProfitPercent,
            stopLossPercent,
            getPriceStepConfig(closeAtProfitEntry),
            (OrderEntry) complexOrderEntry.getTriggerOrder(),
            getNotionalMultiplier(sourceEntries),
            stopLossEntry
        );
    }

    @Override
    public Cost getOpeningCostGcd(List<SecurityEntry> securityEntries) {
        // Only the first entry is consulted, and an empty list throws here.
        SecurityEntry securityEntry = securityEntries.get(0);
        // A source that is not an order-entry leg, or a leg without an order entry, gives no
        // opening cost and yields null.
        if (!(securityEntry instanceof OrderEntryLeg)) {
            return null;
        }

        OrderEntry orderEntry = ((OrderEntryLeg) securityEntry).getOrderEntry();
        if (null == orderEntry) {
            return null;
        }

        return MultiLegBracketService.getOpeningCost(orderEntry);
    }

    /**
     * Same result as the interface default: the config is derived from the profit-taking entry.
     */
    @Override
    public PriceStepConfig getPriceStepConfig(OrderEntry closeAtProfitEntry) {
        return PriceStepConfigUtil.determineConfig(closeAtProfitEntry);
    }

}
