/*
 * Drives the account table of a started example app and checks three things: the sort cycle on a
 * column, how focusing and toggling accounts sets the selection while the summary totals only
 * included accounts, and how the chosen columns are paged to a width and bound to preferences.
 * Each test gets a fresh app from the BeforeEach hook, so no state carries between tests. Changes
 * are made through app.onLoop, which returns the callable's result, so each change has finished
 * before the table is read on the test thread.
 */
package tasty.ui;

import static java.util.concurrent.Executors.callable;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.dough.boule.BouleArray;
import com.dough.trade.model.Account;
import com.dough.trade.position.MutableBouleableAccountStatistics;
import com.dough.util.ArrayProxyMap;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import tasty.example.ExampleComponent;
import tasty.example.Main;
import tasty.ui.account.AccountTablePaginatedColumnsManager;
import tasty.ui.account.AccountTablePreferences;
import tasty.ui.boule.table.AccountColumnType;
import tasty.ui.boule.table.BouleColumnMeta;
import tasty.ui.boule.table.BouleColumnType;
import tasty.ui.boule.table.FixedAccountColumnType;

class AccountTableManagerTest {
    private ExampleComponent app;
    private AccountTableManager table;
    private ArrayProxyMap<String, Account> accounts;

    @BeforeEach
    void start() throws InterruptedException {
        this.app = Main.start(Main.LOGIN, Main.PASSWORD);
        this.table = this.app.accountTableManager();
        this.accounts = this.app.session().getAccounts();
    }

    /**
     * Reduces rows to their account ids in table order, so whole orderings can be compared as
     * plain lists.
     */
    private List<String> ids(BouleArray<? extends MutableBouleableAccountStatistics> rows) {
        return rows.stream().map(MutableBouleableAccountStatistics::getAccountId).collect(Collectors.toList());
    }

    /**
     * Simulates one click on the net-liq header: onSelectedColumn advances the table's sort state
     * by one step, and the sorted entries are read once the loop call returns.
     */
    private List<String> sortedAfterClickingNetLiq() throws InterruptedException {
        this.app.onLoop(callable(() -> this.table.getTableSortState().onSelectedColumn(FixedAccountColumnType.NET_LIQ)));
        return ids(this.table.getSortedEntries());
    }

    @Test
    void clickingAColumnSortsAscendingThenDescendingThenOff() throws InterruptedException {
        // With no sort column the table keeps the order in which the session lists the accounts,
        // and the third click must restore exactly this order.
        final List<String> sessionOrder = List.of("5WT38412", "5WT51877", "5WT77105", "TD0293846");
        assertEquals(sessionOrder, ids(this.table.getSortedEntries()));
        assertEquals(List.of("5WT77105", "5WT51877", "5WT38412", "TD0293846"), sortedAfterClickingNetLiq());
        // The second click gives the exact reverse of the first ordering, with TD0293846 moving
        // from last to first.
        assertEquals(List.of("TD0293846", "5WT38412", "5WT51877", "5WT77105"), sortedAfterClickingNetLiq());
        assertEquals(sessionOrder, sortedAfterClickingNetLiq());
    }

    /**
     * Runs the action on the loop, then reads the selected-accounts list, so each assertion sees
     * the selection that this action left.
     */
    private List<String> selectedAfter(Runnable action) throws InterruptedException {
        this.app.onLoop(callable(action));
        return ids(this.app.selectedAccountsManager().getObservableSelectedAccounts());
    }

    @Test
    void focusAndToggleChooseTheSelectedAccountsAndTheSummarySumsTheIncludedOnly() throws InterruptedException {
        final Account individual = this.accounts.findByKey("5WT38412");
        final Account roth = this.accounts.findByKey("5WT51877");
        final Account testDrive = this.accounts.findByKey("TD0293846");
        // toggleFocusedAccount adds an unselected account and removes a selected one, while
        // focusExclusivelyThisAccount replaces the whole selection with the one account.
        assertEquals(List.of("5WT38412"), selectedAfter(() -> this.table.toggleFocusedAccount(individual)));
        assertEquals(List.of("5WT38412", "5WT51877"), selectedAfter(() -> this.table.toggleFocusedAccount(roth)));
        assertEquals(List.of("5WT51877"), selectedAfter(() -> this.table.toggleFocusedAccount(individual)));
        assertEquals(List.of("5WT38412"), selectedAfter(() -> this.table.focusExclusivelyThisAccount(individual)));

        // one account focused: the summary still sums every included account, and those only
        final double all = this.table.getIncludedAccountsSummary().getCurrentValue().getSignedValue();
        // Focus narrows only the selection: with nothing excluded, the summary's current value
        // equals the sum over every session account, within 1e-6 to allow for floating-point
        // summing.
        assertEquals(this.accounts.stream().mapToDouble(account -> account.getCurrentValue().getSignedValue()).sum(), all, 1e-6);
        // Excluding an account must take its value out of the summary and its row out of the
        // sorted entries, leaving three rows.
        this.app.onLoop(callable(() -> this.app.selectedAccountsManager().exclude(testDrive)));
        assertEquals(all - testDrive.getCurrentValue().getSignedValue(),
                this.table.getIncludedAccountsSummary().getCurrentValue().getSignedValue(), 1e-6);
        assertEquals(List.of("5WT38412", "5WT51877", "5WT77105"), ids(this.table.getSortedEntries()));
    }

