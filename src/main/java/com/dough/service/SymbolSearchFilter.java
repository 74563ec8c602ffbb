/*
 * Lists the choices a symbol search can be narrowed to, each with a display title and the
 * instrument kind sent to the server.
 */
package com.dough.service;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/** What a symbol search looks among, with the API's kind of instrument for it. */
public enum SymbolSearchFilter {
    ALL("All", null),
    EQUITIES("Stocks", "Equity"),
    ETFS("ETFs", "ETF"),
    FUTURES("Futures", "Future"),
    CRYPTOCURRENCIES("Cryptocurrencies", "Cryptocurrency"),
    FOREX("Forex", "Forex"),
    LIQUIDITY("Liquidity Pools", null);

    private final String title;
    /**
     * Null for ALL and LIQUIDITY. SymbolSearchService passes it to the search request as it is.
     */
    private final String kind;

    SymbolSearchFilter(String title, String kind) {
        this.title = title;
        this.kind = kind;
    }

    @NonNull
    public String getTitle() {
        return this.title;
    }

    @Nullable
    String getKind() {
        return this.kind;
    }
}
