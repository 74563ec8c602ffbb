/*
 * Reports whether an account is a test-drive account; anything not a TwAccount, including null, is
 * false.
 */
package com.dough.tw.util;

import androidx.annotation.Nullable;

import com.dough.trade.model.Account;
import com.dough.tw.model.TwAccount;

/** Tells paper-trading (test drive) accounts apart. */
public final class TwTestDriveUtil {
    private TwTestDriveUtil() {
    }

    public static boolean isTestDriveAccount(@Nullable Account account) {
        return account instanceof TwAccount && ((TwAccount) account).isTestDrive();
    }
}
