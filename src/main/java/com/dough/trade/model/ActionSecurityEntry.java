package com.dough.trade.model;

import androidx.annotation.Nullable;

/** A security entry traded by an action: a leg of an order being built or of a live order. */
public abstract class ActionSecurityEntry extends SecurityEntry {
    @Nullable
    public abstract Action getAction();

    /** The side the action trades; UNKNOWN while there is no action. */
    @Override
    public PositionType getPositionType() {
        final Action action = getAction();
        return null == action ? PositionType.UNKNOWN : action.getPositionType();
    }
}
