/*
 * Keeps account preferences in step with the trade session and the selected-accounts manager.
 * start first wires observers. One observer records the external id of each new current account.
 * An array observer on the included accounts triggers a run-loop-scheduled saveExcludedAccounts.
 * start then restores stored exclusions, per-account preferences and the current account.
 */
package tasty.ui.account;

import com.dough.boule.ChangeEvent;
import com.dough.boule.Observer;
import com.dough.boule.WeakObserver;
import com.dough.boule.util.SimpleArrayObserver;
import com.dough.net.AppSession;
import com.dough.preference.account.AccountPreferences;
import com.dough.preference.account.AccountPreferencesUtil;
import com.dough.trade.model.Account;
import com.dough.trade.model.TradeSession;
import com.dough.ui.manager.SelectedAccountsManager;
import com.dough.util.ImmutableSet;

import dagger.Reusable;

import javax.inject.Inject;

import tasty.runloop.RunLoop;
import tasty.runloop.ScheduleOnce;

@Reusable
public class AccountPreferenceManager {

    private final AccountPreferences accountPreferences;
    private final TradeSession tradeSession;
    private final SelectedAccountsManager selectedAccountsManager;
    private final ScheduleOnce scheduleOnce;
    /**
     * Watches the included-accounts collection set in initializeObservers and notifies
     * scheduleOnce, which runs saveExcludedAccounts through the run loop.
     */
    private final SimpleArrayObserver<Account> arrayObserver;
    private Observer<ChangeEvent> currentAccountObserver;
    /**
     * The session receives only this WeakObserver wrapper, while currentAccountObserver keeps the
     * wrapped lambda reachable for as long as this manager lives.
     */
    private WeakObserver<ChangeEvent> weakCurrentAccountObserver;

    @Inject
    public AccountPreferenceManager(
        AppSession appSession,
        TradeSession tradeSession,
        SelectedAccountsManager selectedAccountsManager,
        RunLoop runLoop
    ) {
        this.accountPreferences = appSession.getAccountPreferences();
        this.tradeSession = tradeSession;
        this.selectedAccountsManager = selectedAccountsManager;
        this.scheduleOnce = new ScheduleOnce(runLoop, this::saveExcludedAccounts);
        this.arrayObserver = new SimpleArrayObserver<>(scheduleOnce);
    }

    /**
     * Observers are wired before restoring, so exclusions and the current account applied during
     * the restore reach those observers.
     */
    public void start() {
        initializeObservers();
        restoreFromPreferences();
    }

    private void initializeObservers() {
        currentAccountObserver = event -> {
            final var currentAccount = tradeSession.getCurrentAccount();
            // A null current account leaves the previously stored id in place.
            if (null != currentAccount) {
                accountPreferences.setCurrentAccount(currentAccount.getExternalId());
            }
        };
        weakCurrentAccountObserver = new WeakObserver<>(currentAccountObserver);

        arrayObserver.setSource(selectedAccountsManager.getIncludedAccounts());
        tradeSession.addObserver(TradeSession.Property.currentAccount, weakCurrentAccountObserver);
    }

    private void saveExcludedAccounts() {
        final var includedAccounts = selectedAccountsManager.getIncludedAccounts();
        final var accounts = tradeSession.getAccounts();
        // With no account list yet, nothing is written and the stored exclusions stay as they
        // were.
        if (null == accounts)
            return;
        
        // Excluded means every session account not in the included set. For example, with accounts
        // A, B and C where B and C are included, only A's external id is stored.
        accountPreferences.setExcludedAccounts(accounts.stream()
            .filter(account -> !includedAccounts.contains(account))
            .map(Account::getExternalId)
            .toArray(String[]::new));
    }

    private void restoreFromPreferences() {
        final var excludedAccounts = ImmutableSet.of(accountPreferences.getExcludedAccounts());
        this.tradeSession.getAccounts().stream()
            .filter(account -> excludedAccounts.contains(account.getExternalId()))
            .forEach(selectedAccountsManager::exclude);

        AccountPreferencesUtil.applyAllIndividualAccountPreferences(this.tradeSession.getAccounts(), this.accountPreferences);

        // If no id is stored, or the stored id matches no session account, the first included
        // account becomes current.
        final String externalId = accountPreferences.getCurrentAccount();
        if (null != externalId) {
            final var account = tradeSession.getAccounts().stream()
                .filter(candidate -> externalId.equals(candidate.getExternalId()))
                .findFirst();
            if (account.isPresent()) {
                tradeSession.setCurrentAccount(account.get());
            } else {
                tradeSession.setCurrentAccount(selectedAccountsManager.getIncludedAccounts().getFirstObject());
            }
        } else {
            tradeSession.setCurrentAccount(selectedAccountsManager.getIncludedAccounts().getFirstObject());
        }
    }
}
