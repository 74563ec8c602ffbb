package com.dough.trade.service;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dough.trade.model.AssetType;
import com.dough.trade.model.OrderEntry;
import com.dough.trade.model.OrderType;
import com.dough.trade.model.SecurityEntry;
import com.dough.trade.model.TimeInForce;

import dagger.Reusable;

import java.util.EnumSet;
import java.util.Set;

import javax.inject.Inject;

/**
 * The order types an order may have, as the server accepts them: several legs trade at a limit or the market;
 * one leg also by a stop, crypto also by a dollar amount, bonds only at a limit. Market orders are day orders.
 */
@Reusable
public class OrderTypesCalculator {
    @Inject
    public OrderTypesCalculator() {
    }

    @NonNull
    public Set<OrderType> forEntry(@NonNull OrderEntry entry) {
        if (entry.getLegs().size() > 1) {
            return EnumSet.of(OrderType.LIMIT, OrderType.MARKET);
        }
        return forAssetType(entry.getLegs().isEmpty() ? null : entry.getFirstLeg().getAssetType());
    }

    /** The types of an order of the one entry that works for the time in force. */
    @NonNull
    public Set<OrderType> forEntry(@NonNull SecurityEntry entry, @Nullable TimeInForce timeInForce) {
        final Set<OrderType> types = forAssetType(entry.getAssetType());
        if (null != timeInForce && TimeInForce.DAY != timeInForce) {
            types.remove(OrderType.MARKET);
            types.remove(OrderType.NOTIONAL_MARKET);
        }
        return types;
    }

    private static Set<OrderType> forAssetType(@Nullable AssetType assetType) {
        if (null == assetType) {
            return EnumSet.of(OrderType.LIMIT);
        }
        if (assetType.isCrypto()) {
            return EnumSet.of(OrderType.LIMIT, OrderType.MARKET, OrderType.NOTIONAL_MARKET, OrderType.STOP_LIMIT);
        }
        if (assetType.isFixedIncomeLike()) {
            return EnumSet.of(OrderType.LIMIT);
        }
        if (assetType.isLiquidityPool()) {
            return EnumSet.of(OrderType.LIQUIDITY_ALLOCATION);
        }
        return EnumSet.of(OrderType.LIMIT, OrderType.MARKET, OrderType.STOP_MARKET, OrderType.STOP_LIMIT);
    }
}
