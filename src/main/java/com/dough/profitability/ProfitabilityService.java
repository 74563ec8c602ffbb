package com.dough.profitability;

import androidx.annotation.Nullable;

import com.dough.orderEntry.util.OrderEntryUtil;
import com.dough.pricing.PricingUtil;
import com.dough.trade.model.Cost;
import com.dough.trade.model.CostBuilder;
import com.dough.trade.model.FuturesContract;
import com.dough.trade.model.OrderEntry;
import com.dough.trade.model.OrderEntryLeg;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.model.Quote;
import com.dough.trade.model.Security;
import com.dough.trade.model.SecurityEntry;

import dagger.Reusable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import tasty.common.Quantity;

/** The profitability at expiration of positions together with an order on them. */
@Reusable
public class ProfitabilityService {
    @Inject
    public ProfitabilityService() {
    }

    /**
     * Positions held plus the order's legs (a closing leg offsets its position), against what the positions cost,
     * what the order pays or receives (its limit, else the legs' mid prices) and the gain already realized.
     */
    public ProfitabilityResult calculate(OrderEntry order, Map<Security, Quote> quotes, Map<Security, PositionEntry> positions,
                                         @Nullable Cost realizedGain) {
        if (null == order) {
            return ProfitabilityResult.CANNOT_CALCULATE;
        }
        final List<SecurityEntry> entries = new ArrayList<>(positions.values());
        entries.addAll(order.getEntryLegs());
        final Quantity notional = FuturesContract.lookupNotionalMultiplier(entries);

        final CostBuilder cost = new CostBuilder(realizedGain);
        for (PositionEntry position : positions.values()) {
            cost.adjust(PricingUtil.positionCost(position));
        }
        final Cost orderCost = OrderEntryUtil.isEmpty(order) ? Cost.ZERO : OrderEntryUtil.getTotalCost(order);
        if (null != orderCost) {
            cost.adjust(orderCost);
        } else {
            for (OrderEntryLeg leg : order.getEntryLegs()) {
                final Quote quote = quotes.get(leg.getSecurity());
                if (null == quote || Double.isNaN(quote.getMidOrLast())) {
                    return ProfitabilityResult.CANNOT_CALCULATE;
                }
                cost.adjust(Cost.create(quote.getMidOrLast(), leg.getCostEffect()).multiply(leg.getDeliverableQuantity()).multiply(notional));
            }
        }
        return ProfitabilityResult.calculate(entries, cost.toCost(), notional);
    }
}
