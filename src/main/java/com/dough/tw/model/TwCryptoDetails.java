/*
 * Wraps the Security of one cryptocurrency; it is set once in the constructor and never replaced.
 */
package com.dough.tw.model;

import androidx.annotation.NonNull;

import com.dough.trade.model.Security;

/** A cryptocurrency tastytrade trades. */
public class TwCryptoDetails {
    private final Security security;
    public TwCryptoDetails(@NonNull Security security) {
        this.security = security;
    }

    @NonNull
    public Security getSecurity() {
        return this.security;
    }
}
