package com.dough.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dough.trade.model.AssetType;
import com.dough.trade.model.FuturesContract;
import com.dough.trade.model.Order;
import com.dough.trade.model.Security;

import java.math.BigDecimal;
import tasty.common.util.NumberUtil;

/**
 * Prices as quoted for an instrument: stocks in cents (sub-dollar prices up to 4 decimals), options in cents,
 * futures in their tick's decimals or in 32nds (treasuries), cryptocurrencies up to 8 decimals below 1.00,
 * currency pairs to the tenth of a pip (4 to 5 decimals).
 */
public final class QuotePriceFormatter {
    private static final NumberPriceFormatter STOCK = new NumberPriceFormatter("", 2, 2, 4);
    private static final NumberPriceFormatter OPTION = new NumberPriceFormatter("", 2, 2, 2);
    private static final NumberPriceFormatter CRYPTO = new NumberPriceFormatter("", 2, 2, 8);
    private static final NumberPriceFormatter CURRENCY_PAIR = new NumberPriceFormatter("", 4, 5, 5);
    private static final FractionalPriceFormatter FRACTIONAL = new FractionalPriceFormatter();

    private QuotePriceFormatter() {
    }

    @NonNull
    public static PriceFormatter getPriceFormatter(@Nullable Security security) {
        // Without a security, prices use stock notation.
        if (null == security) {
            return STOCK;
        }
        final AssetType assetType = security.getAssetType();
        if (assetType.isUnderlyingFutures()) {
            final FuturesContract contract = FuturesContract.lookupContract(security.getUnderlyingSecurity());
            // A future whose contract is not found falls back to stock notation.
            return null == contract ? STOCK : forTickSize(contract.getTickSizeDecimal());
        }
        if (assetType.isCrypto()) {
            return CRYPTO;
        }
        if (assetType.isCurrencyPair()) {
            return CURRENCY_PAIR;
        }
        return assetType.isOptionLike() ? OPTION : STOCK;
    }

    /** 32nds for a tick of 1/32 or a power-of-two part of it; else as many decimals as the tick has (at least 2). */
    @NonNull
    public static PriceFormatter forTickSize(@Nullable BigDecimal tickSize) {
        if (null == tickSize || tickSize.signum() <= 0) {
            return STOCK;
        }
        // Tick 0.03125 gives 32 ticks per unit and tick 0.0078125 gives 128: both are whole powers
        // of two, so 32nds.
        final double ticksPerUnit = 1d / tickSize.doubleValue();
        final long whole = Math.round(ticksPerUnit);
        // The epsilon test rejects ticks that do not divide a unit evenly, e.g. 0.03 gives 33.33.
        if (whole >= 32 && Math.abs(ticksPerUnit - whole) < NumberUtil.EPSILON && Long.bitCount(whole) == 1) {
            return FRACTIONAL;
        }
        // Trailing zeros are stripped first: 0.10 gives scale 1, raised to 2 decimals; 0.005 gives
        // 3 decimals.
        final int decimals = Math.max(2, tickSize.stripTrailingZeros().scale());
        return new NumberPriceFormatter("", decimals, decimals, decimals);
    }

    // region format

    public static String format(double price, @Nullable Security security) {
        return getPriceFormatter(security).toString(price, security);
    }

    /** With the exchange's code after the price: "150.25 Q". */
    public static String format(double price, @Nullable Security security, @Nullable String exchangeCode) {
        final String text = format(price, security);
        // A non-finite price gets no exchange code, so NaN stays "--".
        return null == exchangeCode || exchangeCode.trim().isEmpty() || !Double.isFinite(price)
                ? text : text + " " + exchangeCode.trim();
    }

    /** An order's prices are in the notation of its underlying. */
    public static String format(double price, @Nullable Order order) {
        return format(price, null == order ? null : order.getUnderlyingSecurity());
    }

    /** With a dollar sign: "$150.25", "-$0.05". */
    public static String formatPriceCurrency(double price, @Nullable Security security) {
        // The absolute value is formatted, so the minus can go before the dollar sign.
        final String text = format(Math.abs(price), security);
        // A non-finite price gets no dollar sign, e.g. NaN stays "--".
        if (!Double.isFinite(price)) {
            return text;
        }
        // A negative that rounds to zero shows no minus: -0.004 on an option gives "$0.00", not
        // "-$0.00".
        return (price < 0 && !isZeroText(text) ? "-$" : "$") + text;
    }

    // endregion

    // region parse

    public static double formatToDouble(@Nullable String text, @Nullable Security security) {
        return getPriceFormatter(security).toDouble(text, security);
    }

    public static double formatToDouble(@Nullable String text, @Nullable Order order) {
        return formatToDouble(text, null == order ? null : order.getUnderlyingSecurity());
    }

    // endregion

    private static boolean isZeroText(String text) {
        // Text left empty after dropping zeros and separators stands for zero.
        return text.replaceAll("[0.,']", "").isEmpty();
    }
}
