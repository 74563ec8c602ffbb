package com.dough.trade.position;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dough.boule.Key;
import com.dough.trade.model.Cost;

/** The balances shown for an account, or for a sum of accounts, and the statistics of its positions. */
public interface MutableAccountStatistics {
    enum Property implements Key {
        displayName,
        currentValue,
        cashValue,
        pendingCash,
        dayTradeExcessValue,
        stockBuyingPower,
        optionBuyingPower,
        dayGainChange,
        completedTradesCount
    }

    /** The account number; null for a sum of accounts. */
    @Nullable
    String getAccountId();

    @Nullable
    String getDisplayName();

    /** The net liquidating value. */
    @NonNull
    Cost getCurrentValue();

    double getCashValue();

    @Nullable
    Cost getPendingCash();

    double getDayTradeExcessValue();

    double getStockBuyingPower();

    double getOptionBuyingPower();

    int getCompletedTradesCount();

    @NonNull
    BouleablePositionStatistics getPositionStatistics();
}
