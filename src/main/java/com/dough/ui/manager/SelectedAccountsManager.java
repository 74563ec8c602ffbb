package com.dough.ui.manager;

import androidx.annotation.NonNull;

import com.dough.boule.BouleArray;
import com.dough.boule.ChangeEvent;
import com.dough.boule.Observer;
import com.dough.trade.model.Account;
import com.dough.trade.model.TradeSession;
import com.dough.util.ArrayProxy;

import dagger.Reusable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

/**
 * The accounts of the trade session that the views show. Included accounts are all accounts but the excluded ones;
 * focused accounts are a chosen part of the included ones; the selected accounts are the focused ones, or all
 * included ones while none is focused. Each change of the selected accounts is told as a {@link SelectedAccountsEvent}
 * of the accounts that left, then one of those that joined.
 */
@Reusable
public class SelectedAccountsManager extends BaseChangedEventer<SelectedAccountsEvent> {
    private final TradeSession tradeSession;
    private final Set<Account> excludedAccounts = new HashSet<>();
    private final Set<Account> focusedAccounts = new LinkedHashSet<>();
    private final ArrayProxy<Account> includedAccounts = new ArrayProxy<>();
    private final ArrayProxy<Account> selectedAccounts = new ArrayProxy<>();
    private final Observer<ChangeEvent> accountsObserver = event -> update();

    @Inject
    public SelectedAccountsManager(TradeSession tradeSession) {
        this.tradeSession = tradeSession;
        tradeSession.addObserver(TradeSession.Property.accounts, this.accountsObserver);
        registerForTearDown(() -> tradeSession.removeObserver(TradeSession.Property.accounts, this.accountsObserver));
        update();
    }

    @Override
    protected SelectedAccountsEvent createEvent() {
        throw new UnsupportedOperationException("selected accounts events tell their accounts");
    }

    // region arrays
    /** The accounts of the session that are not excluded, in the session's order. */
    @NonNull
    public BouleArray<Account> getIncludedAccounts() {
        return this.includedAccounts;
    }

    /** The focused accounts, or all included ones while none is focused. */
    @NonNull
    public BouleArray<Account> getObservableSelectedAccounts() {
        return this.selectedAccounts;
    }
    // endregion

    // region changes
    public void exclude(@NonNull Account account) {
        if (this.excludedAccounts.add(account)) {
            update();
        }
    }

    public void include(@NonNull Account account) {
        if (this.excludedAccounts.remove(account)) {
            update();
        }
    }

    /** Focuses on the (included) account alone. */
    public void focusExclusively(@NonNull Account account) {
        if (this.includedAccounts.contains(account)) {
            this.focusedAccounts.clear();
            this.focusedAccounts.add(account);
            updateSelected();
        }
    }

    /** Adds the (included) account to the focused ones, or takes it out of them. */
    public void toggleFocused(@NonNull Account account) {
        if (!this.focusedAccounts.remove(account)) {
            if (!this.includedAccounts.contains(account)) {
                return;
            }
            this.focusedAccounts.add(account);
        }
        updateSelected();
    }
    // endregion

    private void update() {
        final List<Account> included = new ArrayList<>();
        final Iterable<Account> accounts = this.tradeSession.getAccounts();
        if (null != accounts) {
            for (Account account : accounts) {
                if (!this.excludedAccounts.contains(account)) {
                    included.add(account);
                }
            }
        }
        this.includedAccounts.setAll(included);
        this.focusedAccounts.retainAll(included);
        updateSelected();
    }

    private void updateSelected() {
        final List<Account> next = new ArrayList<>();
        for (Account account : this.includedAccounts) {
            if (this.focusedAccounts.isEmpty() || this.focusedAccounts.contains(account)) {
                next.add(account);
            }
        }
        final List<Account> removed = new ArrayList<>(this.selectedAccounts);
        removed.removeAll(next);
        final List<Account> added = new ArrayList<>(next);
        added.removeAll(this.selectedAccounts);
        this.selectedAccounts.setAll(next);
        if (!removed.isEmpty()) {
            trigger(new SelectedAccountsEvent(this, false, removed));
        }
        if (!added.isEmpty()) {
            trigger(new SelectedAccountsEvent(this, true, added));
        }
    }
}
