/*
 * Exercises symbol search: as-you-type results under each filter, the result-count and not-found
 * texts, browsing a filter with empty text, and the list of recent submissions, which is also
 * stored in the common preferences. Each test starts a fresh app and gets the search manager on
 * the loop. searched sets the filter and runs the search in one loop call, then reads the results.
 */
package tasty.ui;

import static java.util.concurrent.Executors.callable;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.dough.model.SymbolSearchResult;
import com.dough.service.SymbolSearchFilter;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import tasty.example.ExampleComponent;
import tasty.example.Main;

class SymbolSearchManagerTest {
    private ExampleComponent app;
    private SymbolSearchManager search;

    @BeforeEach
    void start() throws InterruptedException {
        this.app = Main.start(Main.LOGIN, Main.PASSWORD);
        this.search = this.app.onLoop(this.app::symbolSearchManager);
    }

    /**
     * Reads the current results as symbols, in the order the manager keeps them.
     */
    private List<String> found() {
        return this.search.getSymbolSearchResults().stream().map(SymbolSearchResult::getSymbol).collect(Collectors.toList());
    }

    /**
     * The filter and the text are applied in one call, so the search runs under the intended
     * filter.
     */
    private List<String> searched(SymbolSearchFilter filter, String text) throws InterruptedException {
        this.app.onLoop(callable(() -> {
            this.search.setFilter(filter);
            this.search.search(text);
        }));
        return found();
    }

    @Test
    void searchesAsYouTypeInEachFilterAndTellsWhatWasNotFound() throws InterruptedException {
        assertEquals(List.of("AAPL"), searched(SymbolSearchFilter.ALL, "apple"));
        // The count text is upper case and singular for one result; with no results it reads "0
        // RESULTS FOUND".
        assertEquals("1 RESULT FOUND", this.search.getResultsFound());
        assertNull(this.search.getNotFoundHeaderText());
        assertEquals(List.of("QQQ", "SPY"), searched(SymbolSearchFilter.ETFS, "trust"));

        assertEquals(List.of(), searched(SymbolSearchFilter.ALL, "zzz"));
        // The not-found header upper-cases the typed text and names the filter; apple counts as
        // not found under Futures even though it matches under All.
        assertEquals("ZZZ not found in All", this.search.getNotFoundHeaderText());
        assertEquals(List.of(), searched(SymbolSearchFilter.ALL, "qqqq"));
        assertEquals("QQQQ not found in All", this.search.getNotFoundHeaderText());
        assertEquals(List.of(), searched(SymbolSearchFilter.FUTURES, "apple"));
        assertEquals("APPLE not found in Futures", this.search.getNotFoundHeaderText());
        assertEquals("0 RESULTS FOUND", this.search.getResultsFound());

        // an empty text browses the filter's list
        assertEquals(List.of("AAPL", "MSFT", "NVDA", "TSLA", "KO"), searched(SymbolSearchFilter.EQUITIES, ""));
        // Browsing sets the filter's default description and clears any earlier not-found header.
        assertEquals("Stocks", this.search.getFilterDefaultDescription());
        assertNull(this.search.getNotFoundHeaderText());
        // Null text browses just as the empty string does.
        assertEquals(List.of("BTC/USD", "ETH/USD"), searched(SymbolSearchFilter.CRYPTOCURRENCIES, null));
        assertEquals(List.of("/ESH0", "/MESH0", "/CLF0"), searched(SymbolSearchFilter.FUTURES, ""));
        // the liquidity pools' underlyings, as loaded at sign-in
        assertEquals(List.of("/ES"), searched(SymbolSearchFilter.LIQUIDITY, ""));
        assertEquals("Liquidity Pools", this.search.getFilterDefaultDescription());
    }

    @Test
    void submitKeepsTheTenLatestAsRecentAndPositionsListTheAccountsUnderlyings() throws InterruptedException {
        // Eleven submissions, one more than the recent list keeps; submit returns a result whose
        // symbol is upper case, so "btc/usd" comes back as BTC/USD.
        final List<String> symbols = List.of("SPY", "QQQ", "IWM", "GLD", "AAPL", "MSFT", "NVDA", "TSLA", "KO", "/ESH0", "btc/usd");
        for (String symbol : symbols) {
            assertEquals(symbol.toUpperCase(), this.app.onLoop(() -> this.search.submit(symbol)).getSymbol());
        }
        // Resubmitting QQQ moves it to the front without duplicating it, and SPY, the oldest, is
        // gone so the list stays at ten.
        this.app.onLoop(() -> this.search.submit("QQQ"));
        final List<String> recent = List.of("QQQ", "BTC/USD", "/ESH0", "KO", "TSLA", "NVDA", "MSFT", "AAPL", "GLD", "IWM");
        // Under the ALL filter, empty text shows the recent list under RECENT_TITLE instead of
        // browsing, and the preferences hold the same list.
        assertEquals(recent, searched(SymbolSearchFilter.ALL, ""));
        assertEquals(SymbolSearchManager.RECENT_TITLE, this.search.getFilterDefaultDescription());
        assertEquals(recent, this.app.appSession().getCommonAppsPreferences().getRecentSymbolSearchResults().stream()
                .map(SymbolSearchResult::getSymbol).collect(Collectors.toList()));

        // The position watchlist's order is not asserted, so the symbols are sorted before the
        // comparison.
        this.app.onLoop(callable(this.search::setResultsToPositionWatchlist));
        assertEquals(List.of("/ESH0", "91282CJL6", "AAPL", "BTC/USD", "SPY", "TSLA"), found().stream().sorted().collect(Collectors.toList()));
    }
}
