package com.dough.util;

import androidx.annotation.Nullable;

import com.dough.trade.position.MutableAccountStatistics;

/**
 * Account names and numbers for display. In privacy mode the number shows only its last two characters and the
 * name its first ones.
 */
public final class AccountFormatUtil {
    private static final int LAST_DIGITS = 4;
    private static final int PRIVATE_LAST_DIGITS = 2;

    private AccountFormatUtil() {
    }

    /** The last four characters of the account number: "5WT01234" is "1234". */
    public static String getLastDigits(@Nullable MutableAccountStatistics account) {
        return null == account ? "" : getLastDigits(account.getAccountId(), LAST_DIGITS);
    }

    public static String getLastDigits(@Nullable String accountId, int count) {
        if (null == accountId) {
            return "";
        }
        return accountId.length() <= count ? accountId : accountId.substring(accountId.length() - count);
    }

    /** The number in full ("5WT01234") or its last four ("1234"); in privacy mode its last two ("34"). */
    public static String getAccountId(@Nullable MutableAccountStatistics account, boolean privacy, boolean fullNumber) {
        if (null == account) {
            return "";
        }
        if (privacy) {
            return getLastDigits(account.getAccountId(), PRIVATE_LAST_DIGITS);
        }
        return fullNumber ? nullToEmpty(account.getAccountId()) : getLastDigits(account);
    }

    /** The nickname, or the number without one; in privacy mode a number in it is cut to its last two characters. */
    public static String getDisplayName(@Nullable MutableAccountStatistics account, boolean privacy) {
        if (null == account) {
            return "";
        }
        final String accountId = nullToEmpty(account.getAccountId());
        final String name = null == account.getDisplayName() || account.getDisplayName().isEmpty()
                ? accountId : account.getDisplayName();
        if (!privacy || accountId.isEmpty()) {
            return name;
        }
        return name.replace(accountId, "..." + getLastDigits(accountId, PRIVATE_LAST_DIGITS));
    }

    /** "Individual (5WT01234)", or the number alone when it is the name. */
    public static String extendedDisplayName(@Nullable MutableAccountStatistics account) {
        if (null == account) {
            return "";
        }
        final String name = getDisplayName(account, false);
        final String accountId = nullToEmpty(account.getAccountId());
        return name.equals(accountId) ? accountId : name + " (" + accountId + ")";
    }

    /**
     * The name cut to maxLength characters with the number's last four after it: "Individual 1234"; in privacy
     * mode the name's first characters and the mask with the last two: "Indi•••• 34".
     */
    public static String extendedDisplayName(@Nullable MutableAccountStatistics account, boolean privacy, int maxLength,
                                             String mask) {
        if (null == account) {
            return "";
        }
        final String accountId = nullToEmpty(account.getAccountId());
        String name = getDisplayName(account, false);
        if (name.equals(accountId)) {
            name = "";
        }
        if (privacy) {
            final String start = name.length() > PRIVATE_LAST_DIGITS * 2 ? name.substring(0, PRIVATE_LAST_DIGITS * 2) : name;
            return (start + mask + " " + getLastDigits(accountId, PRIVATE_LAST_DIGITS)).trim();
        }
        if (name.length() > maxLength) {
            name = name.substring(0, Math.max(0, maxLength - 1)) + "…";
        }
        return (name + " " + getLastDigits(account)).trim();
    }

    private static String nullToEmpty(@Nullable String text) {
        return null == text ? "" : text;
    }
}
