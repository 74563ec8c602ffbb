package com.dough.tw.orderchain;

import com.dough.trade.model.Security;

import java.util.Date;

/** A transaction that is no order fill: an option expired, assigned or exercised. */
public class TransactionNode extends OrderChainNode {
    private final Security security;

    public TransactionNode(Date occurredAt, String description, Security security) {
        super(occurredAt, description);
        this.security = security;
    }

    public Security getSecurity() {
        return this.security;
    }
}
