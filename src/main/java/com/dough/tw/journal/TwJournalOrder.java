package com.dough.tw.journal;

import androidx.annotation.NonNull;

/** An order as the trading journal lists it: by the order number it has at the server. */
public class TwJournalOrder {
    private final String id;

    public TwJournalOrder(@NonNull String id) {
        this.id = id;
    }

    /** The order number. */
    @NonNull
    public String getId() {
        return this.id;
    }
}
