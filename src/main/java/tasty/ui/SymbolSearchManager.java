/*
 * Drives a symbol search panel: typed text and the chosen category filter become symbol lookups,
 * and the latest result list is published through observable properties along with a loading flag
 * and derived header texts. Calls to search store the text and then either run at once, for empty
 * text, or go through a short debounce; a filter change cancels any pending debounce and searches
 * immediately. Empty text in a category that has no browse watchlist falls back to the
 * recent-symbols list kept in the shared app preferences, which is refreshed whenever those
 * preferences change. Results from asynchronous lookups are applied only if the text and filter
 * they were requested with are still current.
 */
package tasty.ui;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dough.boule.BouleBooleanProperty;
import com.dough.boule.BouleBooleanReadOnlyProperty;
import com.dough.boule.BouleNonNullProperty;
import com.dough.boule.BouleObject;
import com.dough.boule.BouleProperty;
import com.dough.boule.BouleReadOnlyWrapperProperty;
import com.dough.boule.ChangeEvent;
import com.dough.boule.Key;
import com.dough.boule.Observer;
import com.dough.boule.ReadOnlyProperty;
import com.dough.boule.WeakObserver;
import com.dough.boule.computed.DerivedProperty;
import com.dough.model.SymbolSearchResult;
import com.dough.model.SymbolSearchResults;
import com.dough.model.Watchlist;
import com.dough.net.AppSession;
import com.dough.preference.ui.CommonAppsPreferences;
import com.dough.service.SymbolSearchFilter;
import com.dough.service.SymbolSearchService;
import com.dough.trade.model.AssetType;
import com.dough.trade.model.LiquidityPoolSecurity;
import com.dough.trade.model.Security;
import com.dough.trade.model.TradeSession;
import com.dough.trade.util.TwSymbolUtil;
import com.dough.tw.refinitiv.RefinitivResearchService;
import com.dough.ui.manager.NestedWatchlistsManager;
import com.dough.ui.orderEntry.util.TradableUtil;
import com.dough.util.ImmutableList;
import com.dough.util.ImmutableMap;
import com.dough.util.WrappedRequestState;

import dagger.Reusable;

import java.util.Objects;
import java.util.Optional;
import java.util.Set;

import javax.inject.Inject;

import jsinterop.annotations.JsMethod;
import jsinterop.annotations.JsProperty;
import jsinterop.annotations.JsType;

import tasty.common.util.CollectionUtil;
import tasty.common.util.StringUtil;
import tasty.icon.FontIcon;
import tasty.icon.TastyworksIcon;
import tasty.runloop.Debounce;
import tasty.runloop.RunLoop;

/**
 * Dagger's Reusable scope allows an instance to be shared but does not promise a single one, so
 * the search text, filter and results belong to each instance separately.
 */
@Reusable
public class SymbolSearchManager extends BouleObject {

    /**
     * Body text for the empty-results state, exposed to JavaScript callers together with the other
     * JsProperty constants.
     */
    @JsProperty public static final String  STATIC_NOT_FOUND_MESSAGE_BODY =
        "Check if the phrase you’ve entered is correct or clear the search field to browse all symbols within the available categories.";

    @JsProperty public static final String SEARCH_FIELD_PLACEHOLDER = "Find a symbol or company";
    public static final String RECENT_TITLE = "Recent Symbols";

    @JsProperty public static final String CME_TITLE = "CME Specifications";
    @JsProperty public static final String CME_LINK  = "https://support.example/support/s/solutions/articles/43000435192";

    /**
     * Consulted only after the ETF and liquidity-pool checks in getAssetTypeIcon, so those two
     * cases never reach this map.
     */
    private static final ImmutableMap<AssetType, FontIcon> ASSET_TO_ICON_MAP = ImmutableMap.create(AssetType.class, FontIcon.class,
        AssetType.STOCK,            TastyworksIcon.STRATEGY_STOCKS,
        AssetType.FUTURES,          TastyworksIcon.STRATEGY_FUTURES,
        AssetType.CRYPTO,           TastyworksIcon.STRATEGY_CRYPTO,
        AssetType.BOND,             TastyworksIcon.BONDS,
        AssetType.INDEX,            TastyworksIcon.INDEX,
        AssetType.LIQUIDITY_POOL,   TastyworksIcon.LIQUIDITY_POOLS,
        AssetType.CURRENCY_PAIR,    TastyworksIcon.STRATEGY_FOREX
    );

    /**
     * Cap on the recent list: an insert that brings the count to 11 drops the entry at index 10,
     * the oldest one.
     */
    public static final int RECENT_SECURITY_LIMIT = 10;

