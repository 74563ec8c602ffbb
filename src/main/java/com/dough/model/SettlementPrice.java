package com.dough.model;

import com.dough.boule.BouleObject;

import tasty.common.Percent;

/** A fixed income instrument's settlement (closing) price of a day, with its yields and change. */
public class SettlementPrice extends BouleObject {
    private final double price;
    private final Percent yieldToMaturity;
    private final Percent yieldToWorst;
    private final Percent changePercent;

    public SettlementPrice(double price, Percent yieldToMaturity, Percent yieldToWorst, Percent changePercent) {
        this.price = price;
        this.yieldToMaturity = yieldToMaturity;
        this.yieldToWorst = yieldToWorst;
        this.changePercent = changePercent;
    }

    public double getPrice() {
        return this.price;
    }

    public Percent getYieldToMaturity() {
        return this.yieldToMaturity;
    }

    public Percent getYieldToWorst() {
        return this.yieldToWorst;
    }

    /** The change from the previous day's settlement price. */
    public Percent getChangePercent() {
        return this.changePercent;
    }
}
