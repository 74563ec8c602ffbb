package com.dough.preference.account;

import androidx.annotation.NonNull;

import com.dough.trade.model.Account;

/** Applies the account preferences to the accounts. */
public final class AccountPreferencesUtil {
    private AccountPreferencesUtil() {
    }

    /** Gives each account the icon color its own preferences name, if any. */
    public static void applyAllIndividualAccountPreferences(@NonNull Iterable<? extends Account> accounts,
                                                            @NonNull AccountPreferences preferences) {
        for (Account account : accounts) {
            final String iconColor = preferences.getIndividualAccountPreferences(account.getExternalId()).getIconColor();
            if (null != iconColor) {
                account.setIconColor(iconColor);
            }
        }
    }
}
