/*
 * Checks the recurring investment manager in the example app. Each test starts a fresh session
 * with the individual account set as current. It then drives the manager's order, edit and table
 * state on the run loop and reads the sorted entries back through rows(). Selecting a crypto
 * security and setting amount and frequency yields a dry-run result, which is read before create
 * adds the investment. An investment set for editing fills the edit state, which update then
 * applies.
 */
package tasty.ui.orderentry.recurringinvestment;

import static java.util.concurrent.Executors.callable;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dough.trade.model.Account;
import com.dough.trade.util.TwSymbolUtil;
import com.dough.tw.model.TwRecurringInvestment;

import java.time.Instant;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import tasty.example.ExampleComponent;
import tasty.example.Main;
import tasty.ui.boule.table.RecurringInvestmentColumnType;

class RecurringInvestmentManagerTest {
    /**
     * Both fields are replaced before every test, so investments created in one test never reach
     * another.
     */
    private ExampleComponent app;
    private RecurringInvestmentManager investments;

    @BeforeEach
    void start() throws InterruptedException {
        this.app = Main.start(Main.LOGIN, Main.PASSWORD);
        final Account individual = this.app.session().getAccounts().findByKey("5WT38412");
        // The current account is set before the manager is fetched, so new investments are filed
        // under it, as the first test checks.
        this.investments = this.app.onLoop(() -> {
            this.app.session().setCurrentAccount(individual);
            return this.app.recurringInvestmentManager();
        });
    }

    /**
     * Each entry becomes symbol, amount and frequency, e.g. "SPY 250.0 Monthly"; the amount prints
     * as a double.
     */
    private List<String> rows() {
        return this.investments.getSortedEntries().stream()
                .map(row -> row.getSymbol() + " " + row.getInvestment().getAmount() + " " + row.getInvestment().getFrequency())
                .collect(Collectors.toList());
    }

    /** Selects the security; the run loop settles once the dry run has waited out its quiet period and answered. */
    private void select(String symbol) throws InterruptedException {
        // callable wraps the Runnable so onLoop receives a task with a result.
        this.app.onLoop(callable(() -> this.app.selectedSecurityManager().setSelectedSecurity(TwSymbolUtil.INSTANCE.parse(symbol))));
    }

    @Test
    void anInvestmentIsCreatedAfterItsDryRunAndThenUpdated() throws InterruptedException {
        assertEquals(List.of("BTC/USD 50.0 Weekly", "SPY 250.0 Monthly"), rows()); // newest start first

        // $75 of ETH every week from the start date: the dry run tells its first trade, creating adds it to the list
        select("ETH/USD");
        // Amount and frequency are set in one loop pass; the dry run has answered when onLoop
        // returns, so its result is read right after.
        this.app.onLoop(callable(() -> {
            this.investments.getOrderState().amountProperty().setValue(75);
            this.investments.getOrderState().setFrequency("Weekly");
        }));
        final TwRecurringInvestment dryRun = this.investments.dryRunResultProperty().get();
        assertTrue(dryRun.isLoaded());
        assertEquals(75, dryRun.getAmount());
        assertEquals(dryRun.getStartDate(), dryRun.getNextTradeDate()); // a start ahead is the first trade
        this.app.onLoop(this.investments::create);
        // The new ETH row comes first, its start being the newest.
        assertEquals(List.of("ETH/USD 75.0 Weekly", "BTC/USD 50.0 Weekly", "SPY 250.0 Monthly"), rows());
        assertEquals("5WT38412", this.investments.getSortedEntries().get(0).getInvestment().getAccountNumber());

        // editing the SPY one: its amount and frequency change, its account and symbol stay
        this.app.onLoop(callable(() -> this.investments.investmentForEditingProperty().set(this.investments.getSortedEntries().get(2).getInvestment())));
        assertTrue(this.investments.isEditing());
        this.app.onLoop(callable(() -> {
            this.investments.getEditState().amountProperty().setValue(300);
            this.investments.getEditState().setFrequency("Biweekly");
        }));
        this.app.onLoop(this.investments::update);
        assertEquals("SPY 300.0 Biweekly", rows().get(2));
        // The SPY investment belongs to another account, 5WT51877, and update keeps that account
        // rather than moving it to the current one.
        assertEquals("5WT51877", this.investments.getSortedEntries().get(2).getInvestment().getAccountNumber());
    }

    @Test
    void theStartDateColumnSortsByDateAcrossYears() throws InterruptedException {
        select("ETH/USD");
        this.app.onLoop(callable(() -> {
            this.investments.getOrderState().amountProperty().setValue(75);
            this.investments.getOrderState().setFrequency("Weekly");
            // Noon UTC keeps the start on January 10 in any time zone within eleven hours of UTC.
            this.investments.getOrderState().startDateProperty().set(Date.from(Instant.parse("2030-01-10T12:00:00Z")));
        }));
        this.app.onLoop(this.investments::create);
        // Sorting by START_DATE orders by date, so January 2030 comes after October 2026 even
        // though its month is earlier.
        this.app.onLoop(callable(() -> this.investments.getTableState().onSelectedColumn(RecurringInvestmentColumnType.START_DATE)));
        // January 2026, October 2026, January 2030
        assertEquals(List.of("SPY 250.0 Monthly", "BTC/USD 50.0 Weekly", "ETH/USD 75.0 Weekly"), rows());
    }

    @Test
    void onlyACryptoInvestmentHasADryRun() throws InterruptedException {
        // The initial result is kept so a later identity check shows that no new dry run replaced
        // it.
        final TwRecurringInvestment none = this.investments.dryRunResultProperty().get();
        select("SPY");
        assertFalse(this.investments.dryRunEnabledProperty().getValue());
        // Selecting SPY leaves the manager's selected security null and the dry run disabled.
        assertNull(this.investments.getSelectedSecurity());
        this.app.onLoop(callable(() -> this.investments.getOrderState().amountProperty().setValue(75)));
        // Still the same instance: with no crypto selected, changing the amount runs no dry run.
        assertSame(none, this.investments.dryRunResultProperty().get());

        select("BTC/USD");
        // A crypto selection enables the dry run, which answers for BTC/USD.
        assertTrue(this.investments.dryRunEnabledProperty().getValue());
        assertTrue(this.investments.dryRunResultProperty().get().isLoaded());
        assertEquals("BTC/USD", this.investments.dryRunResultProperty().get().getSecurity().getSymbol());
    }

    @Test
    void aNextPageAskedWhileTheTableLoadsWaitsForIt() throws InterruptedException {
        // Both calls run in one loop pass, so the page request comes while the refresh still
        // loads; the table still ends with each of the two investments once.
        this.app.onLoop(() -> {
            this.investments.refreshTable();
            return this.investments.fetchNextPage();
        });
        assertEquals(List.of("BTC/USD 50.0 Weekly", "SPY 250.0 Monthly"), rows());
    }
}
