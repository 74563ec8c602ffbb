/*
 * An immutable event that carries one batch of accounts together with a flag telling whether they
 * joined or left.
 */
package com.dough.ui.manager;

import androidx.annotation.NonNull;

import com.dough.boule.Event;
import com.dough.trade.model.Account;

import java.util.Collection;
import java.util.Collections;

/** The accounts that joined ({@link #isAdded()}) or left the selected accounts, in one change. */
public class SelectedAccountsEvent extends Event {
    private final boolean added;
    private final Collection<Account> accounts;

    public SelectedAccountsEvent(@NonNull Object source, boolean added, @NonNull Collection<Account> accounts) {
        super(source, null);
        this.added = added;
        // The collection is wrapped, not copied: callers get a read-only view, but later changes
        // to the passed collection still show through it.
        this.accounts = Collections.unmodifiableCollection(accounts);
    }

    public boolean isAdded() {
        return this.added;
    }

    @NonNull
    public Collection<Account> getAccounts() {
        return this.accounts;
    }
}
