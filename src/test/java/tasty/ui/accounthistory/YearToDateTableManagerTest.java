/*
 * Drives the year-to-date table of a started example app on one test account. Closing fills go
 * through the order entry service, and the table manager's rows, summary, filters and CSV export
 * are then read back and checked. Each change runs on the app's loop through onLoop, and the table
 * is read after those calls return. Expected gains and costs are rebuilt from the fills
 * themselves, which the transaction manager lists once its filter is set to today.
 */
package tasty.ui.accounthistory;

import static java.util.concurrent.Executors.callable;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dough.trade.model.Account;
import com.dough.trade.model.Action;
import com.dough.trade.model.DaysBack;
import com.dough.trade.model.Transaction;
import com.dough.trade.position.BouleablePositionStatistics;
import com.dough.trade.util.TwSymbolUtil;
import com.dough.util.CsvWriter;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import tasty.example.ExampleComponent;
import tasty.example.Main;
import tasty.ui.orderstatus.LimitOrders;

class YearToDateTableManagerTest {
    /**
     * Returns the first filtered row whose security symbol equals the given one, or null when none
     * does. A missing row therefore fails later with a NullPointerException rather than at an
     * assertion.
     */
    private static BouleablePositionStatistics row(YearToDateTableManager table, String symbol) {
        return table.getFilteredPositionStatistics().stream().filter(row -> symbol.equals(row.getSecurity().getSymbol())).findFirst()
                .orElse(null);
    }

    /**
     * Lists the filtered rows' symbols in table order, so the assertions check both what the
     * filter keeps and the order of rows.
     */
    private static List<String> symbols(YearToDateTableManager table) {
        return table.getFilteredPositionStatistics().stream().map(row -> row.getSecurity().getSymbol()).collect(Collectors.toList());
    }

