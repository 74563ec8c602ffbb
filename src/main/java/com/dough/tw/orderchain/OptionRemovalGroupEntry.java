/*
 * A removed option leg as a SecurityEntry, with its security, quantity and position type set once
 * in the constructor and returned by the overridden getters. Unlike OpenPositionsEntry, it has no
 * description.
 */
package com.dough.tw.orderchain;

import com.dough.trade.model.PositionType;
import com.dough.trade.model.Security;
import com.dough.trade.model.SecurityEntry;

import tasty.common.Quantity;

/** An option removed from the chain's positions by expiration, assignment or exercise. */
public class OptionRemovalGroupEntry extends SecurityEntry {
    private final Security security;
    private final Quantity quantity;
    private final PositionType positionType;

    public OptionRemovalGroupEntry(Security security, Quantity quantity, PositionType positionType) {
        this.security = security;
        this.quantity = quantity;
        this.positionType = positionType;
    }

    @Override
    public Security getSecurity() {
        return this.security;
    }

    @Override
    public Quantity getQuantity() {
        // Returns the quantity exactly as given to the constructor.
        return this.quantity;
    }

    @Override
    public PositionType getPositionType() {
        return this.positionType;
    }
}
