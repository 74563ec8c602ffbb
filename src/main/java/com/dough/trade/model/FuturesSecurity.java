package com.dough.trade.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Date;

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

    /** A contract month expires on its contract's last trade day, once the contract is loaded. */
    @Nullable
    @Override
    public Date getExpirationDate() {
        final FuturesContract contract = null == super.getExpirationDate() ? FuturesContract.lookupContract(this) : null;
        return null == contract ? super.getExpirationDate() : contract.getLastTradeDate();
    }

    /** Names the product only, no contract month. */
    public boolean isRootOnly() {
        return getSymbol().equals(getRootSymbol());
    }
}
