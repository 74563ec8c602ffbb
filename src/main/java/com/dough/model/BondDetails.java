package com.dough.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dough.boule.BouleObject;
import com.dough.trade.model.Security;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/** The terms of a bond or other fixed income instrument; each one made is found again by {@link #lookup}. */
public class BondDetails extends BouleObject {
    private static final Map<Security, BondDetails> KNOWN = new HashMap<>();

    private final Security security;
    private final String symbol;
    private final String description;
    private final String issuer;
    private final String assetSubtype;
    private final Date maturityDate;
    private final double faceValue;

    public BondDetails(@NonNull Security security, String symbol, String description, String issuer,
                       String assetSubtype, Date maturityDate, double faceValue) {
        this.security = security;
        this.symbol = symbol;
        this.description = description;
        this.issuer = issuer;
        this.assetSubtype = assetSubtype;
        this.maturityDate = maturityDate;
        this.faceValue = faceValue;
        KNOWN.put(security, this);
    }

    /** The details last made for the security, or null when none was. */
    @Nullable
    public static BondDetails lookup(@Nullable Security security) {
        return null == security ? null : KNOWN.get(security);
    }

    @NonNull
    public Security getSecurity() {
        return this.security;
    }

    public String getSymbol() {
        return this.symbol;
    }

    public String getDescription() {
        return this.description;
    }

    public String getIssuer() {
        return this.issuer;
    }

    public String getAssetSubtype() {
        return this.assetSubtype;
    }

    public Date getMaturityDate() {
        return this.maturityDate;
    }

    /** The amount paid back at maturity for one bond (its par value). */
    public double getFaceValue() {
        return this.faceValue;
    }
}
