package com.dough.trade.model;

import androidx.annotation.Nullable;

/** An order entry the server holds back until its rules are met. */
public class ConditionalOrderEntry extends OrderEntry {
    @Nullable
    private ConditionalOrderRules conditionalRules;

    @Nullable
    public ConditionalOrderRules getConditionalRules() {
        return this.conditionalRules;
    }

    public void setConditionalRules(@Nullable ConditionalOrderRules conditionalRules) {
        this.conditionalRules = conditionalRules;
    }

    public boolean hasConditionalRules() {
        return null != this.conditionalRules;
    }
}
