package com.dough.service;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dough.orderEntry.model.OrderEntryPricing;
import com.dough.trade.model.Cost;
import com.dough.trade.model.FuturesContract;
import com.dough.trade.model.OrderEntry;
import com.dough.trade.model.OrderEntryLeg;
import com.dough.trade.model.Quote;
import com.dough.trade.model.Security;
import com.dough.trade.util.pricestep.PriceStepConfig;

import java.util.List;
import java.util.Map;

import tasty.common.util.Tuple;

/** Prices orders from their legs' quotes. */
public final class OrderEntryPricingService {
    private OrderEntryPricingService() {
    }

    /** The mid, natural and opposite prices of the order, per unit, and its total at the limit. */
    @NonNull
    public static OrderEntryPricing calculate(@Nullable OrderEntry orderEntry, @NonNull Map<Security, ? extends Quote> quotes,
                                              @Nullable PriceStepConfig priceStepConfig) {
        return OrderEntryPricing.calculate(orderEntry, quotes, priceStepConfig);
    }

    /**
     * What the legs cost traded at the market: a bought leg at its ask, a sold one at its bid, times its quantity and
     * multiplier (notional for futures). Null while a leg lacks its quote or price.
     */
    @Nullable
    public static Cost estimateTotalCostMarket(@NonNull List<Tuple<OrderEntryLeg, Quote>> legs) {
        double total = 0;
        for (Tuple<OrderEntryLeg, Quote> leg : legs) {
            final OrderEntryLeg entryLeg = leg.getFirst();
            final Quote quote = leg.getSecond();
            if (null == entryLeg || null == quote || null == entryLeg.getAction() || null == entryLeg.getQuantity()) {
                return null;
            }
            final boolean buy = entryLeg.getAction().isLong();
            final double price = buy ? quote.getAsk() : quote.getBid();
            if (Double.isNaN(price)) {
                return null;
            }
            final Security security = entryLeg.getSecurity();
            final double multiplier = security.getAssetType().isUnderlyingFutures()
                    ? FuturesContract.lookupNotionalMultiplier(security).toDouble() : security.getMultiplier();
            total += (buy ? -1 : 1) * price * entryLeg.getQuantity().toDouble() * multiplier;
        }
        return Cost.fromSigned(total);
    }
}
