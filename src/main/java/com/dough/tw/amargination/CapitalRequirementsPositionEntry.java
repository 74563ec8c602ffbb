/*
 * A position as the margin report counts it: security, unsigned quantity and long/short type, plus
 * a back link to its group. CapitalRequirementsGroup.addPositionEntry sets that link through
 * setParentGroup. The sign lives in positionType, because the mapping stores the absolute
 * quantity.
 */
package com.dough.tw.amargination;

import com.dough.trade.model.PositionType;
import com.dough.trade.model.Security;

import tasty.common.Quantity;

/** A position as the margin report counts it, in the group that holds it. */
public class CapitalRequirementsPositionEntry {
    private final Security security;
    private final Quantity quantity;
    private final PositionType positionType;
    /**
     * Null until the entry is added to a group.
     */
    private CapitalRequirementsGroup parentGroup;

    public CapitalRequirementsPositionEntry(Security security, Quantity quantity, PositionType positionType) {
        this.security = security;
        this.quantity = quantity;
        this.positionType = positionType;
    }

    public Security getSecurity() {
        return this.security;
    }

    public Quantity getQuantity() {
        return this.quantity;
    }

    public PositionType getPositionType() {
        return this.positionType;
    }

    /** The quantity, negative when short. */
    public String getFormattedQuantity() {
        // The minus sign is put back from the type; e.g. -3 from the server was stored as quantity
        // 3 with SHORT.
        return (this.positionType.isShort() ? "-" : "") + this.quantity.toHumanString();
    }

    public CapitalRequirementsGroup getParentGroup() {
        return this.parentGroup;
    }

    void setParentGroup(CapitalRequirementsGroup parentGroup) {
        this.parentGroup = parentGroup;
    }
}
