package com.dough.trade.model;

import androidx.annotation.NonNull;

import java.util.Comparator;
import java.util.function.Function;

/** Orders costs by their signed amount; null costs go last. */
public final class CostComparators {
    /** The biggest debit first, the biggest credit last. */
    public static final Comparator<Cost> DEBIT_BEFORE_CREDIT =
            Comparator.nullsLast(Comparator.comparingDouble(Cost::getSignedValue));
    /** The biggest credit first, the biggest debit last. */
    public static final Comparator<Cost> CREDIT_BEFORE_DEBIT =
            Comparator.nullsLast(Comparator.comparingDouble(Cost::getSignedValue).reversed());
    /** The biggest gain first, the biggest loss last. */
    public static final Comparator<Cost> GAIN_BEFORE_LOSS = CREDIT_BEFORE_DEBIT;

    private CostComparators() {
    }

    @NonNull
    public static <T> Comparator<T> debitBeforeCredit(@NonNull Function<? super T, Cost> getter) {
        return (a, b) -> DEBIT_BEFORE_CREDIT.compare(getter.apply(a), getter.apply(b));
    }
}
