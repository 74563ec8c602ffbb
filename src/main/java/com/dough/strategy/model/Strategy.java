package com.dough.strategy.model;

import androidx.annotation.Nullable;

import com.dough.orderEntry.model.ReversibleType;
import com.dough.trade.model.OptionType;
import com.dough.trade.model.PositionType;

/** A kind of trade structure, e.g. a vertical spread; its plays are the variants (side, option type, mirroring). */
public enum Strategy {
    NONE("None"),
    CUSTOM("Custom"),
    STOCK("Stock"),
    OPTION("Option"),
    VERTICAL("Vertical"),
    STRADDLE("Straddle"),
    STRANGLE("Strangle"),
    COVERED("Covered"),
    BUTTERFLY("Butterfly"),
    RATIO("Ratio Spread"),
    CALENDAR("Calendar"),
    IRON_CONDOR("Iron Condor"),
    JADE_LIZARD("Jade Lizard");

    private final String description;

    Strategy(String description) {
        this.description = description;
    }

    public String getDescription() {
        return this.description;
    }

    /**
     * The play of this strategy with the given variant; a null argument matches any value, and the first
     * play is taken when several match. Null when the strategy has no play.
     */
    @Nullable
    public StrategyPlay findPlay(@Nullable PositionType positionType, @Nullable OptionType optionType, @Nullable ReversibleType reversibleType) {
        StrategyPlay found = null;
        for (StrategyPlay play : StrategyPlay.values()) {
            if (play.getStrategy() != this) {
                continue;
            }
            if (matches(play.getPositionType(), positionType) && matches(play.getOptionType(), optionType)
                && matches(play.getReversibleType(), reversibleType)) {
                return play;
            }
            if (null == found) {
                found = play;
            }
        }
        return found;
    }

    private static boolean matches(@Nullable Object playValue, @Nullable Object wanted) {
        return null == playValue || null == wanted || playValue == wanted;
    }
}
