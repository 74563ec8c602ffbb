package com.dough.tw.util;

import androidx.annotation.NonNull;

import com.dough.trade.model.Cost;

/** The API's signed amounts as costs. */
public final class TwCostUtil {
    private TwCostUtil() {
    }

    /** An amount where negative is paid (a debit) and positive received (a credit). */
    @NonNull
    public static Cost toCostNegativeIsDebit(double value) {
        return Cost.fromSigned(value);
    }
}
