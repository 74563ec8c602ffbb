package com.dough.tw.orderchain;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dough.boule.Key;
import com.dough.trade.model.Cost;

import java.util.Date;

import tasty.common.Quantity;

/**
 * The figures the server computes for an order chain. Total cost is the net of all its trades (debit negative);
 * closed, it equals the realized gain. Its keys are triggered on the chain when they change.
 */
public class ComputedData {
    public enum Property implements Key {
        open,
        duration,
        winnerRealizedWithFees,
    }

    private final boolean open;
    private final Cost totalFees;
    private final Cost totalCommissions;
    private final Cost realizedGain;
    private final Cost realizedGainWithFees;
    private final Cost totalCost;
    private final Cost totalCostPerUnit;
    @Nullable
    private final Date openedAt;
    @Nullable
    private final Date lastOccurredAt;
    private final long duration;
    private final Quantity gcdOpenQuantity;
    private final Quantity notionalMultiplier;
    private Cost currentValue = Cost.ZERO;

    public ComputedData(boolean open, Cost totalFees, Cost totalCommissions, Cost realizedGain, Cost realizedGainWithFees,
                        Cost totalCost, Cost totalCostPerUnit, @Nullable Date openedAt, @Nullable Date lastOccurredAt, long duration,
                        @NonNull Quantity gcdOpenQuantity, @NonNull Quantity notionalMultiplier) {
        this.open = open;
        this.totalFees = totalFees;
        this.totalCommissions = totalCommissions;
        this.realizedGain = realizedGain;
        this.realizedGainWithFees = realizedGainWithFees;
        this.totalCost = totalCost;
        this.totalCostPerUnit = totalCostPerUnit;
        this.openedAt = openedAt;
        this.lastOccurredAt = lastOccurredAt;
        this.duration = duration;
        this.gcdOpenQuantity = gcdOpenQuantity;
        this.notionalMultiplier = notionalMultiplier;
    }

    public boolean isOpen() {
        return this.open;
    }

    public boolean isWinnerRealizedWithFees() {
        return this.realizedGainWithFees.isCredit();
    }

    /** Whether the chain gains overall: its total cost plus what its open positions are worth now. */
    public boolean isWinnerTotalGain() {
        return this.totalCost.adjust(this.currentValue).isCredit();
    }

    /** Kept by the chain as its open positions are revalued. */
    void setCurrentValue(@NonNull Cost currentValue) {
        this.currentValue = currentValue;
    }

    public Cost getTotalFees() {
        return this.totalFees;
    }

    public Cost getTotalCommissions() {
        return this.totalCommissions;
    }

    public Cost getRealizedGain() {
        return this.realizedGain;
    }

    public Cost getRealizedGainWithFees() {
        return this.realizedGainWithFees;
    }

    public Cost getTotalCost() {
        return this.totalCost;
    }

    public Cost getTotalCostPerUnit() {
        return this.totalCostPerUnit;
    }

    @Nullable
    public Date getOpenedAt() {
        return this.openedAt;
    }

    @Nullable
    public Date getLastOccurredAt() {
        return this.lastOccurredAt;
    }

    /** Milliseconds from opening to closing. */
    public long getDuration() {
        return this.duration;
    }

    /** The greatest common divisor of the open quantities: the number of units of the open structure. */
    public Quantity getGcdOpenQuantity() {
        return this.gcdOpenQuantity;
    }

    public Quantity getNotionalMultiplier() {
        return this.notionalMultiplier;
    }
}
