package com.dough.ui.orderEntry.util;

import androidx.annotation.Nullable;

import com.dough.trade.model.AssetType;
import com.dough.trade.model.FuturesSecurity;
import com.dough.trade.model.Security;

/** What can be traded of a symbol. */
public final class TradableUtil {
    private TradableUtil() {
    }

    /** Stocks, warrants, futures and crypto trade as themselves; indices and the rest do not. */
    public static boolean isUnderlyingTradable(@Nullable Security security) {
        if (null == security) {
            return false;
        }
        final AssetType assetType = security.getAssetType();
        return assetType.isStock() || AssetType.WARRANT == assetType || assetType.isFutures() || assetType.isCrypto();
    }

    /** A futures product without a contract month (e.g. "/ES"): it stands for the product, no order can trade it. */
    public static boolean isFakeUnderlying(@Nullable Security security) {
        return security instanceof FuturesSecurity && ((FuturesSecurity) security).isRootOnly();
    }

    /** Stocks, indices and futures have listed options. */
    public static boolean areOptionsAvailable(@Nullable Security security) {
        if (null == security) {
            return false;
        }
        final AssetType assetType = security.getAssetType();
        return assetType.isStock() || AssetType.INDEX == assetType || assetType.isFutures();
    }
}
