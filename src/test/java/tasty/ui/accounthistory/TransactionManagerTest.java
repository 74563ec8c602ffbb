/*
 * Exercises the transaction history: TransactionManager with its filter state, totals row,
 * selection totals, CSV export and filename, account switching and live fills, plus
 * TransactionService paging. The first test fixes a custom date range, then narrows it by asset
 * type, symbol and transaction type, and finally switches the account. The second calls the
 * service directly with small page sizes and checks the first-page and last-page flags.
 */
package tasty.ui.accounthistory;

import static java.util.concurrent.Executors.callable;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dough.trade.model.Account;
import com.dough.trade.model.Action;
import com.dough.trade.model.AssetType;
import com.dough.trade.model.DaysBack;
import com.dough.trade.model.Transaction;
import com.dough.trade.model.TransactionFilter;
import com.dough.trade.model.TransactionType;
import com.dough.trade.service.TransactionService;
import com.dough.trade.util.TwSymbolUtil;
import com.dough.util.CsvWriter;
import com.dough.util.PaginatedResponse;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import tasty.example.ExampleComponent;
import tasty.example.Main;
import tasty.ui.boule.UiTransaction;
import tasty.ui.orderstatus.LimitOrders;

class TransactionManagerTest {
    /**
     * Midnight at the start of the given day in New York, used as a range bound.
     */
    static Date day(int year, int month, int day) {
        return Date.from(LocalDate.of(year, month, day).atStartOfDay(ZoneId.of("America/New_York")).toInstant());
    }

    /**
     * Each row as its id plus its description column.
     */
    private static List<String> rows(TransactionManager manager) {
        return manager.getTransactions().stream().map(transaction -> transaction.getId() + " " + UiTransaction.DESCRIPTION.format(transaction))
                .collect(Collectors.toList());
    }

    @Test
    void transactionsAreFilteredSelectedExportedRefetchedAndLive() throws InterruptedException {
        final ExampleComponent app = Main.start(Main.LOGIN, Main.PASSWORD);
        final TransactionManager manager = app.onLoop(app::transactionManager);
        final TransactionFilterState filter = manager.getTransactionFilterState();
        // A custom range with an explicit start and end, set in one loop call.
        app.onLoop(callable(() -> {
            filter.setDaysBack(DaysBack.CUSTOM);
            filter.setStartDate(day(2026, 9, 1));
            filter.setEndDate(day(2026, 12, 5));
        }));
        // the current account's, newest first; a trade with its own price (futures, bonds)
        assertEquals(List.of("40005 Buy to Open 1 @ 6,010.25", "40004 Buy to Open 1 @ 28.40", "40003 Sell to Open 2 @ 9.85",
                "40006 AAPL dividend", "40019 Buy to Close 2 @ 2.15", "40007 Buy to Open 0.25 @ 88,500.00", "40018 Sell to Open 2 @ 6.40",
                "40008 Buy to Open 100 @ 100.12"), rows(manager));
        final Transaction totals = manager.getTotalsTransaction();
        assertEquals("Showing 8 of 8 rows", totals.getDescription());
        // Buys lower the value and sells raise it: the option buy at 28.40 enters as -2840 and the
        // sell of 2 at 9.85 as +1970, while 40005, at 6,010.25, adds nothing to the sum.
        assertEquals(-(2840 - 1970 + 22125 + 10012 - 26 + 430 - 1280), totals.getValueWithoutFees().getSignedValue(), 1e-6);
        assertEquals(-16.25, totals.getCommission().getSignedValue(), 1e-6);

        // the totals of a selection
        app.onLoop(callable(() -> {
            // Selecting rows 40004 and 40003 switches the totals to the selection: -2840 + 1970 =
            // -870, with 0.36 in fees.
            manager.getSelectedTransactionsManager().select(manager.getTransactions().get(1));
            manager.getSelectedTransactionsManager().select(manager.getTransactions().get(2));
        }));
        assertEquals("Selected 2 rows", totals.getDescription());
        assertEquals(1970 - 2840, totals.getValueWithoutFees().getSignedValue(), 1e-6);
        assertEquals(-0.36, totals.getTransactionFees().getSignedValue(), 1e-6);

        // the CSV of the rows shown, named after the account and the range
        final StringBuilder csv = new StringBuilder();
        // The writer fills the builder; lines end in CRLF, and there is one more line than the
        // eight rows shown.
        app.onLoop(() -> manager.exportToCsv(new CsvWriter(csv)));
        final String[] lines = csv.toString().split("\r\n");
        assertEquals(9, lines.length);
        // The fourth line is row 40003, starting with its UTC timestamp in ISO-8601 form.
        assertTrue(lines[3].startsWith("2026-11-18T16:12:40Z,Trade,Sell to Open,SELL_TO_OPEN,SPY   300111P00580000,Equity Option,"), lines[3]);
        // The filename carries the account number cut to its last four digits and both range
        // dates.
        assertEquals("tastytrade_transactions_history_x8412_2026-09-01_to_2026-12-05.csv", manager.createCsvExportFilename());

        // filters: instrument type, symbol, transaction type
        app.onLoop(callable(() -> filter.setAssetType(AssetType.OPTION)));
        assertEquals(List.of("40004 Buy to Open 1 @ 28.40", "40003 Sell to Open 2 @ 9.85", "40019 Buy to Close 2 @ 2.15",
                "40018 Sell to Open 2 @ 6.40"), rows(manager));
        // Selecting SPY keeps only that underlying's option rows, which drops 40004.
        app.onLoop(callable(() -> filter.setSecurity(TwSymbolUtil.INSTANCE.parse("SPY"))));
        assertEquals(List.of("40003 Sell to Open 2 @ 9.85", "40019 Buy to Close 2 @ 2.15", "40018 Sell to Open 2 @ 6.40"), rows(manager));
        // Every other filter is cleared first, so the money-movement type alone decides and only
        // the dividend is left.
        app.onLoop(callable(() -> {
            filter.setSecurity(null);
            filter.setAssetType(null);
            filter.setTransactionFilter(null);
            filter.setTransactionType(TransactionType.MONEY_MOVEMENT);
        }));
        assertEquals(List.of("40006 AAPL dividend"), rows(manager));

        // another account: its own transactions
        final Account testDrive = app.session().getAccounts().findByKey("TD0293846");
        // Switching the current account shows that account's trades under the same custom range.
        app.onLoop(callable(() -> {
            filter.setTransactionType(TransactionType.TRADE);
            app.session().setCurrentAccount(testDrive);
        }));
        assertEquals(List.of("40017 Sell to Open 2 @ 6,102.00", "40015 Sell to Open 5 @ 4.10", "40016 Buy to Open 5 @ 1.85",
                "40021 Sell to Close 3 @ 22.50", "40020 Buy to Open 3 @ 30.00"), rows(manager));

        // today's window: a fill made now appears by itself
        app.onLoop(callable(() -> filter.setDaysBack(DaysBack.TODAY)));
        // Nothing has been traded today until the order below fills; the fill then appears with no
        // refresh, at a price of 138 and some cents for a limit of 135.
        assertEquals(List.of(), rows(manager));
        assertTrue(app.onLoop(() -> app.orderEntryService().place(testDrive, LimitOrders.limit("NVDA", Action.SELL_TO_CLOSE, 50, 135))).isLoaded());
        final List<String> live = rows(manager);
        assertEquals(1, live.size());
        assertTrue(live.get(0).matches("\\d+ Sell to Close 50 @ 138\\.\\d\\d"), live.get(0));
    }