    @Test
    void columnsArePagedToTheWidthAndBoundToThePreferences() throws InterruptedException {
        final AccountTablePaginatedColumnsManager columns = this.table.getColumnsManager();
        // All the preference setup runs in one loop call, so the stored values are in place before
        // the table loads and binds to them.
        final AccountTablePreferences preferences = this.app.onLoop(() -> {
            final AccountTablePreferences stored = new AccountTablePreferences(this.app.appSession().getCommonAppsPreferences(), "account-table");
            stored.userSelectedColumnsField().setValueList(List.of(AccountColumnType.GAIN, AccountColumnType.COMPLETED_TRADES_COUNT,
                    AccountColumnType.ROUND_TRIP_COUNT, AccountColumnType.NET_DELTA, AccountColumnType.NET_THETA));
            stored.setSelectedColumn(FixedAccountColumnType.NET_LIQ);
            stored.setSortAscending(false);
            columns.setWidth(500); // 280 for the fixed columns, 220 for a page: small 60, medium 90, large 140
            columns.setFixedColumnTypes(FixedAccountColumnType.DISPLAY_NAME_ONLY, FixedAccountColumnType.NET_LIQ);
            this.table.loadAndBindToPreference(stored); // the columns; the sort binds through the table's sort state
            // loadAndSaveToPreference applies the stored descending net-liq sort and also writes
            // later sort changes into the same object, which the final assertions read.
            this.table.getTableSortState().loadAndSaveToPreference(stored);
            return stored;
        });
        // The five chosen columns do not fit the 220 left for a page, so they split into two
        // pages: gain, completed trades and round trips first, then net delta and net theta.
        assertEquals(2, columns.getColumnPageCount());
        assertEquals(List.of(FixedAccountColumnType.DISPLAY_NAME_ONLY, FixedAccountColumnType.NET_LIQ, AccountColumnType.GAIN,
                AccountColumnType.COMPLETED_TRADES_COUNT, AccountColumnType.ROUND_TRIP_COUNT), visible(columns));
        // The stored descending net-liq sort is already applied, so TD0293846 comes first, as
        // after the second click in the sort test.
        assertEquals("TD0293846", ids(this.table.getSortedEntries()).get(0));
        this.app.onLoop(columns::nextColumnPage);
        assertEquals(List.of(FixedAccountColumnType.DISPLAY_NAME_ONLY, FixedAccountColumnType.NET_LIQ, AccountColumnType.NET_DELTA,
                AccountColumnType.NET_THETA), visible(columns));

        // A single chosen column fits on one page, and choosing a new sort column starts its cycle
        // at ascending; both changes reach the preferences object returned above.
        this.app.onLoop(callable(() -> {
            columns.setUserSelectedColumnTypes(AccountColumnType.NET_VEGA);
            this.table.getTableSortState().onSelectedColumn(AccountColumnType.NET_VEGA);
        }));
        assertEquals(1, columns.getColumnPageCount());
        assertEquals(List.of(AccountColumnType.NET_VEGA), preferences.getUserSelectedColumns());
        assertEquals(AccountColumnType.NET_VEGA, preferences.getSelectedColumn());
        assertEquals(true, preferences.isSortAscending());
    }

    /**
     * Lists the column types now shown, the fixed ones first, in display order.
     */
    private static List<BouleColumnType<?>> visible(AccountTablePaginatedColumnsManager columns) {
        return columns.getCurrentVisibleColumns().stream().map(BouleColumnMeta::getColumnType).collect(Collectors.toList());
    }
}
