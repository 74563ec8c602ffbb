package com.dough.trade;

import com.dough.trade.model.Cost;

import java.util.Objects;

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

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof BracketResult)) {
            return false;
        }
        final BracketResult that = (BracketResult) o;
        return Objects.equals(this.profitLimit, that.profitLimit) && Objects.equals(this.profitPercent, that.profitPercent)
                && Double.compare(this.stopLossTrigger, that.stopLossTrigger) == 0
                && Double.compare(this.stopLossLimit, that.stopLossLimit) == 0
                && Objects.equals(this.stopLossPercent, that.stopLossPercent);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.profitLimit, this.profitPercent, this.stopLossTrigger, this.stopLossLimit, this.stopLossPercent);
    }
}
