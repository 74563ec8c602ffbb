package com.dough.strategy.model;

import androidx.annotation.Nullable;

import com.dough.orderEntry.model.ReversibleType;
import com.dough.trade.model.OptionType;
import com.dough.trade.model.PositionType;

import static com.dough.orderEntry.model.ReversibleType.NORMAL;
import static com.dough.orderEntry.model.ReversibleType.REVERSED;
import static com.dough.trade.model.OptionType.CALL;
import static com.dough.trade.model.OptionType.PUT;
import static com.dough.trade.model.PositionType.LONG;
import static com.dough.trade.model.PositionType.SHORT;

/**
 * One variant of a strategy. Long spreads are bought for a debit (a long vertical buys the strike nearer the money,
 * a long calendar buys the later expiration, a long butterfly buys its wings); short ones sell them. A ratio spread
 * takes the side of its larger leg (a short ratio buys one nearer the money and sells two further out). A normal iron
 * condor or jade lizard is sold.
 */
public enum StrategyPlay {
    STOCK_LONG(Strategy.STOCK, LONG, null, null),
    STOCK_SHORT(Strategy.STOCK, SHORT, null, null),
    OPTION_LONG_CALL(Strategy.OPTION, LONG, CALL, null),
    OPTION_SHORT_CALL(Strategy.OPTION, SHORT, CALL, null),
    OPTION_LONG_PUT(Strategy.OPTION, LONG, PUT, null),
    OPTION_SHORT_PUT(Strategy.OPTION, SHORT, PUT, null),
    VERTICAL_LONG_CALL(Strategy.VERTICAL, LONG, CALL, null),
    VERTICAL_SHORT_CALL(Strategy.VERTICAL, SHORT, CALL, null),
    VERTICAL_LONG_PUT(Strategy.VERTICAL, LONG, PUT, null),
    VERTICAL_SHORT_PUT(Strategy.VERTICAL, SHORT, PUT, null),
    STRADDLE_LONG(Strategy.STRADDLE, LONG, null, null),
    STRADDLE_SHORT(Strategy.STRADDLE, SHORT, null, null),
    STRANGLE_LONG(Strategy.STRANGLE, LONG, null, null),
    STRANGLE_SHORT(Strategy.STRANGLE, SHORT, null, null),
    COVERED_SHORT_CALL(Strategy.COVERED, SHORT, CALL, null),
    COVERED_SHORT_PUT(Strategy.COVERED, SHORT, PUT, null),
    COVERED_LONG_CALL(Strategy.COVERED, LONG, CALL, null),
    COVERED_LONG_PUT(Strategy.COVERED, LONG, PUT, null),
    BUTTERFLY_LONG_CALL(Strategy.BUTTERFLY, LONG, CALL, null),
    BUTTERFLY_SHORT_CALL(Strategy.BUTTERFLY, SHORT, CALL, null),
    BUTTERFLY_LONG_PUT(Strategy.BUTTERFLY, LONG, PUT, null),
    BUTTERFLY_SHORT_PUT(Strategy.BUTTERFLY, SHORT, PUT, null),
    RATIO_LONG_CALL(Strategy.RATIO, LONG, CALL, null),
    RATIO_SHORT_CALL(Strategy.RATIO, SHORT, CALL, null),
    RATIO_LONG_PUT(Strategy.RATIO, LONG, PUT, null),
    RATIO_SHORT_PUT(Strategy.RATIO, SHORT, PUT, null),
    CALENDAR_LONG_CALL(Strategy.CALENDAR, LONG, CALL, null),
    CALENDAR_SHORT_CALL(Strategy.CALENDAR, SHORT, CALL, null),
    CALENDAR_LONG_PUT(Strategy.CALENDAR, LONG, PUT, null),
    CALENDAR_SHORT_PUT(Strategy.CALENDAR, SHORT, PUT, null),
    IRON_CONDOR(Strategy.IRON_CONDOR, SHORT, null, NORMAL),
    IRON_CONDOR_REVERSED(Strategy.IRON_CONDOR, LONG, null, REVERSED),
    /** Short put and short call spread. */
    JADE_LIZARD(Strategy.JADE_LIZARD, SHORT, null, NORMAL),
    /** Short call and short put spread. */
    JADE_LIZARD_REVERSED(Strategy.JADE_LIZARD, SHORT, null, REVERSED),
    CUSTOM(Strategy.CUSTOM, null, null, null),
    BONDS_LONG(Strategy.CUSTOM, LONG, null, null),
    BONDS_SHORT(Strategy.CUSTOM, SHORT, null, null);

    private final Strategy strategy;
    @Nullable
    private final PositionType positionType;
    @Nullable
    private final OptionType optionType;
    @Nullable
    private final ReversibleType reversibleType;

    StrategyPlay(Strategy strategy, @Nullable PositionType positionType, @Nullable OptionType optionType, @Nullable ReversibleType reversibleType) {
        this.strategy = strategy;
        this.positionType = positionType;
        this.optionType = optionType;
        this.reversibleType = reversibleType;
    }

    public Strategy getStrategy() {
        return this.strategy;
    }

    @Nullable
    public PositionType getPositionType() {
        return this.positionType;
    }

    @Nullable
    public OptionType getOptionType() {
        return this.optionType;
    }

    @Nullable
    public ReversibleType getReversibleType() {
        return this.reversibleType;
    }
}
