package com.dough.trade.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dough.trade.model.Action;
import com.dough.trade.model.OrderEntryLeg;
import com.dough.trade.model.PositionEntry;

/** Fits a leg's action to the position on its security: trading against a position closes it, else it opens. */
public final class PositionOrderEntryLegActionUtil {
    private PositionOrderEntryLegActionUtil() {
    }

    /**
     * The preferred side (buy or sell, BUY_TO_OPEN without one), closing when the position is on the other side,
     * else opening. An action without position effect (BUY, SELL) is kept.
     */
    @NonNull
    public static Action determineAction(@Nullable PositionEntry positionEntry, @Nullable Action preferred) {
        if (null == preferred) {
            return Action.BUY_TO_OPEN;
        }
        if (!preferred.isOpen() && !preferred.isClose()) {
            return preferred;
        }
        final boolean closes = PositionUtil.isValid(positionEntry)
                && positionEntry.getPositionType() != preferred.getPositionType();
        if (preferred.isLong()) {
            return closes ? Action.BUY_TO_CLOSE : Action.BUY_TO_OPEN;
        }
        return closes ? Action.SELL_TO_CLOSE : Action.SELL_TO_OPEN;
    }

    /** Sets the leg's action to fit the position; with limitQuantity a closing leg trades at most the position's quantity. */
    public static void checkLeg(@Nullable OrderEntryLeg leg, boolean limitQuantity, @Nullable PositionEntry positionEntry) {
        if (null == leg || null == leg.getAction()) {
            return;
        }
        final Action action = determineAction(positionEntry, leg.getAction());
        if (limitQuantity && action.isClose() && null != leg.getQuantity()
                && leg.getQuantity().isGreaterThan(positionEntry.getQuantity())) {
            leg.setQuantity(positionEntry.getQuantity());
        }
        leg.setAction(action);
    }
}
