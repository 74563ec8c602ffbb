/*
 * Adds three plain fields to the shared Account (the account type and the test-drive and futures
 * flags) and one margin report. Only the margin report is held in a BouleProperty, owned by this
 * account under Property.capitalRequirements; the other setters just assign.
 */
package com.dough.tw.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dough.boule.BouleProperty;
import com.dough.boule.Key;
import com.dough.trade.model.Account;
import com.dough.tw.amargination.CapitalRequirements;

/** A tastytrade account: an account with its tastytrade kind, permissions and margin report. */
public class TwAccount extends Account {
    /**
     * Key of the one value held through a BouleProperty; the account type and the two flags have
     * no key.
     */
    public enum Property implements Key { capitalRequirements }

    /**
     * No initial value is given here, which matches the nullable getter.
     */
    private final BouleProperty<CapitalRequirements> capitalRequirements = new BouleProperty<>(this, Property.capitalRequirements);
    private String accountType;
    private boolean testDrive;
    private boolean futuresEnabled;

    public TwAccount(@NonNull String accountNumber) {
        super(accountNumber);
    }

    /**
     * Returns this same object, typed as the base Account.
     */
    @NonNull
    public Account getAccount() {
        return this;
    }

    /** The API's account type, e.g. "Individual", "Roth IRA". */
    @Nullable
    public String getAccountType() {
        return this.accountType;
    }

    public void setAccountType(@Nullable String accountType) {
        this.accountType = accountType;
    }

    /** A paper-trading account. */
    public boolean isTestDrive() {
        return this.testDrive;
    }

    public void setTestDrive(boolean testDrive) {
        this.testDrive = testDrive;
    }

    public boolean isFuturesEnabled() {
        return this.futuresEnabled;
    }

    public void setFuturesEnabled(boolean futuresEnabled) {
        this.futuresEnabled = futuresEnabled;
    }

    /** The margin report, once fetched. */
    @Nullable
    public CapitalRequirements getCapitalRequirements() {
        return this.capitalRequirements.get();
    }

    /**
     * Goes through the property, not a field, so the value is set under this account's key.
     */
    public void setCapitalRequirements(@Nullable CapitalRequirements capitalRequirements) {
        this.capitalRequirements.set(capitalRequirements);
    }
}
