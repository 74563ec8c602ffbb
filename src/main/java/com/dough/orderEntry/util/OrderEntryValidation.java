/*
 * Runs a fixed set of local checks on an order entry. Each constant pairs a user-facing message
 * with a predicate that is true when the order fails that check. validate tests the checks in
 * declaration order and collects every failure. A null or leg-less order instead returns NO_LEGS
 * alone, so the later predicates never see an empty or null order.
 */
package com.dough.orderEntry.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dough.trade.model.OrderEntry;
import com.dough.trade.model.OrderEntryLeg;
import com.dough.trade.model.OrderType;
import com.dough.trade.model.Security;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import tasty.common.Quantity;
import tasty.common.util.NumberUtil;

/** The checks an order passes locally before it goes to the server; each failing one is reported with its message. */
public enum OrderEntryValidation {
    NO_LEGS("Add a leg to the order", order -> order.getLegs().isEmpty()),
    /**
     * MAX_LEGS is qualified by the enum name because an enum constant may not refer to a static
     * field by simple name. Being a compile-time constant, it already reads 4 when this message is
     * built.
     */
    TOO_MANY_LEGS("An order can have at most " + OrderEntryValidation.MAX_LEGS + " legs",
            order -> order.getLegs().size() > OrderEntryValidation.MAX_LEGS),
    MISSING_ACTION("Choose buy or sell for each leg", order -> order.getLegs().stream().anyMatch(leg -> null == leg.getAction())),
    /**
     * Fails on a null quantity as well as on zero or negative ones.
     */
    ZERO_QUANTITY("Quantity must be greater than zero",
            order -> order.getLegs().stream().anyMatch(leg -> !isPositive(leg.getQuantity()))),
    /**
     * Legs without a security are ignored, and any two legs with equal securities fail.
     */
    DUPLICATE_SECURITY("Each leg must trade a different symbol", OrderEntryValidation::hasDuplicateSecurity),
    /**
     * Applies only to limit-like orders, which need a limit price that NumberUtil.isReal accepts
     * and that is not negative. Zero passes here.
     */
    MISSING_LIMIT_PRICE("Enter a limit price",
            order -> OrderType.isLimitLike(order.getOrderType()) && !isPriceOrZero(order.getLimitPrice())),
    /**
     * Unlike the limit price, the stop trigger must be strictly above zero: 0 fails while 0.5
     * passes.
     */
    MISSING_STOP_TRIGGER("Enter a stop trigger price",
            order -> OrderType.isStopLike(order.getOrderType()) && !(isPriceOrZero(order.getStopTriggerPrice())
                    && order.getStopTriggerPrice() > 0));

    public static final int MAX_LEGS = 4;

    private final String message;
    private final Predicate<OrderEntry> failsOn;

    OrderEntryValidation(String message, Predicate<OrderEntry> failsOn) {
        this.message = message;
        this.failsOn = failsOn;
    }

    @NonNull
    public String getMessage() {
        return this.message;
    }

    /** The checks the order fails, in this enum's order (an order without legs fails only that); empty when it is fine. */
    @NonNull
    public static List<OrderEntryValidation> validate(@Nullable OrderEntry orderEntry) {
        final List<OrderEntryValidation> failed = new ArrayList<>();
        if (null == orderEntry || NO_LEGS.failsOn.test(orderEntry)) {
            failed.add(NO_LEGS);
            return failed;
        }
        // NO_LEGS is tested again in this loop but cannot fail at this point.
        for (OrderEntryValidation validation : values()) {
            if (validation.failsOn.test(orderEntry)) {
                failed.add(validation);
            }
        }
        return failed;
    }

    private static boolean isPositive(@Nullable Quantity quantity) {
        return null != quantity && quantity.isGreaterThanZero();
    }

    /**
     * Shared by both price checks; the stop check adds its own strict greater-than-zero test on
     * top of this.
     */
    private static boolean isPriceOrZero(double price) {
        return NumberUtil.isReal(price) && price >= 0;
    }

    private static boolean hasDuplicateSecurity(OrderEntry order) {
        final Set<Security> seen = new HashSet<>();
        for (OrderEntryLeg leg : order.getLegs()) {
            if (null != leg.getSecurity() && !seen.add(leg.getSecurity())) {
                return true;
            }
        }
        return false;
    }
}
