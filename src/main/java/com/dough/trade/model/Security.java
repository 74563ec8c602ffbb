package com.dough.trade.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dough.trade.util.ExpirationDateDetail;

import java.util.Comparator;
import java.util.Date;
import java.util.Objects;

/**
 * A tradable instrument. Two securities are equal when their symbol and asset type are; they sort by
 * underlying, then the underlying before its options, then expiration, strike, calls before puts.
 */
public class Security implements Comparable<Security> {
    private static final Comparator<Security> ORDER = Comparator
            .comparing((Security security) -> security.getUnderlyingSecurity().getSymbol())
            .thenComparing(security -> security.getAssetType().isOptionLike())
            .thenComparing(Security::getExpirationDate, Comparator.nullsFirst(Comparator.naturalOrder()))
            .thenComparingDouble(Security::getStrikePrice)
            .thenComparing(Security::getCallOrPut, Comparator.nullsFirst(Comparator.naturalOrder()))
            .thenComparing(Security::getSymbol)
            .thenComparing(Security::getAssetType);

    private final String symbol;
    private final AssetType assetType;
    @Nullable
    private final Security underlyingSecurity;
    @Nullable
    private final OptionType callOrPut;
    private final double strikePrice;
    @Nullable
    private final Date expirationDate;
    @Nullable
    private String rootSymbol;
    @Nullable
    private String description;
    private int multiplier;
    private boolean amSettled;

    /** An instrument traded as itself: a stock, an index, a future, a coin... */
    public Security(@NonNull String symbol, @NonNull AssetType assetType) {
        this(symbol, assetType, null, null, Double.NaN, null);
    }

    /** An option (or futures option) on {@code underlyingSecurity}; its multiplier is 100 until set. */
    public Security(@NonNull String symbol, @NonNull AssetType assetType, @Nullable Security underlyingSecurity,
                    @Nullable OptionType callOrPut, double strikePrice, @Nullable Date expirationDate) {
        this.symbol = Objects.requireNonNull(symbol);
        this.assetType = Objects.requireNonNull(assetType);
        this.underlyingSecurity = underlyingSecurity;
        this.callOrPut = callOrPut;
        this.strikePrice = strikePrice;
        this.expirationDate = expirationDate;
        this.multiplier = assetType.isOptionLike() ? 100 : 1;
    }

    // region getters
    @NonNull
    public String getSymbol() {
        return this.symbol;
    }

    @NonNull
    public AssetType getAssetType() {
        return this.assetType;
    }

    @NonNull
    public SimplifiedAssetType getSimplifiedAssetType() {
        return this.assetType.isOptionLike() ? SimplifiedAssetType.OPTION : SimplifiedAssetType.UNDERLYING;
    }

    /** The instrument an option is on; an underlying-like security is its own underlying. */
    @NonNull
    public Security getUnderlyingSecurity() {
        return null != this.underlyingSecurity ? this.underlyingSecurity : this;
    }

    /** The product root (e.g. "/ES" of "/ESZ4"); else an option's underlying root, else the symbol. */
    @NonNull
    public String getRootSymbol() {
        if (null != this.rootSymbol) {
            return this.rootSymbol;
        }
        return null != this.underlyingSecurity ? this.underlyingSecurity.getRootSymbol() : this.symbol;
    }

    @Nullable
    public OptionType getCallOrPut() {
        return this.callOrPut;
    }

    /** NaN when not an option. */
    public double getStrikePrice() {
        return this.strikePrice;
    }

    @Nullable
    public Date getExpirationDate() {
        return this.expirationDate;
    }

    /** The expiration with its settlement, null when not an option. */
    @Nullable
    public ExpirationDateDetail getExpirationDateDetail() {
        return null == this.expirationDate ? null : new ExpirationDateDetail(this.expirationDate, this.amSettled);
    }

    /** E.g. "Apple Inc."; null when unknown. */
    @Nullable
    public String getDescription() {
        return this.description;
    }

    /** Units of the underlying per contract (1 for an underlying). */
    public int getMultiplier() {
        return this.multiplier;
    }

    /** Settled at the open of its expiration day rather than at the close. */
    public boolean isAmSettled() {
        return this.amSettled;
    }
    // endregion

    // region setters (while the security is built)
    public void setRootSymbol(@Nullable String rootSymbol) {
        this.rootSymbol = rootSymbol;
    }

    public void setDescription(@Nullable String description) {
        this.description = description;
    }

    public void setMultiplier(int multiplier) {
        this.multiplier = multiplier;
    }

    public void setAmSettled(boolean amSettled) {
        this.amSettled = amSettled;
    }
    // endregion

    @Override
    public int compareTo(@NonNull Security other) {
        return ORDER.compare(this, other);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Security)) {
            return false;
        }
        final Security other = (Security) o;
        return this.symbol.equals(other.symbol) && this.assetType == other.assetType;
    }

    @Override
    public int hashCode() {
        return 31 * this.symbol.hashCode() + this.assetType.hashCode();
    }

    @Override
    public String toString() {
        return this.symbol;
    }
}