    /**
     * Delay handed to RunLoop.debounce for non-empty typed searches; empty text and filter changes
     * bypass it.
     */
    static final long DEBOUNCE_DELAY = 50;

    private final AppSession appSession;
    private final TradeSession tradeSession;
    private final SymbolSearchService symbolSearchService;
    private final Debounce symbolSearchDebounce;
    private final NestedWatchlistsManager nestedWatchlistsManager;
    private final RefinitivResearchService refinitivResearchService;

    /**
     * Single request state returned by every search call; it is reset on each call and marked
     * loaded with whatever results end up applied, so callers can wait on it.
     */
    private final WrappedRequestState<SymbolSearchResults> searchRs = new WrappedRequestState<>();
    /**
     * Never null and starts at ALL; the listener added in the constructor reruns the search on
     * every change.
     */
    private final BouleProperty<SymbolSearchFilter> filter = new BouleNonNullProperty<>(this, Property.filter, SymbolSearchFilter.ALL);
    /**
     * Set true when an asynchronous lookup starts and back to false when it completes, whether or
     * not its results were applied.
     */
    private final BouleBooleanProperty isSearchResultsLoading = new BouleBooleanProperty(this, Property.isSearchResultsLoading, false);

    /**
     * Plain field rather than a property, so the derived header texts recompute only when the
     * results or the filter change, not when the text alone changes.
     */
    @Nullable
    private String symbolToSearch;

    /**
     * Starts as an empty result set, so getSymbolSearchResults never sees null; outside callers
     * get only the read-only view.
     */
    private final BouleReadOnlyWrapperProperty<SymbolSearchResults> symbolSearchResults = new BouleReadOnlyWrapperProperty<>(
        this,
        Property.symbolSearchResults,
        new SymbolSearchResults(null)
    );

    /**
     * Reading the results through getSymbolSearchResults also refreshes each entry's logo and icon
     * every time this recomputes.
     */
    private final ReadOnlyProperty<String> notFoundHeaderText = new DerivedProperty<>(
        this,
        Property.notFoundHeaderText,
        null,
        m -> createNotFoundHeaderText(m.symbolToSearch, m.getSymbolSearchResults(), getFilter()),
        Property.symbolSearchResults,
        Property.filter
    );

    /**
     * Uses the filter title for LIQUIDITY, the category watchlist's name when there is one, and
     * RECENT_TITLE otherwise, for example under ALL.
     */
    private final ReadOnlyProperty<String> filterHeaderText = new DerivedProperty<>(
        this,
        Property.filterHeaderText,
        SymbolSearchManager.RECENT_TITLE,
        m -> getFilterDefaultDescription(getFilter()),
        Property.filter
    );

    private CommonAppsPreferences commonAppsPreferences;

    /**
     * Kept in a field so that the weakly held observer registered on the preferences stays
     * reachable as long as this manager is; its refresh only takes effect under ALL with empty
     * text.
     */
    private final Observer<ChangeEvent> commonAppsPreferencesObserver = ignore -> setSearchResultWithRecent();
    private final WeakObserver<ChangeEvent> commonAppsPreferencesWeakObserver = new WeakObserver<>(commonAppsPreferencesObserver);

    @Inject
    public SymbolSearchManager(
        AppSession appSession,
        TradeSession tradeSession,
        SymbolSearchService symbolSearchService,
        RunLoop runLoop,
        NestedWatchlistsManager nestedWatchlistsManager,
        RefinitivResearchService refinitivResearchService
    ) {
        this.appSession = appSession;
        this.tradeSession = tradeSession;
        this.symbolSearchService = symbolSearchService;
        this.nestedWatchlistsManager = nestedWatchlistsManager;
        this.refinitivResearchService = refinitivResearchService;
        // executeSearch reads the text and filter when it fires, not when it is scheduled, so
        // rapid typing searches only the latest text.
        this.symbolSearchDebounce = runLoop.debounce(DEBOUNCE_DELAY, this::executeSearch);

        // Cancelling first stops a pending typed search from firing again after this immediate
        // search.
        filter.addSimpleListener(ignore -> {
            symbolSearchDebounce.cancel();
            executeSearch();
        });

        // Shows the recent list before any search; getRecentSymbolSearchResults reads preferences
        // from the session directly, so it does not depend on the observer registered below.
        setSearchResultWithRecent();

        // When the session swaps its preferences object, the recent-list observer moves to the new
        // one; the direct call below covers the object present now.
        appSession.addObserver(
            AppSession.Property.appPreferences,
            ignore -> setCommonAppsPreferences(appSession.getCommonAppsPreferences())
        );
        setCommonAppsPreferences(appSession.getCommonAppsPreferences());
    }

