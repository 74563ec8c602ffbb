package com.dough.orderEntry.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dough.trade.model.OrderEntryLeg;
import com.dough.trade.model.Security;

import java.util.Collection;
import java.util.HashSet;
import java.util.Optional;
import java.util.Set;

import tasty.common.Quantity;
import tasty.common.util.StringUtil;

/** Helpers for changing the legs of an order. */
public final class OrderEntryMutationUtil {
    private OrderEntryMutationUtil() {
    }

    /** The securities of the legs other than {@code movingLegs}: a moved leg must not land on one of them. */
    @NonNull
    public static Set<Security> findSecuritiesToAvoid(@NonNull Collection<? extends OrderEntryLeg> legs,
                                                      @NonNull Collection<? extends OrderEntryLeg> movingLegs) {
        final Set<Security> securities = new HashSet<>();
        for (OrderEntryLeg leg : legs) {
            if (!movingLegs.contains(leg) && null != leg.getSecurity()) {
                securities.add(leg.getSecurity());
            }
        }
        return securities;
    }

    /** The quantity typed, when it is a whole number of at least one (e.g. {@code " 3 "}); empty otherwise. */
    @NonNull
    public static Optional<Quantity> parseAndValidateQuantity(@Nullable String text) {
        if (!StringUtil.isPresent(text)) {
            return Optional.empty();
        }
        try {
            final Quantity quantity = Quantity.from(text.trim().replace(",", ""));
            if (quantity.isFractional() || quantity.isLessThan(Quantity.ONE)) {
                return Optional.empty();
            }
            return Optional.of(quantity);
        } catch (NumberFormatException e) {
            return Optional.empty();
        }
    }
}
