package com.dough.trade.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dough.trade.model.OrderEntry;
import com.dough.trade.model.OrderEntryLeg;
import com.dough.trade.model.OrderType;
import com.dough.trade.model.TimeInForce;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Which times in force an order may have: a market order works for the day only; extended hours (EXT) are for
 * limit orders on one stock; cryptocurrency orders work until canceled.
 */
public final class TimeInForceUtil {
    private TimeInForceUtil() {
    }

    @NonNull
    public static List<TimeInForce> determineTimeInForceOptions(@Nullable OrderEntry orderEntry) {
        if (null == orderEntry) {
            return Collections.emptyList();
        }
        final OrderType orderType = orderEntry.getOrderType();
        if (isCrypto(orderEntry)) {
            return determineTimeInForceForCrypto(orderType);
        }
        if (OrderType.isMarketLike(orderType) && !OrderType.isStopLike(orderType)) {
            return Collections.singletonList(TimeInForce.DAY);
        }
        final List<TimeInForce> options = new ArrayList<>(Arrays.asList(TimeInForce.DAY, TimeInForce.GTC, TimeInForce.GTD));
        if (OrderType.LIMIT == orderType && orderEntry.isSingleLeg() && orderEntry.getFirstLeg().getAssetType().isStock()) {
            options.add(TimeInForce.EXT);
        }
        return options;
    }

    /** For an order of a bracket: its own options; extended hours only when the trigger order works in them too. */
    @NonNull
    public static List<TimeInForce> determineTimeInForceOptions(@Nullable OrderEntry triggerEntry, @Nullable OrderEntry entry) {
        final List<TimeInForce> options = new ArrayList<>(determineTimeInForceOptions(entry));
        if (entry != triggerEntry && (null == triggerEntry || TimeInForce.EXT != triggerEntry.getTimeInForce())) {
            options.remove(TimeInForce.EXT);
        }
        return options;
    }

    /** Market orders on coins fill at once, so until canceled; limit orders may also work for the day. */
    @NonNull
    public static List<TimeInForce> determineTimeInForceForCrypto(@Nullable OrderType orderType) {
        return OrderType.isMarketLike(orderType) ? Collections.singletonList(TimeInForce.GTC)
                : Arrays.asList(TimeInForce.GTC, TimeInForce.DAY);
    }

    /** Puts the order on the first option when its time in force is not one of them. */
    public static void updateTimeInForceBasedOnOptions(@Nullable OrderEntry orderEntry, @Nullable List<TimeInForce> options) {
        if (null == orderEntry || null == options || options.isEmpty() || options.contains(orderEntry.getTimeInForce())) {
            return;
        }
        orderEntry.setTimeInForce(options.get(0));
    }

    private static boolean isCrypto(OrderEntry orderEntry) {
        for (OrderEntryLeg leg : orderEntry.getLegs()) {
            if (leg.getAssetType().isCrypto()) {
                return true;
            }
        }
        return false;
    }
}
