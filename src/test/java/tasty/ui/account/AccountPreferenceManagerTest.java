/*
 * Checks that the excluded and current accounts stored in the account preferences are applied when
 * the screens start, and that later changes are written back. The assertions show that external
 * ids A0001 to A0004 correspond to 5WT38412, 5WT51877, 5WT77105 and TD0293846.
 */
package tasty.ui.account;

import static java.util.concurrent.Executors.callable;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.dough.preference.account.AccountPreferences;
import com.dough.trade.model.Account;
import com.dough.ui.manager.SelectedAccountsManager;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import tasty.example.ExampleComponent;
import tasty.example.Main;

class AccountPreferenceManagerTest {
    /** Signs in, stores the excluded and current accounts (by external id) in the preferences, then starts the screens. */
    private static ExampleComponent startWith(String current, String... excluded) throws InterruptedException {
        // Signs in without starting the screens, so the stored values are in place before
        // startScreens reads them.
        final ExampleComponent app = Main.signIn(Main.LOGIN, Main.PASSWORD);
        final AccountPreferences preferences = app.appSession().getAccountPreferences();
        app.onLoop(callable(() -> {
            preferences.setExcludedAccounts(excluded);
            preferences.setCurrentAccount(current);
        }));
        Main.startScreens(app);
        return app;
    }

    private static List<String> included(ExampleComponent app) {
        return app.selectedAccountsManager().getIncludedAccounts().stream().map(Account::getAccountId).collect(Collectors.toList());
    }

    @Test
    void theExcludedAndCurrentAccountsAreRestoredAndChangesSavedBack() throws InterruptedException {
        final ExampleComponent app = startWith("A0002", "A0003");
        // With A0003 excluded three accounts stay included, and current A0002 restores 5WT51877.
        assertEquals(List.of("5WT38412", "5WT51877", "TD0293846"), included(app));
        assertEquals("5WT51877", app.session().getCurrentAccount().getAccountId());

        final SelectedAccountsManager selected = app.selectedAccountsManager();
        // The include, the exclude and the new current account are all saved as external ids: only
        // A0004 stays excluded and A0003 becomes current.
        app.onLoop(callable(() -> {
            selected.include(app.session().getAccounts().findByKey("5WT77105"));
            selected.exclude(app.session().getAccounts().findByKey("TD0293846"));
            app.session().setCurrentAccount(app.session().getAccounts().findByKey("5WT77105"));
        }));
        final AccountPreferences preferences = app.appSession().getAccountPreferences();
        assertArrayEquals(new String[]{"A0004"}, preferences.getExcludedAccounts());
        assertEquals("A0003", preferences.getCurrentAccount());
    }

    @Test
    void anUnknownStoredCurrentAccountFallsBackToTheFirstIncludedOne() throws InterruptedException {
        // A9999 matches no account, so the first included account, 5WT51877, becomes current and
        // is written back as A0002.
        final ExampleComponent app = startWith("A9999", "A0001");
        assertEquals("5WT51877", app.session().getCurrentAccount().getAccountId());
        assertEquals("A0002", app.appSession().getAccountPreferences().getCurrentAccount());
    }
}
