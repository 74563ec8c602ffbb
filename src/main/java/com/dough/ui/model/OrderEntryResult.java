package com.dough.ui.model;

import androidx.annotation.NonNull;

import com.dough.trade.model.OrderEntry;

/** One order entry that a permutation made, with the text that names it in a menu. */
public class OrderEntryResult {
    private final OrderEntry orderEntry;
    private final String description;

    public OrderEntryResult(@NonNull OrderEntry orderEntry, @NonNull String description) {
        this.orderEntry = orderEntry;
        this.description = description;
    }

    @NonNull
    public OrderEntry getOrderEntry() {
        return this.orderEntry;
    }

    @NonNull
    public String getDescription() {
        return this.description;
    }
}
