package com.dough.ui.orderEntry.manager;

import dagger.Reusable;

import javax.inject.Inject;

/** Changes to the order being built that other screens make (e.g. clearing it once a bracket built on it is placed). */
@Reusable
public class OrderEntryMutationHelper {
    /**
     * The manager holds the order; this helper only exposes clearing it to screens that need
     * nothing else.
     */
    private final OrderEntryManager orderEntryManager;

    @Inject
    public OrderEntryMutationHelper(OrderEntryManager orderEntryManager) {
        this.orderEntryManager = orderEntryManager;
    }

    /** Starts over with an empty order on the same underlying, ending any edit. */
    public void clear() {
        this.orderEntryManager.clear();
    }
}
