/*
 * Describes one symbol found by a search. The full constructor takes every field the server
 * reports; the short one leaves market, price increments and trading hours null and both flags
 * false. Server fields are final, while the logo URL and the instrument-type icon are mutable and
 * null until the UI sets them. Equality and the hash code depend only on the security, so results
 * with different symbols or descriptions but the same security are equal, and a hash set keeps
 * just one of them.
 */
package com.dough.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dough.trade.model.AssetType;
import com.dough.trade.model.Security;

import java.util.Objects;

import tasty.icon.FontIcon;

/** One symbol found by a search: what the server tells of it, plus the logo and icon the UI shows. Equal by security. */
public class SymbolSearchResult {
    private final String symbol;
    private final String description;
    private final String listedMarket;
    private final String priceIncrements;
    private final String tradingHours;
    private final AssetType assetType;
    private final Security security;
    private final boolean optionsAvailable;
    private final boolean etf;
    /**
     * Not set by either constructor; it stays null until setLogoUrl is called.
     */
    private String logoUrl;
    private FontIcon instrumentTypeIcon;

    public SymbolSearchResult(String symbol, String description, String listedMarket, String priceIncrements,
                              String tradingHours, AssetType assetType, @NonNull Security security,
                              boolean optionsAvailable, boolean etf) {
        this.symbol = symbol;
        this.description = description;
        this.listedMarket = listedMarket;
        this.priceIncrements = priceIncrements;
        this.tradingHours = tradingHours;
        this.assetType = assetType;
        this.security = security;
        this.optionsAvailable = optionsAvailable;
        this.etf = etf;
    }

    /**
     * For results known only by symbol, description and type: the missing strings are null and the
     * options and ETF flags are false.
     */
    public SymbolSearchResult(String symbol, String description, AssetType assetType, @NonNull Security security) {
        this(symbol, description, null, null, null, assetType, security, false, false);
    }

    // region server data (kept as told)
    public String getSymbol() {
        return this.symbol;
    }

    @NonNull
    public Security getSecurity() {
        return this.security;
    }

    public boolean isEtf() {
        return this.etf;
    }
    // endregion

    // region UI
    @Nullable
    public String getLogoUrl() {
        return this.logoUrl;
    }

    public void setLogoUrl(@Nullable String logoUrl) {
        this.logoUrl = logoUrl;
    }

    @Nullable
    public FontIcon getInstrumentTypeIcon() {
        return this.instrumentTypeIcon;
    }

    public void setInstrumentTypeIcon(@Nullable FontIcon instrumentTypeIcon) {
        this.instrumentTypeIcon = instrumentTypeIcon;
    }
    // endregion

    @Override
    public boolean equals(Object o) {
        // Compares securities only; the mutable logo and icon never affect equality, so setting
        // them after the object is in a set or map key does not move it.
        return this == o || (o instanceof SymbolSearchResult && Objects.equals(this.security, ((SymbolSearchResult) o).security));
    }

    @Override
    public int hashCode() {
        // Matches equals by hashing the security alone.
        return Objects.hashCode(this.security);
    }
}