    /**
     * Detaches from the old preferences before attaching to the new ones, so changes on a replaced
     * object no longer refresh results; either side may be null.
     */
    private void setCommonAppsPreferences(CommonAppsPreferences newPreferences) {
        if (commonAppsPreferences != null) {
            commonAppsPreferences.removeObserver(CommonAppsPreferences.Property.recentSymbolSearchResultsV2, commonAppsPreferencesWeakObserver);
        }

        commonAppsPreferences = newPreferences;

        if (commonAppsPreferences != null) {
            commonAppsPreferences.addObserver(CommonAppsPreferences.Property.recentSymbolSearchResultsV2, commonAppsPreferencesWeakObserver);
        }
    }

    /**
     * Leaves active search or category results alone, so a recent-list change only replaces what
     * is shown when the panel is already showing recents.
     */
    private void setSearchResultWithRecent() {
        if (getFilter() == SymbolSearchFilter.ALL && StringUtil.isEmpty(symbolToSearch)) {
            setSymbolSearchResults(getRecentSymbolSearchResults());
        }
    }

    /**
     * Filters without a case here, such as ALL and LIQUIDITY, give null, which both executeSearch
     * and the header text read as "show recent symbols".
     */
    private Watchlist toWatchlist(SymbolSearchFilter filter) {
        switch (filter) {
            case CRYPTOCURRENCIES:  return nestedWatchlistsManager.getSymbolSearchCryptoWatchlist();
            case ETFS:              return nestedWatchlistsManager.getSymbolSearchETFWatchlist();
            case EQUITIES:          return nestedWatchlistsManager.getSymbolSearchStockWatchlist();
            case FUTURES:           return nestedWatchlistsManager.getSymbolSearchFuturesWatchlist();
            case FOREX:             return nestedWatchlistsManager.getSymbolSearchForexWatchlist();
        }
        return null;
    }

    /**
     * Takes one of three paths: LIQUIDITY builds a fixed local list whatever the text is; empty
     * text browses the filter's watchlist, or shows the recent list and completes at once when
     * there is no watchlist; any other text goes to the service together with the filter.
     */
    private void executeSearch() {
        SymbolSearchFilter filter = getFilter();

        if (filter == SymbolSearchFilter.LIQUIDITY) {
            searchRs.setLoaded(artificialLiquiditySearchResults());
            return;
        }

        if (StringUtil.isEmpty(symbolToSearch)) {
            Watchlist watchlist = toWatchlist(filter);
            if (watchlist == null) {
                setSymbolSearchResults(getRecentSymbolSearchResults());
                // The value passed here is the recent list set on the line above, now decorated
                // with logos and icons by the getter.
                searchRs.setLoaded(getSymbolSearchResults());
                return;
            }

            handleResults(symbolSearchService.lookup(watchlist), symbolToSearch, filter);
        } else {
            handleResults(symbolSearchService.search(symbolToSearch, filter), symbolToSearch, filter);
        }
    }

    /**
     * Captures the text and filter at request time so stale replies are dropped: after typing "A"
     * and then "AB", a late reply for "A" fails the equality check and is ignored. The loading
     * flag is cleared on every completion.
     */
    private void handleResults(SymbolSearchResults results, String symbol, SymbolSearchFilter filter) {
        setSearchResultsLoading(true);

        results.addCompleteListener(rs -> {
            if (Objects.equals(symbol, getSymbolToSearch()) && filter == getFilter()) {
                setSymbolSearchResults(results);
                searchRs.setLoaded(results);
            }
            setSearchResultsLoading(false);
        });
    }

    /**
     * Reads the list from the session's preferences on every call and sets each entry's logo and
     * asset icon in place; without preferences it returns a fresh empty set.
     */
    private SymbolSearchResults getRecentSymbolSearchResults() {
        return getCommonAppsPreferencesOpt()
            .map(commonAppsPreferences -> {
                SymbolSearchResults recentSymbolSearchResults = commonAppsPreferences.getRecentSymbolSearchResults();

                for (SymbolSearchResult searchResult : recentSymbolSearchResults) {
                    Security security = searchResult.getSecurity();
                    String logoUrl = refinitivResearchService.getCompanyLogoUrl(security);
                    searchResult.setLogoUrl(logoUrl);
                    searchResult.setInstrumentTypeIcon(SymbolSearchManager.getAssetTypeIcon(searchResult));
                }

                return recentSymbolSearchResults;
            })
            .orElse(new SymbolSearchResults(null));
    }

