/*
 * Holds one filled leg: the security, action, quantity and a ready-made description, all fixed at
 * construction. As OrderChainService builds it, the quantity is unsigned, the direction lives in
 * the action, and the description already joins action, quantity, display symbol and fill price,
 * so views can show it without formatting.
 */
package com.dough.tw.orderchain;

import com.dough.trade.model.Action;
import com.dough.trade.model.ActionSecurityEntry;
import com.dough.trade.model.Security;

import tasty.common.Quantity;

/** A filled leg of an order node; its description tells what filled at what price. */
public class OrderNodeLeg extends ActionSecurityEntry implements HasDescription {
    private final Security security;
    private final Action action;
    private final Quantity quantity;
    private final String description;

    public OrderNodeLeg(Security security, Action action, Quantity quantity, String description) {
        this.security = security;
        this.action = action;
        this.quantity = quantity;
        this.description = description;
    }

    @Override
    public Security getSecurity() {
        return this.security;
    }

    @Override
    public Action getAction() {
        return this.action;
    }

    @Override
    public Quantity getQuantity() {
        return this.quantity;
    }

    @Override
    public String getDescription() {
        return this.description;
    }
}
