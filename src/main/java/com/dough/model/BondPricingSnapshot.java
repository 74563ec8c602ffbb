/*
 * Holds a dealer quote for a bond at one moment: the security entry priced, the time of the quote,
 * the maturity date, and a Side each for the bid and the ask. A Side is an immutable record whose
 * fields are package-visible and have no getters of their own. The snapshot's getters reach into
 * the two sides, so callers read a value such as getAskYieldToMaturity without touching Side.
 */
package com.dough.model;

import androidx.annotation.NonNull;

import com.dough.boule.BouleObject;
import com.dough.trade.model.SecurityEntry;

import java.util.Date;

import tasty.common.Percent;

/** The dealers' bid and ask for a quantity of a bond at one moment: price, size, minimum size and yield per side. */
public class BondPricingSnapshot extends BouleObject {
    /** One side (bid or ask) of a snapshot. */
    public static class Side {
        /**
         * Each field is final and package-private, so outside the package it is read only through
         * the snapshot's bid and ask getters.
         */
        final double price;
        final long size;
        final long minSize;
        final Percent yieldToMaturity;
        /**
         * Carried next to price as a separate value; the snapshot neither derives one from the
         * other nor checks that they agree.
         */
        final Percent percentagePrice;

        public Side(double price, long size, long minSize, Percent yieldToMaturity, Percent percentagePrice) {
            this.price = price;
            this.size = size;
            this.minSize = minSize;
            this.yieldToMaturity = yieldToMaturity;
            this.percentagePrice = percentagePrice;
        }
    }

    private final SecurityEntry securityEntry;
    private final Date date;
    private final Date maturityDate;
    private final Side bid;
    private final Side ask;

    /**
     * The bid and ask getters dereference these sides without any check, so a null side would
     * throw on the first read.
     */
    public BondPricingSnapshot(@NonNull SecurityEntry securityEntry, @NonNull Date date, Date maturityDate,
                               @NonNull Side bid, @NonNull Side ask) {
        this.securityEntry = securityEntry;
        this.date = date;
        // Unlike the other arguments, this one is not annotated non-null and may be null.
        this.maturityDate = maturityDate;
        this.bid = bid;
        this.ask = ask;
    }

    /** The security and quantity that were priced. */
    @NonNull
    public SecurityEntry getSecurityEntry() {
        return this.securityEntry;
    }

    @NonNull
    public Date getDate() {
        // Returns the stored Date object itself, not a copy.
        return this.date;
    }

    public Date getMaturityDate() {
        return this.maturityDate;
    }

    // region bid
    public double getBidPrice() {
        // Each bid getter reads one field of the bid side directly; the ask getters below mirror
        // them on the ask side.
        return this.bid.price;
    }

    public long getBidSize() {
        return this.bid.size;
    }

    public long getBidMinSize() {
        return this.bid.minSize;
    }

    public Percent getBidYieldToMaturity() {
        return this.bid.yieldToMaturity;
    }

    public Percent getBidPercentagePrice() {
        return this.bid.percentagePrice;
    }
    // endregion

    // region ask
    public double getAskPrice() {
        return this.ask.price;
    }

    public long getAskSize() {
        return this.ask.size;
    }

    public long getAskMinSize() {
        return this.ask.minSize;
    }

    public Percent getAskYieldToMaturity() {
        return this.ask.yieldToMaturity;
    }

    public Percent getAskPercentagePrice() {
        return this.ask.percentagePrice;
    }
    // endregion
}
