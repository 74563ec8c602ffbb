package tasty.ui.orderchains;

import static java.util.concurrent.Executors.callable;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dough.trade.model.Account;
import com.dough.trade.model.Action;
import com.dough.trade.model.AssetType;
import com.dough.trade.model.LiquidityPoolSecurity;
import com.dough.trade.model.OrderEntry;
import com.dough.trade.model.Quote;
import com.dough.trade.util.TwSymbolUtil;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import tasty.example.ExampleComponent;
import tasty.example.Main;
import tasty.ui.orderstatus.LimitOrders;

class OrderChainsTableManagerTest {
    private ExampleComponent app;
    private OrderChainsTableManager table;

    /**
     * A fresh app for each test, so that today's trades from one test never show in another.
     */
    @BeforeEach
    void start() throws InterruptedException {
        this.app = Main.start(Main.LOGIN, Main.PASSWORD);
        this.table = this.app.onLoop(this.app::orderChainsTableManager);
        // only today's chains: those the test trades in
        this.app.onLoop(callable(() -> this.table.getTableState().setDaysBack(OrderChainsDaysBack.TODAY)));
    }

    /** The quote of a position the account holds. */
    private Quote quote(String accountNumber, String symbol) {
        return this.app.session().getAccounts().findByKey(accountNumber).getPosition()
                .findPositionEntry(TwSymbolUtil.INSTANCE.parse(symbol)).getQuote();
    }

    /** Trades at a marketable limit, placed past the warning of one far through the market: a buy fills at the ask, a sell at the bid. */
    private void trade(String accountNumber, String symbol, Action action, long quantity, double price) throws InterruptedException {
        this.app.onLoop(() -> place(accountNumber, symbol, action, quantity, price));
    }

    /**
     * force places the order past the warning of a price far through the market. trade and
     * roundTrips both go through here.
     */
    private OrderEntry place(String accountNumber, String symbol, Action action, long quantity, double price) {
        final Account account = this.app.session().getAccounts().findByKey(accountNumber);
        return this.app.orderEntryService().force(account, LimitOrders.limit(symbol, action, quantity, price));
    }

    private List<String> chains() {
        // Only header rows count, one for each chain, labelled as account, underlying, open or
        // closed.
        return this.table.getRows().stream().filter(row -> row instanceof OrderChainHeaderRow)
                .map(row -> row.getOrderChain().getAccountNumber() + " " + row.getOrderChain().getUnderlyingSecurity().getSymbol()
                        + (row.getOrderChain().getComputedData().isOpen() ? " open" : " closed"))
                .collect(Collectors.toList());
    }

    private OrderChainsSummaryStatistics totals() {
        return this.table.getTotalsRow().getOrderChainsSummaryStatistics();
    }

    @Test
    void aSecurityOrAllFilteredWithTotalsAndAChainUpdatedLiveAfterAFill() throws InterruptedException {
        this.app.onLoop(callable(() -> this.table.setSecurity(TwSymbolUtil.INSTANCE.parse("SPY"))));
        // SPY has no chain today until the trades below.
        assertEquals(List.of(), chains());

        // the test drive closes its SPY call spread (sold 620 at 4.10, bought 630 at 1.85), a leg at a time
        final double ask620 = quote("TD0293846", "SPY   291214C00620000").getAsk();
        final double bid630 = quote("TD0293846", "SPY   291214C00630000").getBid();
        trade("TD0293846", "SPY   291214C00620000", Action.BUY_TO_CLOSE, 5, ask620);
        // With one leg closed, the chain is still open.
        assertEquals(List.of("TD0293846 SPY open"), chains());
        trade("TD0293846", "SPY   291214C00630000", Action.SELL_TO_CLOSE, 5, bid630);
        assertEquals(List.of("TD0293846 SPY closed"), chains());
        // (4.10 - ask) x 500 + (bid - 1.85) x 500, less 12.40 of commissions and fees: the spread is dearer than it was sold
        final double spyWithFees = (4.10 - ask620 + bid630 - 1.85) * 500 - 12.4;
        // Asserted negative, so the chain counts as a loser and not a winner.
        assertTrue(spyWithFees < 0);
        assertEquals(spyWithFees, totals().getRealizedGainWithFees().getSignedValue(), 1e-6);
        assertEquals(0, totals().getWinnerCount());

        // a closed TSLA call bought at 28.40, and an AAPL call joining the AAPL shares' open chain
        final double bid360 = quote("5WT38412", "TSLA  300111C00360000").getBid();
        trade("5WT38412", "TSLA  300111C00360000", Action.SELL_TO_CLOSE, 1, bid360);
        // A buy at 100 is far above the ask, so it fills at the ask.
        trade("5WT38412", "AAPL  300111C00250000", Action.BUY_TO_OPEN, 1, 100);
        // A null security shows the chains of every security.
        this.app.onLoop(callable(() -> this.table.setSecurity(null)));
        assertEquals(List.of("5WT38412 AAPL open", "5WT38412 TSLA closed", "TD0293846 SPY closed"), chains());
        assertEquals("3 chains", this.table.getPaginationManager().getDescription());

        this.app.onLoop(callable(() -> this.table.getTableState().setIncludeOpen(false)));
        assertEquals(List.of("5WT38412 TSLA closed", "TD0293846 SPY closed"), chains());
        assertEquals(2, totals().getClosedCount());
        // The TSLA chain is the one winner.
        assertEquals(1, totals().getWinnerCount());
        // One contract at 100 per point, less 1.12 and 0.12 of charges.
        final double tslaWithFees = (bid360 - 28.40) * 100 - 1.12 - 0.12;
        assertEquals(spyWithFees + tslaWithFees, totals().getRealizedGainWithFees().getSignedValue(), 1e-6);

        // Hiding winners leaves only the losing SPY chain.
        this.app.onLoop(callable(() -> this.table.getTableState().setIncludeWinners(false)));
        assertEquals(List.of("TD0293846 SPY closed"), chains());
        assertEquals(0, totals().getWinnerCount());
        assertEquals(spyWithFees, totals().getRealizedGainWithFees().getSignedValue(), 1e-6);
    }

