package com.dough.trade.util;

import androidx.annotation.NonNull;

import com.dough.trade.model.Action;
import com.dough.trade.model.SecurityEntry;

/** Actions around closing positions. */
public final class PositionClosingUtil {
    private PositionClosingUtil() {
    }

    /** The action that opened the position's side: BUY_TO_OPEN for a long, SELL_TO_OPEN for a short; closing is its opposite effect. */
    @NonNull
    public static Action getAction(@NonNull SecurityEntry positionEntry) {
        return positionEntry.isShort() ? Action.SELL_TO_OPEN : Action.BUY_TO_OPEN;
    }
}
