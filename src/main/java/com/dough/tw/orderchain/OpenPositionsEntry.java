/*
 * One leg the chain still holds: its security, quantity, position type and description, all fixed
 * at construction. It serves as a SecurityEntry through the overridden getters and as a
 * HasDescription. No setter exists, so the description never changes after construction.
 */
package com.dough.tw.orderchain;

import com.dough.trade.model.PositionType;
import com.dough.trade.model.Security;
import com.dough.trade.model.SecurityEntry;

import tasty.common.Quantity;

/** A position the chain still holds. */
public class OpenPositionsEntry extends SecurityEntry implements HasDescription {
    private final Security security;
    private final Quantity quantity;
    private final PositionType positionType;
    private final String description;

    public OpenPositionsEntry(Security security, Quantity quantity, PositionType positionType, String description) {
        this.security = security;
        this.quantity = quantity;
        this.positionType = positionType;
        this.description = description;
    }

    @Override
    public Security getSecurity() {
        return this.security;
    }

    @Override
    public Quantity getQuantity() {
        return this.quantity;
    }

    @Override
    public PositionType getPositionType() {
        return this.positionType;
    }

    @Override
    public String getDescription() {
        // Returns the text given to the constructor, unchanged.
        return this.description;
    }
}
