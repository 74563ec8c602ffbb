/*
 * Adds the signed-in user, a derived list of crypto-enabled accounts and a loaded flag to the
 * shared trade session, each in a Boule property keyed by Property. setAccounts is the only place
 * here that rebuilds the crypto list, so the list matches the accounts only when they are replaced
 * through it. isCryptoEnabled reads that stored list, while isFuturesEnabled scans the current
 * accounts on each call. The loaded flag is set from outside and is separate from the accounts
 * collection's own loaded state, which setAccounts marks.
 */
package com.dough.tw.net;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dough.boule.BouleBooleanProperty;
import com.dough.boule.BouleBooleanReadOnlyProperty;
import com.dough.boule.BouleProperty;
import com.dough.boule.Key;
import com.dough.boule.ReadOnlyProperty;
import com.dough.trade.model.Account;
import com.dough.trade.model.TradeSession;
import com.dough.tw.model.TwAccount;
import com.dough.tw.model.TwUser;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The tastytrade session: the signed-in user and their accounts (with the trade session's current account),
 * which are loaded once {@link #isLoaded()}.
 */
@Singleton
public class AppTwSession extends TradeSession {
    public enum Property implements Key { twUser, cryptoEnabledAccounts, isLoaded }

    private final BouleProperty<TwUser> twUser = new BouleProperty<>(this, Property.twUser);
    /**
     * Starts as an empty list, so getCryptoEnabledAccounts and isCryptoEnabled answer before any
     * accounts are set.
     */
    private final BouleProperty<List<Account>> cryptoEnabledAccounts =
            new BouleProperty<>(this, Property.cryptoEnabledAccounts, new ArrayList<>());
    private final BouleBooleanProperty isLoaded = new BouleBooleanProperty(this, Property.isLoaded, false);

    @Inject
    public AppTwSession() {
    }

    @Nullable
    public TwUser getTwUser() {
        return this.twUser.get();
    }

    public void setTwUser(@Nullable TwUser user) {
        this.twUser.set(user);
    }

    @NonNull
    public ReadOnlyProperty<TwUser> twUserProperty() {
        return this.twUser.getReadOnlyProperty();
    }

    /** Replaces the accounts, and with them the crypto-enabled ones. */
    @Override
    public void setAccounts(@NonNull Collection<? extends Account> accounts) {
        // The base class replaces the accounts first; the filter below then walks the given
        // collection, not getAccounts().
        super.setAccounts(accounts);
        final List<Account> cryptoEnabled = new ArrayList<>();
        for (Account account : accounts) {
            if (account.isCryptoEnabled()) {
                cryptoEnabled.add(account);
            }
        }
        // A new list is built on every call and set as the property's value.
        this.cryptoEnabledAccounts.set(cryptoEnabled);
        // The accounts are marked loaded only after the crypto list is set.
        getAccounts().setLoaded();
    }

    @NonNull
    public List<Account> getCryptoEnabledAccounts() {
        return this.cryptoEnabledAccounts.get();
    }

    /** Any of the accounts may trade cryptocurrencies. */
    public boolean isCryptoEnabled() {
        return !getCryptoEnabledAccounts().isEmpty();
    }

    /** Any of the accounts may trade futures. */
    public boolean isFuturesEnabled() {
        for (Account account : getAccounts()) {
            // Only TwAccount carries the futures flag; other Account types count as not enabled.
            // For example, a plain Account and a TwAccount with futures off give false.
            if (account instanceof TwAccount && ((TwAccount) account).isFuturesEnabled()) {
                return true;
            }
        }
        return false;
    }

    /** The accounts, with their balances, positions and orders, are loaded. */
    public boolean isLoaded() {
        return this.isLoaded.getValue();
    }

    public void setLoaded(boolean loaded) {
        this.isLoaded.setValue(loaded);
    }

    @NonNull
    public BouleBooleanReadOnlyProperty isLoadedProperty() {
        return this.isLoaded.getReadOnlyProperty();
    }
}
