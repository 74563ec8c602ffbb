/*
 * Fetches bond settlement prices through the TwApiClient and turns each returned SettlementData
 * into a SettlementPrice, converting its yields and change with Percent.fromDecimal. The batch
 * method keys the requested securities by symbol so that each answer row, which carries only a
 * symbol, can be mapped back to its Security. The single-security methods share fetch, which
 * differs only in the previous-day flag sent to the server. Every result comes back in a
 * WrappedRequestState, with the conversion applied through thenApply once the request answers.
 */
package com.dough.service;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dough.model.SettlementPrice;
import com.dough.trade.model.AssetType;
import com.dough.trade.model.Security;
import com.dough.tw.net.TwApiClient;
import com.dough.util.WrappedRequestState;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

import standin.StandInModel.SettlementData;

import tasty.common.Percent;

/** The settlement prices of bonds, with their yields: today's, or the previous day's. */
@Singleton
public class SettlementPricesService {
    private final TwApiClient api;

    @Inject
    public SettlementPricesService(TwApiClient api) {
        this.api = api;
    }

    /** Today's prices of those of the securities settled yet (of the asset type), by security. */
    @NonNull
    public WrappedRequestState<Map<Security, SettlementPrice>> getSettlementPrices(@NonNull AssetType assetType,
                                                                                  @NonNull Collection<Security> securities) {
        // Keyed by symbol so that answer rows can be matched back to securities. A later security
        // with the same symbol replaces an earlier one, so only one of them can receive the price.
        final Map<String, Security> bySymbol = new HashMap<>();
        for (Security security : securities) {
            // A security is requested when its asset type is fixed-income-like, whatever assetType
            // is, or when its type is exactly assetType.
            if (security.getAssetType().isFixedIncomeLike() || security.getAssetType() == assetType) {
                bySymbol.put(security.getSymbol(), security);
            }
        }
        final List<String> symbols = new ArrayList<>(bySymbol.keySet());
        return this.api.request((server, token) -> server.settlementPrices(symbols, false)).thenApply(list -> {
            final Map<Security, SettlementPrice> prices = new HashMap<>();
            // Securities the server returns no row for are left out of the map rather than mapped
            // to null.
            list.forEach(data -> prices.put(bySymbol.get(data.symbol), toSettlementPrice(data)));
            return prices;
        });
    }

    /** Today's price of the security; null if it has none yet. */
    @NonNull
    public WrappedRequestState<SettlementPrice> getSettlementPrice(@NonNull Security security) {
        return fetch(security, false);
    }

    /** The previous day's price of the security; null if it has none. */
    @NonNull
    public WrappedRequestState<SettlementPrice> getSettlementPricesPreviousDay(@NonNull Security security) {
        return fetch(security, true);
    }

    private WrappedRequestState<SettlementPrice> fetch(Security security, boolean previousDay) {
        final List<String> symbols = Collections.singletonList(security.getSymbol());
        // Only the first row of the answer is used. An empty answer yields null, meaning the
        // security has no price for that day.
        return this.api.request((server, token) -> server.settlementPrices(symbols, previousDay))
                .thenApply(list -> list.isEmpty() ? null : toSettlementPrice(list.get(0)));
    }

    @Nullable
    private static SettlementPrice toSettlementPrice(@NonNull SettlementData data) {
        return new SettlementPrice(data.price, Percent.fromDecimal(data.yieldToMaturity), Percent.fromDecimal(data.yieldToWorst),
                Percent.fromDecimal(data.changePercent));
    }
}
