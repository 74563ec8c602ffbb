package com.dough.trade.model;

import androidx.annotation.Nullable;

/** Something held in an account (a position, a row, an order). */
public interface BelongsToAccount {
    @Nullable
    Account getAccount();
}
