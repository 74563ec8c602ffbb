package com.dough.trade.model;

import androidx.annotation.NonNull;

import com.dough.boule.Key;

/** The quote of a futures contract; its contract details are looked up with {@link FuturesContract}. */
public class FuturesQuote extends UnderlyingQuote {
    /** No keys of its own yet: the futures fields are read from the contract. */
    public enum Property implements Key {
    }

    /** The security is a {@link FuturesSecurity} (as the symbol parser makes them): the fields cast to it. */
    public FuturesQuote(@NonNull Security security) {
        super(security);
    }
}
