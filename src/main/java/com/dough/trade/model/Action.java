package com.dough.trade.model;

import androidx.annotation.NonNull;

/** What a leg does: buys or sells, and opens or closes a position (BUY / SELL / ALLOCATE do neither explicitly). */
public enum Action {
    BUY_TO_OPEN(true, Effect.OPEN),
    BUY_TO_CLOSE(true, Effect.CLOSE),
    SELL_TO_OPEN(false, Effect.OPEN),
    SELL_TO_CLOSE(false, Effect.CLOSE),
    BUY(true, Effect.NONE),
    SELL(false, Effect.NONE),
    /** Money allocated to a liquidity pool: it buys into the pool. */
    ALLOCATE(true, Effect.NONE);

    private enum Effect { OPEN, CLOSE, NONE }

    private final boolean buy;
    private final Effect effect;

    Action(boolean buy, Effect effect) {
        this.buy = buy;
        this.effect = effect;
    }

    // region side
    /** True for the buying actions. */
    public boolean isLong() {
        return this.buy;
    }

    public boolean isShort() {
        return !this.buy;
    }

    /** The side of the position this action trades: LONG for a buy, SHORT for a sell. */
    @NonNull
    public PositionType getPositionType() {
        return this.buy ? PositionType.LONG : PositionType.SHORT;
    }

    /** A buy pays (DEBIT), a sell receives (CREDIT). */
    @NonNull
    public CostEffect getCostEffect() {
        return this.buy ? CostEffect.DEBIT : CostEffect.CREDIT;
    }
    // endregion

    // region position effect
    public boolean isOpen() {
        return this.effect == Effect.OPEN;
    }

    public boolean isClose() {
        return this.effect == Effect.CLOSE;
    }
    // endregion

    // region related actions
    /** The other side with the same position effect: BUY_TO_OPEN <-> SELL_TO_OPEN, BUY <-> SELL. */
    @NonNull
    public Action getOpposite() {
        return of(!this.buy, this.effect);
    }

    /** The action that undoes this one on the position: BUY_TO_OPEN <-> SELL_TO_CLOSE, SELL_TO_OPEN <-> BUY_TO_CLOSE. */
    @NonNull
    public Action getOppositePositionEffect() {
        switch (this.effect) {
            case OPEN: return of(!this.buy, Effect.CLOSE);
            case CLOSE: return of(!this.buy, Effect.OPEN);
            default: return getOpposite();
        }
    }

    private static Action of(boolean buy, Effect effect) {
        if (effect == Effect.NONE) {
            return buy ? BUY : SELL;
        }
        if (effect == Effect.OPEN) {
            return buy ? BUY_TO_OPEN : SELL_TO_OPEN;
        }
        return buy ? BUY_TO_CLOSE : SELL_TO_CLOSE;
    }
    // endregion
}