    @Test
    void moreThanAPageOfChainsIsPagedAndAChangedTotalFetchesAgain() throws InterruptedException {
        // 51 round trips in an AAPL call today: each one a chain of its own
        roundTrips(51);
        final OrderChainsPaginationManager pages = this.table.getPaginationManager();
        this.app.onLoop(callable(pages::refresh));
        // A page holds 50 chains, so 51 needs a second page.
        assertEquals(50, pages.getOrderChains().size());
        assertEquals(51, pages.totalCount());
        this.app.onLoop(pages::loadNextPage);
        assertEquals(51, pages.getOrderChains().size());
        assertEquals(51, chains().size());
        // Loading past the last page fails.
        assertTrue(this.app.onLoop(pages::loadNextPage).isError());
        // a next page that fails shows why and keeps the count
        this.app.onLoop(callable(pages::refresh));
        // Signed out, the next page fails with a message.
        this.app.onLoop(callable(() -> this.app.sessionService().signOut()));
        assertTrue(this.app.onLoop(pages::loadNextPage).isError());
        assertEquals("Not signed in", pages.getDescription());
        // A failed page keeps the last known total.
        assertEquals(51, pages.totalCount());
        // Signed in again for the part below.
        this.app.onLoop(() -> this.app.sessionService().signIn(Main.LOGIN, Main.PASSWORD));

        // between two pages, a trade in the test drive's SPY spread (last traded before today) brings its chain into
        // the query's window: the next page finds another total, and the first page is fetched again
        this.app.onLoop(callable(pages::refresh));
        // The buy at 200 fills at the ask and brings the SPY chain into today.
        trade("TD0293846", "SPY   291214C00620000", Action.BUY_TO_CLOSE, 1, 200);
        // The total is not fetched again until the next page is loaded.
        assertEquals(51, pages.totalCount());
        this.app.onLoop(pages::loadNextPage);
        // A changed total refetches the first page rather than appending, so only 50 chains are
        // held, out of 52.
        assertEquals(50, pages.getOrderChains().size());
        assertEquals(52, pages.totalCount());
    }

    @Test
    void aLiquidityPoolHasNoChains() throws InterruptedException {
        this.app.onLoop(callable(() -> this.table.setSecurity(TwSymbolUtil.INSTANCE.parse("SPY"))));
        trade("TD0293846", "SPY   291214C00620000", Action.BUY_TO_CLOSE, 1, 200);
        assertEquals(List.of("TD0293846 SPY open"), chains());

        // a pool of its own underlying, so that no other screen sees it
        final LiquidityPoolSecurity pool = new LiquidityPoolSecurity("ZZPOOL", TwSymbolUtil.INSTANCE.parse("ZZZ"), AssetType.STOCK, 1.0, 100.0, 10.0);
        LiquidityPoolSecurity.register(pool);
        this.app.onLoop(callable(() -> this.table.setSecurity(pool)));
        // An unsupported security shows no rows, an error message and an empty description.
        assertFalse(this.table.getTableState().isSelectedSecuritySupported());
        assertEquals(List.of(), chains());
        assertEquals("Order chains not supported for ZZPOOL", this.table.getPaginationManager().getErrorMessage());
        assertEquals("", this.table.getPaginationManager().getDescription());

        // Going back to SPY brings its chain back.
        this.app.onLoop(callable(() -> this.table.setSecurity(TwSymbolUtil.INSTANCE.parse("SPY"))));
        assertEquals(List.of("TD0293846 SPY open"), chains());
    }

    /**
     * A buy at 100 and a sell at 1 are both marketable, so each pair opens and closes a chain of
     * its own.
     */
    private void roundTrips(int count) throws InterruptedException {
        this.app.onLoop(callable(() -> {
            for (int i = 0; i < count; i++) {
                place("TD0293846", "AAPL  300111C00250000", Action.BUY_TO_OPEN, 1, 100);
                place("TD0293846", "AAPL  300111C00250000", Action.SELL_TO_CLOSE, 1, 1);
            }
        }));
    }
}