    /**
     * Asks the service for a full result for this security and records it once the lookup
     * completes; if the lookup finds nothing, it records a minimal result from createResult
     * instead. Null is ignored.
     */
    public void addRecentSearchResult(@Nullable Security security) {
        if (security == null) {
            return;
        }

        SymbolSearchResults lookup = symbolSearchService.lookup(ImmutableList.of(security));
        lookup.addCompleteListener(unneeded -> {
            if (lookup.size() > 0) {
                addRecentSearchResult(lookup.get(0));
            } else {
                addRecentSearchResult(createResult(security));
            }
        });
    }

    /**
     * Moves the entry to the front and writes the list back to preferences, which fires the
     * observer. For example, with 10 stored entries a new symbol makes 11 and the last is dropped,
     * while a symbol already present is removed first, so the count stays at 10. Deduplication
     * relies on SymbolSearchResult equality.
     */
    public void addRecentSearchResult(@Nullable SymbolSearchResult searchResult) {
        if (searchResult == null || !StringUtil.isPresent(searchResult.getSymbol())) {
            return;
        }

        SymbolSearchResults recentSearchResults = getRecentSymbolSearchResults();

        recentSearchResults.remove(searchResult);
        recentSearchResults.add(0, searchResult);

        if (recentSearchResults.size() > RECENT_SECURITY_LIMIT) {
            recentSearchResults.remove(recentSearchResults.size() - 1);
        }

        getCommonAppsPreferencesOpt().ifPresent(
            commonAppsPreferences -> commonAppsPreferences.setRecentSymbolSearchResults(recentSearchResults)
        );
    }

    /**
     * Returns the same shared request state on each call. Empty text cancels any pending typed
     * search, so a late one cannot overwrite the immediate browse results.
     */
    @JsMethod
    public WrappedRequestState<SymbolSearchResults> search(@Nullable String symbol) {
        this.symbolToSearch = symbol;
        searchRs.resetRequestState();

        if (StringUtil.isEmpty(symbol)) {
            symbolSearchDebounce.cancel();
            executeSearch();
            return searchRs;
        }

        symbolSearchDebounce.schedule();
        return searchRs;
    }

    /**
     * Uppercases the text before parsing and cancels any pending search; a null parse result is
     * passed on and ignored by addRecentSearchResult.
     */
    @JsMethod
    @Nullable
    public Security submit(@Nullable String text) {
        if (StringUtil.isEmpty(text)) {
            return null;
        }

        symbolSearchDebounce.cancel();
        Security security = TwSymbolUtil.INSTANCE.parse(text.toUpperCase());
        addRecentSearchResult(security);
        return security;
    }

    /**
     * Publishes the lookup of the current account's position securities right away, without
     * waiting for it to complete and without touching searchRs; the pending debounce is cancelled
     * first so a queued search does not replace it.
     */
    public void setResultsToPositionWatchlist() {
        symbolSearchDebounce.cancel();
        setSearchResultsLoading(false);

        Set<Security> positionSecurities = tradeSession.getCurrentAccount().getUnderlyingPositionsMap().keySet();
        SymbolSearchResults results = symbolSearchService.lookup(positionSecurities);
        setSymbolSearchResults(results);
    }

    private void setSearchResultsLoading(boolean isLoading) {
        isSearchResultsLoading.setValue(isLoading);
    }

    private void setSymbolSearchResults(@NonNull SymbolSearchResults symbolSearchResults) {
        this.symbolSearchResults.set(symbolSearchResults);
    }

    /**
     * Builds a minimal result from a security alone: symbol, asset type, the security and whether
     * options are available are filled in, the other fields are null and the last flag is false.
     */
    SymbolSearchResult createResult(@NonNull Security security) {
        String logoUrl = refinitivResearchService.getCompanyLogoUrl(security);
        SymbolSearchResult searchResult = new SymbolSearchResult(
            security.getSymbol(),
            null,
            null,
            null,
            null,
            security.getAssetType(),
            security,
            TradableUtil.areOptionsAvailable(security),
                false
        );
        searchResult.setLogoUrl(logoUrl);
        searchResult.setInstrumentTypeIcon(SymbolSearchManager.getAssetTypeIcon(searchResult));

        return searchResult;
    }

    @JsProperty
    @NonNull
    public SymbolSearchResults getSymbolSearchResults() {
        // Each read sets the logo URL and icon on every entry in place, so the work grows with the
        // list size on every access.
        SymbolSearchResults symbolSearchResults = this.symbolSearchResults.get();

        for (SymbolSearchResult searchResult : symbolSearchResults) {
            Security security = searchResult.getSecurity();
            String logoUrl = refinitivResearchService.getCompanyLogoUrl(security);
            searchResult.setLogoUrl(logoUrl);
            searchResult.setInstrumentTypeIcon(SymbolSearchManager.getAssetTypeIcon(searchResult));
        }

        return symbolSearchResults;
    }

