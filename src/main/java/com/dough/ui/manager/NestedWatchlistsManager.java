/*
 * Merges the personal and public watchlists that the watchlist service returns into two lists held
 * for the life of this object, and keeps a "Positions" watchlist built from the current account's
 * underlying positions. Lookups by key value wait until both lists have loaded: each is queued on
 * the list it needs and runs when that list's load finishes. A new load updates watchlists already
 * held instead of replacing them, so references callers hold stay valid. The positions watchlist
 * is rebuilt whenever the current account changes or its underlying-positions map changes.
 */
package com.dough.ui.manager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dough.boule.BouleArray;
import com.dough.boule.BouleObject;
import com.dough.boule.ChangeEvent;
import com.dough.boule.Observer;
import com.dough.model.Watchlist;
import com.dough.model.Watchlists;
import com.dough.service.WatchlistService;
import com.dough.trade.model.Account;
import com.dough.trade.model.TradeSession;
import com.dough.util.WrappedRequestState;

import dagger.Reusable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/**
 * The user's personal watchlists and the public ones, as the watchlist service gives them (a reload updates the
 * watchlists already held, by key value), plus the read-only "Positions" watchlist of the current account's
 * underlyings and the public watchlists that symbol search browses.
 */
@Reusable
public class NestedWatchlistsManager extends BouleObject {
    public static final String POSITIONS = "Positions";
    public static final String SYMBOL_SEARCH_STOCKS = "Stocks";
    public static final String SYMBOL_SEARCH_ETFS = "ETFs";
    public static final String SYMBOL_SEARCH_FUTURES = "Futures";
    public static final String SYMBOL_SEARCH_CRYPTO = "Cryptocurrencies";
    public static final String SYMBOL_SEARCH_FOREX = "Forex";

    private final TradeSession tradeSession;
    private final Watchlists personalWatchlists = new Watchlists();
    private final Watchlists publicWatchlists = new Watchlists();
    private final Watchlist positionsWatchlist = new Watchlist(POSITIONS, true, Collections.emptyList());
    /**
     * Any array change of the followed positions map rebuilds the whole positions watchlist.
     */
    private final Observer<Object> positionsObserver = event -> updatePositionsWatchlist();
    private final Observer<ChangeEvent> currentAccountObserver = event -> followAccount((Account) event.getNewValue());
    /**
     * Callbacks waiting for the first load of a list, keyed by that very instance (identity, not
     * equality) and removed once they have run.
     */
    private final Map<Watchlists, List<Runnable>> waiting = new IdentityHashMap<>();
    /**
     * The array observed now, kept so its observer can be removed when the current account
     * changes.
     */
    private BouleArray<?> followedPositions;

    @Inject
    public NestedWatchlistsManager(WatchlistService watchlistService, TradeSession tradeSession) {
        this.tradeSession = tradeSession;
        tradeSession.addObserver(TradeSession.Property.currentAccount, this.currentAccountObserver);
        // Follows the account present at construction, since the observer above fires only on
        // later changes.
        followAccount(tradeSession.getCurrentAccount());
        watchlistService.getPersonalWatchlists().thenAccept(lists -> load(this.personalWatchlists, lists))
                .onError(error -> load(this.personalWatchlists, Collections.emptyList()));
        watchlistService.getPublicWatchlists().thenAccept(lists -> load(this.publicWatchlists, lists))
                .onError(error -> load(this.publicWatchlists, Collections.emptyList()));
    }

    // region watchlists
    @NonNull
    public Watchlists getPersonalWatchlists() {
        return this.personalWatchlists;
    }

    @NonNull
    public Watchlists getPublicWatchlists() {
        return this.publicWatchlists;
    }

    /** The watchlist of the key value (see {@link Watchlist#getKeyValue()}) once both kinds are loaded; an error if none. */
    @NonNull
    public WrappedRequestState<Watchlist> findWatchlistByName(@Nullable String keyValue) {
        final WrappedRequestState<Watchlist> result = new WrappedRequestState<>();
        // Nested so the lookup runs only after both lists have loaded, in either order: if
        // personal arrives first, the inner call runs at once or is queued on public.
        whenLoaded(this.personalWatchlists, () -> whenLoaded(this.publicWatchlists, () -> {
            final Watchlist watchlist = find(keyValue);
            if (null == watchlist) {
                result.setErrorMessage("No watchlist named " + keyValue);
            } else {
                result.setLoaded(watchlist);
            }
        }));
        return result;
    }
    // endregion

