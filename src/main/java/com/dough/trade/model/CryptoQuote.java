package com.dough.trade.model;

import androidx.annotation.NonNull;

/** The quote of a cryptocurrency. */
public class CryptoQuote extends UnderlyingQuote {

    public CryptoQuote(@NonNull Security security) {
        super(security);
    }
}
