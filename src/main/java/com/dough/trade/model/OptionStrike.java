/*
 * Pairs a strike price with the call and the put at that strike; either side may be null.
 * getSecurity picks a side by OptionType. toString gives the bare strike price, so 105 prints as
 * 105.0.
 */
package com.dough.trade.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/** One strike of an expiration, with its call and its put. */
public class OptionStrike {
    private final double strikePrice;
    @Nullable
    private final Security callSecurity;
    @Nullable
    private final Security putSecurity;

    public OptionStrike(double strikePrice, @Nullable Security callSecurity, @Nullable Security putSecurity) {
        this.strikePrice = strikePrice;
        this.callSecurity = callSecurity;
        this.putSecurity = putSecurity;
    }

    public double getStrikePrice() {
        return this.strikePrice;
    }

    @Nullable
    public Security getCallSecurity() {
        return this.callSecurity;
    }

    @Nullable
    public Security getPutSecurity() {
        return this.putSecurity;
    }

    @Nullable
    public Security getSecurity(@NonNull OptionType callOrPut) {
        // Any value other than CALL returns the put. The result is null when that side is absent.
        return OptionType.CALL == callOrPut ? this.callSecurity : this.putSecurity;
    }

    @Override
    public String toString() {
        return String.valueOf(this.strikePrice);
    }
}