    // region symbol search
    @Nullable
    public Watchlist getSymbolSearchStockWatchlist() {
        return findPublic(SYMBOL_SEARCH_STOCKS);
    }

    @Nullable
    public Watchlist getSymbolSearchETFWatchlist() {
        return findPublic(SYMBOL_SEARCH_ETFS);
    }

    @Nullable
    public Watchlist getSymbolSearchFuturesWatchlist() {
        return findPublic(SYMBOL_SEARCH_FUTURES);
    }

    @Nullable
    public Watchlist getSymbolSearchCryptoWatchlist() {
        return findPublic(SYMBOL_SEARCH_CRYPTO);
    }

    @Nullable
    public Watchlist getSymbolSearchForexWatchlist() {
        return findPublic(SYMBOL_SEARCH_FOREX);
    }
    // endregion

    @Nullable
    private Watchlist find(@Nullable String keyValue) {
        // The positions watchlist is checked first, then personal before public, so a key value
        // held twice resolves to the first match.
        if (this.positionsWatchlist.getKeyValue().equals(keyValue)) {
            return this.positionsWatchlist;
        }
        for (Watchlists watchlists : List.of(this.personalWatchlists, this.publicWatchlists)) {
            for (Watchlist watchlist : watchlists) {
                if (watchlist.getKeyValue().equals(keyValue)) {
                    return watchlist;
                }
            }
        }
        return null;
    }

    @Nullable
    private Watchlist findPublic(String name) {
        // Matches the display name, not the key value; returns null while the public list has not
        // loaded yet.
        for (Watchlist watchlist : this.publicWatchlists) {
            if (watchlist.getName().equals(name)) {
                return watchlist;
            }
        }
        return null;
    }

    /** Keeps the instances already held (callers hold them), updating their securities. */
    private void load(Watchlists target, List<Watchlist> loaded) {
        final List<Watchlist> next = new ArrayList<>();
        for (Watchlist watchlist : loaded) {
            // Pairs a loaded watchlist with a held one through Watchlist equality.
            final int index = target.indexOf(watchlist);
            if (index < 0) {
                next.add(watchlist);
            } else {
                // The held instance takes the loaded contents and is kept in place; held
                // watchlists missing from the new load are dropped by the setAll below.
                target.get(index).setAll(watchlist);
                next.add(target.get(index));
            }
        }
        // Marked loaded before the contents are set, so code reacting to the change already finds
        // the list loaded.
        target.setLoaded(true);
        target.setAll(next);
        // Removing the queue means each callback runs once; later whenLoaded calls run at once
        // because the list is now loaded.
        final List<Runnable> waiting = this.waiting.remove(target);
        if (null != waiting) {
            waiting.forEach(Runnable::run);
        }
    }

    private void whenLoaded(Watchlists watchlists, Runnable runnable) {
        if (watchlists.isLoaded()) {
            runnable.run();
        } else {
            this.waiting.computeIfAbsent(watchlists, key -> new ArrayList<>()).add(runnable);
        }
    }

    // region positions watchlist
    private void followAccount(@Nullable Account account) {
        if (null != this.followedPositions) {
            // Stops observing the previous account's map, so its changes no longer rebuild this
            // watchlist.
            this.followedPositions.removeArrayObserver(this.positionsObserver);
        }
        this.followedPositions = null == account ? null : account.getUnderlyingPositionsMap();
        if (null != this.followedPositions) {
            this.followedPositions.addArrayObserver(this.positionsObserver);
        }
        updatePositionsWatchlist();
    }

    private void updatePositionsWatchlist() {
        final Account account = this.tradeSession.getCurrentAccount();
        // Reads the current account from the session each time and copies its map's keys; with no
        // account the watchlist is emptied.
        this.positionsWatchlist.setAll(null == account
                ? Collections.emptyList()
                : new ArrayList<>(account.getUnderlyingPositionsMap().keySet()));
    }
    // endregion
}
