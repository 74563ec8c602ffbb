package com.dough.trade;

import com.dough.trade.model.Cost;

import tasty.common.Percent;

/**
 * The closing orders of a bracket: a limit to take the profit and a stop (with its limit, NaN for a stop market)
 * to cut the loss, with the percents of the opening price they stand for.
 */
public class BracketResult {
    public final Cost profitLimit;
    public final Percent profitPercent;
    public final double stopLossTrigger;
    public final double stopLossLimit;
    public final Percent stopLossPercent;

    public BracketResult(Cost profitLimit, Percent profitPercent, double stopLossTrigger, double stopLossLimit, Percent stopLossPercent) {
        this.profitLimit = profitLimit;
        this.profitPercent = profitPercent;
        this.stopLossTrigger = stopLossTrigger;
        this.stopLossLimit = stopLossLimit;
        this.stopLossPercent = stopLossPercent;
    }
}
