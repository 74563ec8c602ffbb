package com.dough.trade.model;

/** The kind of an instrument, with the rules that group the kinds. */
public enum AssetType {
    STOCK,
    WARRANT,
    INDEX,
    OPTION,
    FUTURES,
    FUTURES_OPTION,
    CRYPTO,
    CURRENCY_PAIR,
    BOND,
    FIXED_INCOME,
    LIQUIDITY_POOL,
    UNKNOWN,
    ;

    public boolean isStock() {
        return this == STOCK;
    }

    public boolean isFutures() {
        return this == FUTURES;
    }

    public boolean isFuturesOption() {
        return this == FUTURES_OPTION;
    }

    /** An option on a stock, an index or a future. */
    public boolean isOptionLike() {
        return this == OPTION || this == FUTURES_OPTION;
    }

    /** A future or an option on one: its underlying is a futures contract. */
    public boolean isUnderlyingFutures() {
        return this == FUTURES || this == FUTURES_OPTION;
    }

    /** Traded as itself rather than as an option or an allocation to a pool. */
    public boolean isUnderlyingLike() {
        return !isOptionLike() && !isLiquidityPool();
    }

    public boolean isCrypto() {
        return this == CRYPTO;
    }

    public boolean isCurrencyPair() {
        return this == CURRENCY_PAIR;
    }

    public boolean isBond() {
        return this == BOND;
    }

    public boolean isFixedIncome() {
        return this == FIXED_INCOME;
    }

    /** A bond or another fixed-income instrument. */
    public boolean isFixedIncomeLike() {
        return isBond() || isFixedIncome();
    }

    public boolean isLiquidityPool() {
        return this == LIQUIDITY_POOL;
    }

    /** Can be put into a custom position group. */
    public boolean isSelectable() {
        return !isFixedIncomeLike() && !isLiquidityPool() && this != UNKNOWN;
    }
}
