package com.dough.ui.orderEntry.activetrader;

import androidx.annotation.Nullable;

import com.dough.trade.model.OrderEntry;
import com.dough.trade.model.OrderEntryLeg;
import com.dough.trade.model.OrderType;
import com.dough.trade.model.Quote;
import com.dough.trade.util.pricestep.PriceStepConfig;

import tasty.common.util.NumberUtil;

/** The price an active-trader order follows while unlocked: the market, offset by a number of ticks. */
public final class ActiveTraderPricingState {
    private ActiveTraderPricingState() {
    }

    /**
     * Prices the single-leg order {@code ticks} ticks away from the quote's mid (or last): a limit rests below the
     * market to buy and above it to sell, a stop triggers above the market to buy and below it to sell (a stop
     * limit at its trigger).
     */
    public static void updatePrice(@Nullable OrderEntry orderEntry, @Nullable Quote quote, @Nullable PriceStepConfig priceStepConfig,
                                   int ticks) {
        if (null == orderEntry || null == quote || null == priceStepConfig) {
            return;
        }
        final OrderEntryLeg leg = orderEntry.getFirstLeg();
        final double market = quote.getMidOrLast();
        if (null == leg || null == leg.getAction() || !NumberUtil.isReal(market)) {
            return;
        }
        final boolean buy = leg.getAction().isLong();
        final double base = priceStepConfig.normalizeStep(market, false);
        final OrderType orderType = orderEntry.getOrderType();
        if (OrderType.isStopLike(orderType)) {
            final double trigger = offset(priceStepConfig, base, ticks, buy);
            orderEntry.setStopTriggerPrice(trigger);
            if (OrderType.STOP_LIMIT == orderType) {
                orderEntry.setLimitPrice(trigger);
            }
        } else if (OrderType.isLimitLike(orderType)) {
            orderEntry.setLimitPrice(offset(priceStepConfig, base, ticks, !buy));
        }
    }

    private static double offset(PriceStepConfig priceStepConfig, double base, int ticks, boolean up) {
        if (ticks <= 0) {
            return Math.max(base, priceStepConfig.getLowestPrice());
        }
        return up ? priceStepConfig.increment(base, false, ticks) : priceStepConfig.decrement(base, false, ticks);
    }
}
