package com.dough.trade.model;

import androidx.annotation.Nullable;

import com.dough.boule.BouleObject;

import java.util.Date;

import tasty.common.Quantity;

/**
 * A quantity of a security held or traded (a position, an order leg...): subclasses give the security, the
 * quantity and the position type; the rest follows from them.
 */
public abstract class SecurityEntry extends BouleObject {

    @Nullable
    public abstract Security getSecurity();

    public abstract Quantity getQuantity();

    public abstract PositionType getPositionType();

    // region from the security
    /** UNKNOWN while there is no security. */
    public AssetType getAssetType() {
        final Security security = getSecurity();
        return null == security ? AssetType.UNKNOWN : security.getAssetType();
    }

    @Nullable
    public String getSymbol() {
        final Security security = getSecurity();
        return null == security ? null : security.getSymbol();
    }

    @Nullable
    public Security getUnderlyingSecurity() {
        final Security security = getSecurity();
        return null == security ? null : security.getUnderlyingSecurity();
    }

    @Nullable
    public Date getExpirationDate() {
        final Security security = getSecurity();
        return null == security ? null : security.getExpirationDate();
    }

    public double getStrikePrice() {
        final Security security = getSecurity();
        return null == security ? Double.NaN : security.getStrikePrice();
    }

    @Nullable
    public OptionType getCallOrPut() {
        final Security security = getSecurity();
        return null == security ? null : security.getCallOrPut();
    }

    public int getMultiplier() {
        final Security security = getSecurity();
        return null == security ? 1 : security.getMultiplier();
    }

    public boolean isCall() {
        return OptionType.CALL == getCallOrPut();
    }

    public boolean isPut() {
        return OptionType.PUT == getCallOrPut();
    }

    public boolean isFutures() {
        return getAssetType().isFutures();
    }

    public boolean isOptionLike() {
        return getAssetType().isOptionLike();
    }

    public boolean isUnderlyingLike() {
        return null != getSecurity() && getAssetType().isUnderlyingLike();
    }
    // endregion

    // region from the position type and quantity
    public boolean isLong() {
        return PositionType.LONG == getPositionType();
    }

    public boolean isShort() {
        return PositionType.SHORT == getPositionType();
    }

    /** Paying to open a long entry, receiving for a short one; null without a direction. */
    @Nullable
    public CostEffect getCostEffect() {
        if (isLong()) {
            return CostEffect.DEBIT;
        }
        return isShort() ? CostEffect.CREDIT : null;
    }

    /** The quantity in units of the underlying: the quantity times the multiplier. */
    public Quantity getDeliverableQuantity() {
        final Quantity quantity = getQuantity();
        return null == quantity ? Quantity.ZERO : quantity.multiply(Quantity.from(getMultiplier()));
    }
    // endregion
}
