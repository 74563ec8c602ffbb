package com.dough.trade.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dough.util.NumericFindingMode;

import java.util.Date;

/** The options on an underlying that share a deliverable: their expirations, each with its strikes. */
public class OptionChain {
    private final String optionChainType;
    private final OptionExpirations expirations = new OptionExpirations();

    /**
     * @param optionChainType "Standard", or the kind of a chain with another deliverable (e.g. after a split)
     */
    public OptionChain(@NonNull String optionChainType) {
        this.optionChainType = optionChainType;
    }

    @NonNull
    public String getOptionChainType() {
        return this.optionChainType;
    }

    @NonNull
    public OptionExpirations getExpirations() {
        return this.expirations;
    }

    @Nullable
    public OptionExpiration findNearestExpiration(@NonNull Date date, @NonNull NumericFindingMode mode) {
        return this.expirations.findExpiration(date, mode);
    }
}
