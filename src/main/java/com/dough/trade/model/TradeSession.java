/*
 * Holds the signed-in user's accounts in an ArrayProxyMap keyed through Account.KEY_ACCESSOR, and
 * the current account as an observable property. setAccounts is the path that replaces the list.
 * It asks for a change event, swaps the contents, fires the event, then repairs the current
 * account.
 */
package com.dough.trade.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dough.boule.BouleObject;
import com.dough.boule.BouleProperty;
import com.dough.boule.ChangeEvent;
import com.dough.boule.Key;
import com.dough.util.ArrayProxyMap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** The accounts of the signed-in user, by account number, and the one currently traded. */
public class TradeSession extends BouleObject {
    public enum Property implements Key {
        accounts,
        currentAccount
    }

    private final ArrayProxyMap<String, Account> accounts =
            new ArrayProxyMap<>(Account.class, Account.KEY_ACCESSOR, ArrayProxyMap.noCreator());
    private final BouleProperty<Account> currentAccount = new BouleProperty<>(this, Property.currentAccount);

    @NonNull
    public ArrayProxyMap<String, Account> getAccounts() {
        return this.accounts;
    }

    /**
     * Replaces the accounts, telling the observers of {@link Property#accounts} before and after; the current account
     * stays if still there, else becomes the first one.
     */
    public void setAccounts(@NonNull Collection<? extends Account> accounts) {
        // Copies are taken because the map is changed in place below, and the event must carry the
        // old contents.
        final List<Account> previous = new ArrayList<>(this.accounts);
        final List<Account> next = new ArrayList<>(accounts);
        final ChangeEvent<List<Account>> event = willTrigger(Property.accounts, previous, next);
        // With no event to fire, the accounts stay unchanged and the current account is not
        // touched.
        if (null == event) {
            return;
        }
        this.accounts.setAll(next);
        trigger(event);
        final Account current = getCurrentAccount();
        if (null == current || !this.accounts.contains(current)) {
            // Runs after the accounts event, so observers of currentAccount see the new list
            // already in place.
            setCurrentAccount(this.accounts.getFirstObject());
        }
    }

    @Nullable
    public Account getCurrentAccount() {
        return this.currentAccount.get();
    }

    public void setCurrentAccount(@Nullable Account account) {
        this.currentAccount.set(account);
    }

    @NonNull
    public BouleProperty<Account> currentAccountProperty() {
        return this.currentAccount;
    }
}
