package com.dough.trade.model;

import androidx.annotation.NonNull;

/** A futures contract (e.g. "/ESZ4" of root "/ES"), or only its root when the month is not chosen. */
public class FuturesSecurity extends Security {

    public FuturesSecurity(@NonNull String symbol, @NonNull String rootSymbol) {
        super(symbol, AssetType.FUTURES);
        setRootSymbol(rootSymbol);
    }

    /** The product without a contract month, e.g. "/ES". */
    @NonNull
    public static FuturesSecurity rootOnly(@NonNull String rootSymbol) {
        return new FuturesSecurity(rootSymbol, rootSymbol);
    }

    /** Names the product only, no contract month. */
    public boolean isRootOnly() {
        return getSymbol().equals(getRootSymbol());
    }
}
