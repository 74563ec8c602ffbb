package com.dough.trade.util;

import androidx.annotation.Nullable;

import com.dough.trade.model.Action;
import com.dough.trade.model.PositionType;
import com.dough.trade.model.Quote;
import com.dough.trade.model.SecurityEntry;

/** Natural and opposite prices: a buy naturally pays the ask (its opposite is the bid), a sell gets the bid. */
public final class PriceUtil {
    private PriceUtil() {
    }

    /** The quote field of the natural price: ask for a long side, bid for a short one. */
    public static Quote.Property getNaturalPriceBouleKey(@Nullable PositionType positionType) {
        return PositionType.SHORT == positionType ? Quote.Property.bid : Quote.Property.ask;
    }

    public static double getNaturalPrice(@Nullable PositionType positionType, @Nullable Quote quote) {
        if (null == quote || null == positionType) {
            return Double.NaN;
        }
        return positionType.isShort() ? quote.getBid() : quote.getAsk();
    }

    public static double getNaturalPrice(@Nullable Action action, @Nullable Quote quote) {
        return getNaturalPrice(null == action ? null : action.getPositionType(), quote);
    }

    public static double getNaturalPrice(@Nullable SecurityEntry entry, @Nullable Quote quote) {
        return getNaturalPrice(null == entry ? null : entry.getPositionType(), quote);
    }

    public static double getOppositePrice(@Nullable PositionType positionType, @Nullable Quote quote) {
        if (null == quote || null == positionType) {
            return Double.NaN;
        }
        return positionType.isShort() ? quote.getAsk() : quote.getBid();
    }

    public static double getOppositePrice(@Nullable Action action, @Nullable Quote quote) {
        return getOppositePrice(null == action ? null : action.getPositionType(), quote);
    }

    public static double getOppositePrice(@Nullable SecurityEntry entry, @Nullable Quote quote) {
        return getOppositePrice(null == entry ? null : entry.getPositionType(), quote);
    }
}
