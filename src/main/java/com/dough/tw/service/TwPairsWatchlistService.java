/*
 * Fetches the pairs watchlists and turns each one into a named list of pair equations, each with a
 * left and a right leg of action, symbol and quantity.
 */
package com.dough.tw.service;

import androidx.annotation.NonNull;

import com.dough.trade.model.PairsEquation;
import com.dough.trade.util.TwSymbolUtil;
import com.dough.tw.model.TwPairsWatchlist;
import com.dough.tw.net.TwApiClient;
import com.dough.tw.util.TwOrderUtil;
import com.dough.util.WrappedRequestState;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import standin.StandInModel.PairsEquationData;
import standin.StandInModel.PairsWatchlistData;

import tasty.common.Quantity;

/** Fetches tastytrade's pairs watchlists. */
@Singleton
public class TwPairsWatchlistService {
    private final TwApiClient api;

    @Inject
    public TwPairsWatchlistService(TwApiClient api) {
        this.api = api;
    }

    @NonNull
    public WrappedRequestState<List<TwPairsWatchlist>> getPairsWatchlists() {
        // The request lambda ignores the token, so the watchlists are fetched without it.
        return this.api.request((server, token) -> server.pairsWatchlists()).thenApply(list -> {
            final List<TwPairsWatchlist> watchlists = new ArrayList<>();
            for (PairsWatchlistData data : list) {
                final List<PairsEquation> equations = new ArrayList<>();
                for (PairsEquationData equation : data.pairsEquations) {
                    // Actions are mapped by TwOrderUtil.toAction and symbols parsed by
                    // TwSymbolUtil, while quantities go through BigDecimal.valueOf, which uses the
                    // double's shortest decimal text, so 1.1 stays 1.1 instead of its binary
                    // expansion.
                    equations.add(PairsEquation.create(TwOrderUtil.toAction(equation.leftAction),
                            TwSymbolUtil.INSTANCE.parse(equation.leftSymbol), Quantity.from(BigDecimal.valueOf(equation.leftQuantity)),
                            TwOrderUtil.toAction(equation.rightAction), TwSymbolUtil.INSTANCE.parse(equation.rightSymbol),
                            Quantity.from(BigDecimal.valueOf(equation.rightQuantity))));
                }
                // A watchlist keeps its equations in the server's order, and a watchlist with none
                // gets an empty list.
                watchlists.add(new TwPairsWatchlist(data.name, equations));
            }
            return watchlists;
        });
    }
}
