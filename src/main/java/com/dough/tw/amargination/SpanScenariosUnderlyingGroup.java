package com.dough.tw.amargination;

import com.dough.boule.BouleObject;
import com.dough.trade.model.Cost;
import com.dough.util.NumberFormatUtil;

import java.util.List;

import tasty.common.Percent;

/** The SPAN scenario profits/losses of the futures positions of one underlying, and the requirement they set. */
public class SpanScenariosUnderlyingGroup extends BouleObject {
    private final String underlyingSymbol;
    private final InitialRequirementFormula initialRequirementFormula;
    private final Percent volatilityScanRange;
    private final List<Double> scenarioProfitLoss;

    /** The initial requirement: the largest scenario loss of the group. */
    public static class InitialRequirementFormula {
        private final Cost initialRequirement;

        InitialRequirementFormula(Cost initialRequirement) {
            this.initialRequirement = initialRequirement;
        }

        public String getInitialRequirementFormatted() {
            return NumberFormatUtil.currency(this.initialRequirement.getValue());
        }
    }

    /** The profits/losses in {@link SpanScenario} order. */
    public SpanScenariosUnderlyingGroup(String underlyingSymbol, Cost initialRequirement, Percent volatilityScanRange,
                                        List<Double> scenarioProfitLoss) {
        this.underlyingSymbol = underlyingSymbol;
        this.initialRequirementFormula = new InitialRequirementFormula(initialRequirement);
        this.volatilityScanRange = volatilityScanRange;
        this.scenarioProfitLoss = scenarioProfitLoss;
    }

    public String getUnderlyingSymbol() {
        return this.underlyingSymbol;
    }

    public InitialRequirementFormula getInitialRequirementFormula() {
        return this.initialRequirementFormula;
    }

    public String getVolatilityScanRangeLabel() {
        return "±" + NumberFormatUtil.percentWithFraction(this.volatilityScanRange);
    }

    /** The scenario's profit/loss as money; "--" when the group has none for it. */
    public String getDisplayValue(SpanScenario scenario) {
        final int index = scenario.ordinal();
        return index < this.scenarioProfitLoss.size() ? NumberFormatUtil.currency(this.scenarioProfitLoss.get(index)) : "--";
    }
}
