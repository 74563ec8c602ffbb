package com.dough.math.util;

import androidx.annotation.Nullable;

import com.dough.trade.model.Cost;
import com.dough.trade.model.CostEffect;

/** An equation whose value is a gain or loss: credit positive, debit negative. */
public interface GainCostEquation extends Equation {
    /** Values closer to zero than this are "no cost". */
    double ZERO_TOLERANCE = 1e-6;

    @Nullable
    Cost calcCost(double x);

    @Override
    default double apply(double x) {
        final Cost cost = calcCost(x);
        return null == cost ? Double.NaN : toValue(cost.getValue(), cost.getEffect());
    }

    static double toValue(double value, @Nullable CostEffect effect) {
        return CostEffect.DEBIT == effect ? -value : value;
    }

    static CostEffect toCostEffect(double value) {
        if (value > ZERO_TOLERANCE) {
            return CostEffect.CREDIT;
        }
        return value < -ZERO_TOLERANCE ? CostEffect.DEBIT : CostEffect.NO_COST;
    }
}