    @Test
    void theServicePagesTheTransactionsAsAskedAndEndsAtTheLastPage() throws InterruptedException {
        final ExampleComponent app = Main.start(Main.LOGIN, Main.PASSWORD);
        final Account individual = app.session().getAccounts().findByKey("5WT38412");
        final TransactionService service = app.transactionService();
        // Page size two over the individual account's whole range: three transactions, so two
        // pages.
        final PaginatedResponse<Transaction> first = app.onLoop(() -> service.getTransactionsFirstPage(2, individual, TransactionFilter.ANY,
                day(2019, 1, 1), day(2026, 10, 4), null, null));
        assertEquals(List.of("40008", "40002"), ids(first));
        assertTrue(first.isFirstPage() && !first.isLastPage());
        // The next page keeps the same size and filters and is marked last; asking past the last
        // page returns null.
        final PaginatedResponse<Transaction> second = app.onLoop(() -> service.getTransactionsNextPage(first));
        assertEquals(List.of("40001"), ids(second));
        assertFalse(second.isFirstPage());
        assertTrue(second.isLastPage());
        assertNull(app.onLoop(() -> service.getTransactionsNextPage(second)));
        // the filters hold on every page
        final PaginatedResponse<Transaction> trades = app.onLoop(() -> service.getTransactionsFirstPage(1, individual, TransactionType.TRADE,
                day(2019, 1, 1), day(2026, 10, 4), null, null));
        // With page size one and the trade filter, the next page holds 40002 and is the last, so
        // the filter holds beyond the first page.
        final PaginatedResponse<Transaction> more = app.onLoop(() -> service.getTransactionsNextPage(trades));
        assertEquals(List.of("40002"), ids(more));
        assertTrue(more.isLastPage());
    }

    /**
     * Ids of one page's items, in page order.
     */
    private static List<String> ids(PaginatedResponse<Transaction> page) {
        return page.getItems().stream().map(Transaction::getId).collect(Collectors.toList());
    }
}