    @Test
    void aClosingFillOfTheYearShowsItsRealizedGainCommissionsAndFees() throws InterruptedException {
        final ExampleComponent app = Main.start(Main.LOGIN, Main.PASSWORD);
        final Account testDrive = app.session().getAccounts().findByKey("TD0293846");
        // onLoop is used here with something that returns a value, so callable wraps the Runnable
        // into a Callable that returns null.
        app.onLoop(callable(() -> app.session().setCurrentAccount(testDrive)));
        final YearToDateTableManager table = app.onLoop(app::yearToDateTableManager);
        assertTrue(symbols(table).containsAll(List.of("/MESH0", "NVDA", "SPY")));
        // SPY's commissions and fees are read before any trade. The call close below adds its own
        // costs, and the later checks expect the old totals plus the new ones.
        final BouleablePositionStatistics spyBefore = row(table, "SPY");
        final double spyCommissions = spyBefore.getCommissions().getSignedValue();
        final double spyFees = spyBefore.getFees().getSignedValue();

        // close the whole NVDA position (opened at 121.35) and one of the short SPY calls (sold at 4.10)
        assertTrue(app.onLoop(() -> app.orderEntryService().place(testDrive,
                LimitOrders.limit("NVDA", Action.SELL_TO_CLOSE, 200, 135))).isLoaded());
        // its P/L YTD is at once the gain the close realized (nothing is left open), and with fees less its commissions and fees
        final BouleablePositionStatistics closed = row(table, "NVDA");
        // P/L YTD equals the realized gain because nothing of NVDA stays open. The version with
        // fees adds the signed commissions and fees, so those costs carry their own sign and are
        // not subtracted.
        assertTrue(closed.getRealizedGain().getSignedValue() > 0);
        assertEquals(closed.getRealizedGain().getSignedValue(), closed.getYearGain().getSignedValue(), 1e-6);
        assertEquals(closed.getRealizedGain().getSignedValue() + closed.getCommissions().getSignedValue() + closed.getFees().getSignedValue(),
                closed.getYearGainWithFees().getSignedValue(), 1e-6);
        // The short call is bought back at a limit equal to its current ask, read from the
        // account's position entry for that option.
        assertTrue(app.onLoop(() -> app.orderEntryService().place(testDrive,
                LimitOrders.limit("SPY   291214C00620000", Action.BUY_TO_CLOSE, 1, testDrive.getPosition()
                        .findPositionEntry(TwSymbolUtil.INSTANCE.parse("SPY   291214C00620000")).getQuote().getAsk()))).isLoaded());
        final TransactionManager transactions = app.onLoop(app::transactionManager);
        // Narrowing the list to today's transactions makes the first NVDA and the first
        // SPY-prefixed entries the two fills just placed.
        app.onLoop(callable(() -> transactions.getTransactionFilterState().setDaysBack(DaysBack.TODAY)));
        final Transaction nvdaFill = transactions.getTransactions().stream().filter(t -> t.getSecurity().getSymbol().equals("NVDA"))
                .findFirst().orElseThrow();
        final Transaction callFill = transactions.getTransactions().stream().filter(t -> t.getSecurity().getSymbol().startsWith("SPY"))
                .findFirst().orElseThrow();

        // the closed underlying keeps its row, with the gain its close realized
        final BouleablePositionStatistics nvda = row(table, "NVDA");
        assertTrue(testDrive.getPosition().findPositionEntry(TwSymbolUtil.INSTANCE.parse("NVDA")).getQuantity().isZero()); // closed today: kept with no quantity
        // Realized gain is (fill − 121.35) × 200: a fill at 135 gives 13.65 × 200 = 2,730.
        assertEquals((nvdaFill.getPrice() - 121.35) * 200, nvda.getRealizedGain().getSignedValue(), 1e-6);
        assertEquals(nvdaFill.getCommission().getSignedValue(), nvda.getCommissions().getSignedValue(), 1e-6);
        assertEquals(nvdaFill.getTransactionFees().getSignedValue(), nvda.getFees().getSignedValue(), 1e-6);
        final BouleablePositionStatistics spy = row(table, "SPY");
        // A short call gains when bought back lower, so it is (4.10 − buyback) × 100 per contract:
        // a buyback at 3.60 gives 0.50 × 100 = 50.
        assertEquals((4.10 - callFill.getPrice()) * 100, spy.getRealizedGain().getSignedValue(), 1e-6);
        assertEquals(spyCommissions + callFill.getCommission().getSignedValue(), spy.getCommissions().getSignedValue(), 1e-6);
        assertEquals(spyFees + callFill.getTransactionFees().getSignedValue(), spy.getFees().getSignedValue(), 1e-6);
        assertTrue(callFill.getTransactionFees().getSignedValue() < 0);

        // prefix and exact filters
        app.onLoop(callable(() -> table.setSymbolPrefix("S")));
        assertEquals(List.of("SPY"), symbols(table));
        // With exact match on, NV no longer matches NVDA, so the table is empty and shows the
        // no-match placeholder; the full symbol then matches again.
        app.onLoop(callable(() -> {
            table.setSymbolPrefix("NV");
            table.setIsExactMatch(true);
        }));
        assertEquals(List.of(), symbols(table));
        assertEquals("No matches found", table.getPlaceholderText());
        app.onLoop(callable(() -> table.setSymbolPrefix("NVDA")));
        assertEquals(List.of("NVDA"), symbols(table));

        // the summary: of all rows, or of the selected ones
        app.onLoop(callable(() -> table.setSymbolPrefix(null)));
        final BouleablePositionStatistics summary = table.getSummaryPositionStatistics();
        assertEquals(table.getFilteredPositionStatistics().stream().mapToDouble(row -> row.getRealizedGain().getSignedValue()).sum(),
                summary.getRealizedGain().getSignedValue(), 1e-6);
        // Selecting a row narrows the same summary object to that row, so the summary read earlier
        // is checked again without being fetched anew.
        app.onLoop(callable(() -> table.getSelectedSummariesManager().select(spy)));
        assertEquals(spy.getRealizedGain().getSignedValue(), summary.getRealizedGain().getSignedValue(), 1e-6);
        assertEquals(spy.getCommissions().getSignedValue(), summary.getCommissions().getSignedValue(), 1e-6);

        // the CSV
        final StringBuilder csv = new StringBuilder();
        app.onLoop(() -> table.exportToCsv(new CsvWriter(csv)));
        final String[] lines = csv.toString().split("\r\n");
        assertEquals("Symbol,P/L Realized,P/L Open,P/L YTD,Commissions,Fees,P/L YTD w/ Fees", lines[0]);
        // One header line plus one line per visible row, after splitting on CRLF.
        assertEquals(1 + symbols(table).size(), lines.length);
        assertTrue(lines[2].startsWith("NVDA,"), lines[2]);
        // The filename carries the last four digits of the account after x, then a four-two-two
        // digit date.
        assertTrue(table.createCsvExportFilename().matches("tastytrade_year_to_date_history_x3846_\\d{4}-\\d{2}-\\d{2}\\.csv"));
    }
}
