/*
 * Bracket calculator for an existing order status. Both the percent result and the opening cost
 * are taken from the order status held by the first source leg, and the opening cost is that
 * status's limit cost.
 */
package tasty.ui.orderentry.complex.bracket;

import com.dough.trade.BracketResult;
import com.dough.trade.MultiLegBracketService;
import com.dough.trade.model.ComplexOrderEntry;
import com.dough.trade.model.Cost;
import com.dough.trade.model.OrderEntry;
import com.dough.trade.model.OrderStatusLeg;
import com.dough.trade.model.SecurityEntry;

import java.util.List;

import tasty.common.Percent;

public enum OrderStatusBracketProfitabilityCalculator implements BracketProfitabilityCalculator {
    INSTANCE;

    @Override
    public BracketResult calculateByPercent(List<SecurityEntry> sourceEntries, OrderEntry closeAtProfitEntry, OrderEntry stopLossEntry, ComplexOrderEntry complexOrderEntry, Percent maxProfitPercent, Percent stopLossPercent) {
        // The percent path requires the first entry to be an OrderStatusLeg; any other type fails
        // the cast, and later entries are ignored.
        OrderStatusLeg orderStatusLeg = (OrderStatusLeg) sourceEntries.get(0);
        return MultiLegBracketService.compute(
            maxProfitPercent,
            stopLossPercent,
            getPriceStepConfig(closeAtProfitEntry),
            orderStatusLeg.getOrderStatus(),
            getNotionalMultiplier(sourceEntries),
            stopLossEntry
        );
    }

    @Override
    public Cost getOpeningCostGcd(List<SecurityEntry> securityEntries) {
        // Here a non-status first entry yields null instead of failing, so the price path can
        // still run with a missing cost.
        SecurityEntry securityEntry = securityEntries.get(0);
        if (!(securityEntry instanceof OrderStatusLeg)) {
            return null;
        }

        OrderStatusLeg orderStatusLeg = (OrderStatusLeg) securityEntry;
        return orderStatusLeg.getOrderStatus().getLimitCost();
    }


}
