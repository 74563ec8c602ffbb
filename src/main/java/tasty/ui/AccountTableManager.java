/*
 * Backs the account table: it owns the sort state, feeds a sort manager with the included accounts
 * from SelectedAccountsManager, and passes focus actions through to that same manager. Totals come
 * from the statistics update manager, and the columns manager is reached through a Lazy, so it is
 * only built when columns or preferences are first used.
 */
package tasty.ui;

import com.dough.boule.BouleArray;
import com.dough.boule.TearDownable;
import com.dough.trade.model.Account;
import com.dough.trade.position.MutableBouleableAccountStatistics;
import com.dough.trade.position.SummaryAccountStatistics;
import com.dough.ui.manager.AccountStatisticsUpdateManager;
import com.dough.ui.manager.SelectedAccountsManager;

import dagger.Lazy;
import dagger.Reusable;

import javax.inject.Inject;

import jsinterop.annotations.JsProperty;

import tasty.runloop.RunLoop;
import tasty.ui.account.AccountTablePaginatedColumnsManager;
import tasty.ui.account.AccountTablePreferences;
import tasty.ui.boule.table.BouleTableSortManager;
import tasty.ui.boule.table.BouleTableSortState;

@Reusable
public class AccountTableManager {
    private final BouleTableSortState<MutableBouleableAccountStatistics> tableSortState;
    private final BouleTableSortManager<MutableBouleableAccountStatistics> sortManager;
    private final SelectedAccountsManager selectedAccountsManager;
    private final AccountStatisticsUpdateManager accountStatisticsUpdateManager;
    private final Lazy<AccountTablePaginatedColumnsManager> columnManagerLazy;

    {
        this.tableSortState = new BouleTableSortState<>();
    }

    @Inject
    public AccountTableManager(RunLoop runLoop,
                               SelectedAccountsManager selectedAccountsManager,
                               AccountStatisticsUpdateManager accountStatisticsUpdateManager,
                               Lazy<AccountTablePaginatedColumnsManager> columnManagerLazy) {
        this.selectedAccountsManager = selectedAccountsManager;
        this.accountStatisticsUpdateManager = accountStatisticsUpdateManager;
        this.columnManagerLazy = columnManagerLazy;
        // The sort manager reads the included-accounts collection and the shared sort state, and
        // getSortedEntries returns its output.
        this.sortManager = new BouleTableSortManager<>(runLoop, tableSortState, selectedAccountsManager.getIncludedAccounts());
        // Starts sorting right at construction, so sorted entries are requested from the first use
        // on.
        sortManager.scheduleUpdate();
    }

    public BouleTableSortState<MutableBouleableAccountStatistics> getTableSortState() {
        return tableSortState;
    }

    public BouleArray<MutableBouleableAccountStatistics> getSortedEntries() {
        return sortManager.getSortedEntries();
    }

    public void focusExclusivelyThisAccount(MutableBouleableAccountStatistics account) {
        // Entries that are not Account instances are silently ignored; only real accounts can be
        // focused.
        if (account instanceof Account) {
            selectedAccountsManager.focusExclusively((Account) account);
        }
    }

    public void toggleFocusedAccount(MutableBouleableAccountStatistics account) {
        if (account instanceof Account) {
            selectedAccountsManager.toggleFocused((Account) account);
        }
    }

    @JsProperty
    public AccountTablePaginatedColumnsManager getColumnsManager() {
        return columnManagerLazy.get();
    }

    public SummaryAccountStatistics getIncludedAccountsSummary() {
        return accountStatisticsUpdateManager.getIncludedAccountsSummary();
    }

    /**
     * Returns the TearDownable from the columns manager, which the caller keeps to end the
     * binding; this also forces the lazy columns manager into being.
     */
    public TearDownable loadAndBindToPreference(AccountTablePreferences accountTablePreferences) {
        return getColumnsManager().loadAndBindToPreference(accountTablePreferences);
    }

}
