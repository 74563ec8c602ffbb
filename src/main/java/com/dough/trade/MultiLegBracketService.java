package com.dough.trade;

import androidx.annotation.Nullable;

import com.dough.orderEntry.util.OrderEntryUtil;
import com.dough.pricing.PricingUtil;
import com.dough.trade.model.Cost;
import com.dough.trade.model.CostBuilder;
import com.dough.trade.model.FuturesContract;
import com.dough.trade.model.OrderEntry;
import com.dough.trade.model.OrderStatus;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.util.SecurityEntriesUtil;
import com.dough.trade.util.pricestep.PriceStepConfig;

import java.util.List;

import tasty.common.Percent;
import tasty.common.Quantity;

/**
 * Prices the closing orders of a bracket from the opening price per unit: a position bought (debit) takes its profit
 * above and stops below, one sold (credit) the other way round. A percent is of the opening price, so a 50% profit
 * of a credit closes at half the credit.
 */
public final class MultiLegBracketService {
    private MultiLegBracketService() {}

    /** For an order about to open, priced at its limit. */
    @Nullable
    public static BracketResult compute(Percent maxProfitPercent, Percent stopLossPercent, PriceStepConfig priceStepConfig,
                                        OrderEntry triggerOrder, Quantity notionalMultiplier, OrderEntry stopLossEntry) {
        return fromOpening(getOpeningCost(triggerOrder), maxProfitPercent, stopLossPercent, priceStepConfig,
            PriceStepConfig.isComplexOrder(triggerOrder), OrderEntryUtil.isStopLimit(stopLossEntry));
    }

    /** For positions held, priced at their cost per unit of the structure. */
    @Nullable
    public static BracketResult compute(Percent maxProfitPercent, Percent stopLossPercent, PriceStepConfig priceStepConfig,
                                        List<PositionEntry> positions, OrderEntry stopLossEntry) {
        if (positions.isEmpty()) {
            return null;
        }
        final CostBuilder cost = new CostBuilder();
        positions.forEach(position -> cost.adjust(PricingUtil.positionCost(position)));
        final double units = SecurityEntriesUtil.getDeliverableQuantityGcd(positions).toDouble()
            * FuturesContract.lookupNotionalMultiplier(positions).toDouble();
        return fromOpening(cost.toCost().divide(units), maxProfitPercent, stopLossPercent, priceStepConfig,
            positions.size() > 1, OrderEntryUtil.isStopLimit(stopLossEntry));
    }

    /** For a live order about to open, priced at its limit. */
    @Nullable
    public static BracketResult compute(Percent maxProfitPercent, Percent stopLossPercent, PriceStepConfig priceStepConfig,
                                        OrderStatus orderStatus, Quantity notionalMultiplier, OrderEntry stopLossEntry) {
        return fromOpening(orderStatus.getLimitCost(), maxProfitPercent, stopLossPercent, priceStepConfig,
            orderStatus.getEntryLegs().size() > 1, OrderEntryUtil.isStopLimit(stopLossEntry));
    }

    /** The percents of prices entered by hand, against the opening price per unit (else the current value). */
    @Nullable
    public static BracketResult computeByPrice(Cost profitLimit, double stopTriggerPrice, double stopLimitPrice, boolean stopLimit,
                                               PriceStepConfig priceStepConfig, @Nullable Cost currentValueGcd, @Nullable Cost openingCostGcd,
                                               Quantity deliverableQuantityGcd, Quantity notionalMultiplier) {
        final Cost opening = null != openingCostGcd && !openingCostGcd.isZero() ? openingCostGcd : currentValueGcd;
        if (null == opening || opening.isZero() || null == profitLimit) {
            return null;
        }
        final double open = opening.getValue();
        return new BracketResult(profitLimit, percentOf(profitLimit.getValue(), open), stopTriggerPrice,
            stopLimit ? stopLimitPrice : Double.NaN, percentOf(stopTriggerPrice, open));
    }

    /** The order's price per unit: its limit cost (null without a limit). */
    @Nullable
    public static Cost getOpeningCost(OrderEntry orderEntry) {
        return orderEntry.getLimitCost();
    }

    @Nullable
    private static BracketResult fromOpening(@Nullable Cost opening, @Nullable Percent maxProfitPercent, @Nullable Percent stopLossPercent,
                                             PriceStepConfig priceStepConfig, boolean complexOrder, boolean stopLimit) {
        if (null == opening || opening.isZero() || Double.isNaN(opening.getValue())
            || !Percent.isPresent(maxProfitPercent) || !Percent.isPresent(stopLossPercent)) {
            return null;
        }
        final double open = opening.getValue();
        final int side = opening.isDebit() ? 1 : -1;
        final double profitPrice = priceStepConfig.normalizeStep(Math.max(0, open * (1 + side * maxProfitPercent.getDecimal())), complexOrder);
        final double stopPrice = priceStepConfig.normalizeStep(Math.max(0, open * (1 - side * stopLossPercent.getDecimal())), complexOrder);
        return new BracketResult(Cost.create(profitPrice, opening.getEffect().getOpposite()), percentOf(profitPrice, open),
            stopPrice, stopLimit ? stopPrice : Double.NaN, percentOf(stopPrice, open));
    }

    private static Percent percentOf(double price, double open) {
        return Percent.fromDecimal(Math.abs(price - open) / open);
    }
}
