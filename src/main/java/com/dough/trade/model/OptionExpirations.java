package com.dough.trade.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dough.util.ArrayProxy;
import com.dough.util.NumericFindingMode;

import java.util.Date;

/** The expirations of an option chain, by ascending date. */
public class OptionExpirations extends ArrayProxy<OptionExpiration> {

    /** The expiration for the date as the mode finds it (e.g. the closest, or the last on or before it). */
    @Nullable
    public OptionExpiration findExpiration(@NonNull Date date, @NonNull NumericFindingMode mode) {
        return mode.findObject(this, date.getTime(), expiration -> expiration.getDate().getTime());
    }
}
