/*
 * Fetches personal and public watchlists and converts each WatchlistData into a Watchlist of
 * Securities. Personal lists are requested with the session token and are not marked read-only.
 * Public lists need no token and are marked read-only. Both kinds pass through toWatchlists after
 * the request answers.
 */
package com.dough.service;

import androidx.annotation.NonNull;

import com.dough.model.Watchlist;
import com.dough.trade.model.Security;
import com.dough.tw.net.TwApiClient;
import com.dough.tw.util.TwInstrumentUtil;
import com.dough.util.WrappedRequestState;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import standin.StandInModel.WatchlistData;

/** Fetches the user's own watchlists and the public (read-only) ones. */
@Singleton
public class WatchlistService {
    private final TwApiClient api;

    @Inject
    public WatchlistService(TwApiClient api) {
        this.api = api;
    }

    @NonNull
    public WrappedRequestState<List<Watchlist>> getPersonalWatchlists() {
        return this.api.request((server, token) -> server.watchlists(token)).thenApply(list -> toWatchlists(list, false));
    }

    @NonNull
    public WrappedRequestState<List<Watchlist>> getPublicWatchlists() {
        return this.api.request((server, token) -> server.publicWatchlists()).thenApply(list -> toWatchlists(list, true));
    }

    private static List<Watchlist> toWatchlists(List<WatchlistData> list, boolean readOnly) {
        final List<Watchlist> watchlists = new ArrayList<>();
        for (WatchlistData data : list) {
            final List<Security> securities = new ArrayList<>();
            // symbols and instrumentTypes are parallel lists: the type at index i belongs to the
            // symbol at i. The loop is bounded by symbols, so instrumentTypes must be at least as
            // long.
            for (int i = 0; i < data.symbols.size(); i++) {
                securities.add(TwInstrumentUtil.toSecurity(data.symbols.get(i), data.instrumentTypes.get(i)));
            }
            watchlists.add(new Watchlist(data.name, readOnly, securities));
        }
        return watchlists;
    }
}
