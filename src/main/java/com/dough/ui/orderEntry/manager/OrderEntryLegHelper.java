package com.dough.ui.orderEntry.manager;

import androidx.annotation.NonNull;

import com.dough.trade.model.AssetType;

import dagger.Reusable;

import javax.inject.Inject;

import tasty.common.Quantity;

/** The quantities a new leg starts with and may reach, by asset type. */
@Reusable
public class OrderEntryLegHelper {
    private static final Quantity ROUND_LOT = Quantity.from(100);
    private static final Quantity MAX_SHARES = Quantity.from(1_000_000);
    private static final Quantity MAX_CONTRACTS = Quantity.from(10_000);

    @Inject
    public OrderEntryLegHelper() {
    }

    /** A round lot of 100 for stocks (and other shares), one contract or unit otherwise. */
    @NonNull
    public Quantity getDefaultLegQuantity(@NonNull AssetType assetType) {
        return isShares(assetType) ? ROUND_LOT : Quantity.ONE;
    }

    @NonNull
    public Quantity getMaxLegQuantity(@NonNull AssetType assetType) {
        return isShares(assetType) || assetType.isCrypto() ? MAX_SHARES : MAX_CONTRACTS;
    }

    private static boolean isShares(AssetType assetType) {
        return AssetType.STOCK == assetType || AssetType.WARRANT == assetType;
    }
}
