/*
 * Holds an order's commission and transaction fees as the preflight reports them, and combines the
 * two on request.
 */
package com.dough.orderEntry.model;

import androidx.annotation.NonNull;

import com.dough.trade.model.Cost;

/** The fees of an order as the preflight reports them. */
public class FeeCalculation {
    private final Cost commission;
    private final Cost transactionFees;

    public FeeCalculation(@NonNull Cost commission, @NonNull Cost transactionFees) {
        this.commission = commission;
        this.transactionFees = transactionFees;
    }

    @NonNull
    public Cost getCommission() {
        return this.commission;
    }

    @NonNull
    public Cost getTransactionFees() {
        return this.transactionFees;
    }

    @NonNull
    public Cost getTotalFees() {
        // Combined each time it is called through Cost.adjust, which settles how the two effects
        // add up.
        return this.commission.adjust(this.transactionFees);
    }
}
