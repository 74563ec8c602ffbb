package com.dough.util;

import androidx.annotation.Nullable;

import com.dough.trade.model.OrderEntryLeg;
import com.dough.trade.model.Security;

import java.math.BigDecimal;

import tasty.common.Quantity;

/** Quantities typed by a user: whole units, except cryptocurrencies (up to 8 decimals) and liquidity pools (cents). */
public final class FractionalQuantityUtil {
    private FractionalQuantityUtil() {
    }

    /** How many decimals a quantity of the security may have. */
    static int allowedDecimals(@Nullable Security security) {
        if (null == security) {
            return 0;
        }
        if (security.getAssetType().isCrypto()) {
            return 8;
        }
        return security.getAssetType().isLiquidityPool() ? 2 : 0;
    }

    /** A quantity of the security ("1,000", "0.25"); null when the text is no such quantity or is negative. */
    @Nullable
    public static Quantity parse(@Nullable Security security, @Nullable String text) {
        if (null == text) {
            return null;
        }
        final String clean = text.replaceAll("[\\s,]", "");
        if (clean.isEmpty()) {
            return null;
        }
        final BigDecimal value;
        try {
            value = new BigDecimal(clean);
        } catch (NumberFormatException e) {
            return null;
        }
        if (value.signum() < 0 || value.stripTrailingZeros().scale() > allowedDecimals(security)) {
            return null;
        }
        return Quantity.from(value);
    }

    /** Sets the parsed quantity on the leg, at most maxQuantity; false (leg untouched) when the text is no quantity. */
    public static boolean parseAndSet(@Nullable OrderEntryLeg leg, @Nullable String text, @Nullable Quantity maxQuantity) {
        if (null == leg) {
            return false;
        }
        Quantity quantity = parse(leg.getSecurity(), text);
        if (null == quantity) {
            return false;
        }
        if (null != maxQuantity && quantity.isGreaterThan(maxQuantity)) {
            quantity = maxQuantity;
        }
        leg.setQuantity(quantity);
        return true;
    }

    /** The quantity as it is typed: "3", "0.25"; "" without one. */
    public static String stringify(@Nullable Security security, @Nullable Quantity quantity) {
        if (null == quantity) {
            return "";
        }
        final int decimals = allowedDecimals(security);
        return Quantity.from(quantity.getValue().setScale(decimals, java.math.RoundingMode.DOWN)).toHumanString();
    }
}