    @JsMethod
    public ReadOnlyProperty<SymbolSearchResults> symbolSearchResultsProperty() {
        return symbolSearchResults.getReadOnlyProperty();
    }

    @Nullable
    public String getSymbolToSearch() {
        return symbolToSearch;
    }

    public boolean isSearchResultsLoading() {
        return isSearchResultsLoading.getValue();
    }

    @JsMethod
    public BouleBooleanReadOnlyProperty isSearchResultsLoadingProperty() {
        return isSearchResultsLoading.getReadOnlyProperty();
    }

    @NonNull
    private Optional<CommonAppsPreferences> getCommonAppsPreferencesOpt() {
        return Optional.ofNullable(appSession.getCommonAppsPreferences());
    }

    @JsMethod
    public BouleProperty<SymbolSearchFilter> filterProperty() {
        return filter;
    }

    public void setFilter(SymbolSearchFilter filter) {
        this.filter.set(filter);
    }

    public SymbolSearchFilter getFilter() {
        return filter.get();
    }

    /**
     * ETF takes precedence over liquidity pool, which takes precedence over the asset-type map; a
     * result that is not an ETF needs a non-null security.
     */
    public static FontIcon getAssetTypeIcon(SymbolSearchResult symbolSearchResult) {
        if (symbolSearchResult.isEtf()) {
            return TastyworksIcon.ETF;
        } else if (LiquidityPoolSecurity.supportsSecurity(symbolSearchResult.getSecurity())) {
            return TastyworksIcon.LIQUIDITY_POOLS;
        } else {
            return ASSET_TO_ICON_MAP.get(symbolSearchResult.getSecurity().getAssetType());
        }
    }

    static String createNotFoundHeaderText(String symbolToSearch, SymbolSearchResults symbolSearchResults, SymbolSearchFilter filter) {
        // For example, text "aapl", empty results and a filter titled T give "AAPL not found in
        // T"; non-empty results, null text or a null filter give null.
        if (!CollectionUtil.isPresent(symbolSearchResults) && (null != symbolToSearch) && (null != filter)) {
            return symbolToSearch.toUpperCase() + " not found in " + filter.getTitle();
        }

        return null;
    }

    public String getNotFoundHeaderText() {
        return notFoundHeaderText.get();
    }

    @JsMethod
    public ReadOnlyProperty<String> notFoundHeaderTextProperty() {
        return notFoundHeaderText;
    }

    @JsMethod
    public ReadOnlyProperty<String> filterHeaderTextProperty() {
        return filterHeaderText;
    }

    private String getFilterDefaultDescription(SymbolSearchFilter filter) {
        if (filter == SymbolSearchFilter.LIQUIDITY) {
            return filter.getTitle();
        }

        Watchlist watchlist = toWatchlist(filter);

        // Null from toWatchlist means recents are shown, so the header falls back to RECENT_TITLE.
        return watchlist != null ? watchlist.getName() : RECENT_TITLE;
    }

    public String getFilterDefaultDescription() {
        return filterHeaderText.get();
    }

    public String getResultsFound() {
        SymbolSearchResults searchResults = symbolSearchResults.get();
        // Treats null results as zero, then puts the count in front of the uppercased singular or
        // plural phrase chosen by StringUtil.pluralize.
        int numberOfResults = searchResults == null ? 0 : searchResults.size();
        String ending = StringUtil.pluralize(numberOfResults, "result found", "results found").toUpperCase();

        return numberOfResults + " " + ending;
    }

    private SymbolSearchResults artificialLiquiditySearchResults() {
        // Tagged with the current text, but the list is not filtered by it: every supported
        // underlying security becomes a liquidity-pool entry, and the list is published before it
        // is returned.
        SymbolSearchResults symbolSearchResults = new SymbolSearchResults(symbolToSearch);

        LiquidityPoolSecurity.getSupportedUnderlyingSecurities().forEach(s -> symbolSearchResults.add(new SymbolSearchResult(
            s.getSymbol(),
            s.getDescription(),
            AssetType.LIQUIDITY_POOL,
            s
        )));
        setSymbolSearchResults(symbolSearchResults);

        return symbolSearchResults;
    }

    /**
     * Keys for the observable properties, exported to JavaScript; the derived properties name
     * their dependencies through these constants.
     */
    @JsType
    public enum Property implements Key {
        symbolSearchResults,
        isSearchResultsLoading,
        filter,
        notFoundHeaderText,
        filterHeaderText;
    }
}
