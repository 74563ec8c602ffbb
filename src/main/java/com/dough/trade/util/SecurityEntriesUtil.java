/*
 * Picks out, tests and sums entries in groups of security entries such as an order's legs or a set
 * of positions. Filters return a new ArrayList in the input's order, and a null input is handled
 * like an empty one. An entry counts as closing only when it is an ActionSecurityEntry whose
 * action closes, so every other entry is opening. Amounts come either from adding costs or from
 * the greatest common divisor of deliverable quantities. That divisor is found by a decimal gcd on
 * a common scale. Expiration checks go through OptionUtil, some against a given time and others
 * against the current time.
 */
package com.dough.trade.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dough.trade.model.Action;
import com.dough.trade.model.ActionSecurityEntry;
import com.dough.trade.model.AssetType;
import com.dough.trade.model.Cost;
import com.dough.trade.model.OrderStatus;
import com.dough.trade.model.OrderType;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.model.Security;
import com.dough.trade.model.SecurityEntry;
import com.dough.ui.SecurityEntryAssetTypeFilter;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import tasty.common.Quantity;

/** Rules on groups of security entries: the legs of an order, selected positions. A leg without action opens. */
public final class SecurityEntriesUtil {
    /**
     * The name of the standard option chain. Any other chain type, null included, selects the
     * roots that end in a digit.
     */
    private static final String STANDARD_CHAIN = "Standard";

    private SecurityEntriesUtil() {
    }

    /**
     * The result is always a new mutable list, even for null, so callers may change it without
     * touching the input.
     */
    private static <T> List<T> filter(@Nullable Collection<T> entries, Predicate<? super T> predicate) {
        if (null == entries) {
            return new ArrayList<>();
        }
        return entries.stream().filter(predicate).collect(Collectors.toCollection(ArrayList::new));
    }

    /**
     * A plain SecurityEntry, or an action entry without an action, is never closing.
     */
    private static boolean isClosing(@Nullable SecurityEntry entry) {
        if (!(entry instanceof ActionSecurityEntry)) {
            return false;
        }
        final Action action = ((ActionSecurityEntry) entry).getAction();
        return null != action && action.isClose();
    }

    // region selections

    public static <T extends SecurityEntry> List<T> getOptionEntries(@Nullable List<T> entries) {
        return filter(entries, SecurityEntry::isOptionLike);
    }

    /** The options of one expiration date in one chain ("Standard", or a non-standard one: a root ending in a digit). */
    public static <T extends SecurityEntry> List<T> getOptionEntries(@Nullable List<T> entries, @Nullable Date expirationDate,
                                                                     @Nullable String optionChainType) {
        final boolean standard = STANDARD_CHAIN.equals(optionChainType);
        // "AAPL" is standard and "AAPL1" is not. Expiration dates are compared with
        // Objects.equals, so a null date selects only entries without one.
        return filter(entries, entry -> entry.isOptionLike() && Objects.equals(entry.getExpirationDate(), expirationDate)
                && standard == !entry.getSecurity().getRootSymbol().matches(".*\\d"));
    }

    @Nullable
    public static <T extends SecurityEntry> T getStockEntry(@Nullable List<T> entries) {
        return null == entries ? null : entries.stream().filter(SecurityEntry::isUnderlyingLike).findFirst().orElse(null);
    }

    @Nullable
    public static <T extends SecurityEntry> T getEntryForSecurity(@Nullable List<T> entries, @Nullable Security security) {
        if (null == entries || null == security) {
            return null;
        }
        return entries.stream().filter(entry -> security.equals(entry.getSecurity())).findFirst().orElse(null);
    }

    public static <T extends ActionSecurityEntry> List<T> getOpeningEntries(@Nullable List<T> entries) {
        // Legs without an action count as opening here.
        return filter(entries, entry -> !isClosing(entry));
    }

    public static <T extends ActionSecurityEntry> List<T> getClosingEntries(@Nullable List<T> entries) {
        return filter(entries, SecurityEntriesUtil::isClosing);
    }

    public static <T extends ActionSecurityEntry> List<T> getOpeningOptionLegs(@Nullable List<T> entries) {
        return filter(entries, entry -> !isClosing(entry) && entry.isOptionLike());
    }

    /** Of the entries not yet expired at now, the one expiring first; null if none expires. */
    @Nullable
    public static <T extends SecurityEntry> T getEntryLowestExpirationDate(@Nullable List<T> entries, long now) {
        final Date nowDate = new Date(now);
        // Entries without a date, or already expired at now, are skipped before the earliest date
        // is taken.
        return null == entries ? null : entries.stream()
                .filter(entry -> null != entry.getExpirationDate() && !OptionUtil.isExpired(entry.getSecurity(), nowDate))
                .min(Comparator.comparing(SecurityEntry::getExpirationDate)).orElse(null);
    }

    @Nullable
    public static <T extends SecurityEntry> T getFurthestExpirationEntry(@Nullable List<T> entries) {
        // Unlike the earliest-date search, this keeps expired entries.
        return null == entries ? null : entries.stream().filter(entry -> null != entry.getExpirationDate())
                .max(Comparator.comparing(SecurityEntry::getExpirationDate)).orElse(null);
    }

    public static Set<Security> toSecurities(@Nullable Collection<? extends SecurityEntry> entries) {
        // LinkedHashSet keeps first-seen order, drops repeated securities, and nulls are filtered
        // out before adding.
        final Set<Security> securities = new LinkedHashSet<>();
        if (null != entries) {
            entries.stream().map(SecurityEntry::getSecurity).filter(Objects::nonNull).forEach(securities::add);
        }
        return securities;
    }

    // endregion

    // region tests on entries

    public static boolean isOpeningOnly(@Nullable List<? extends SecurityEntry> entries) {
        // An empty or null list is neither opening-only nor closing-only.
        return null != entries && !entries.isEmpty() && entries.stream().noneMatch(SecurityEntriesUtil::isClosing);
    }

    public static boolean isClosingOnly(@Nullable List<? extends SecurityEntry> entries) {
        return null != entries && !entries.isEmpty() && entries.stream().allMatch(SecurityEntriesUtil::isClosing);
    }

    public static boolean hasClosingEntry(@Nullable Collection<? extends SecurityEntry> entries) {
        return null != entries && entries.stream().anyMatch(SecurityEntriesUtil::isClosing);
    }

    public static boolean hasUnderlyingEntry(@Nullable Collection<? extends SecurityEntry> entries) {
        return null != entries && entries.stream().anyMatch(SecurityEntry::isUnderlyingLike);
    }

    public static boolean containsZeroQuantity(@Nullable Collection<? extends SecurityEntry> entries) {
        // A missing quantity counts as zero.
        return null != entries && entries.stream().anyMatch(entry -> null == entry.getQuantity() || entry.getQuantity().isZero());
    }

    public static boolean isCrypto(@Nullable Collection<? extends SecurityEntry> entries) {
        return null != entries && entries.stream().anyMatch(entry -> entry.getAssetType().isCrypto());
    }

    public static boolean isAnyExpired(@Nullable Collection<? extends SecurityEntry> entries) {
        // Unlike getEntryLowestExpirationDate, this judges against the current clock time, not a
        // given one.
        final Date now = new Date();
        return null != entries && entries.stream().anyMatch(entry -> OptionUtil.isExpired(entry.getSecurity(), now));
    }

    /** Two futures of one product and different months, one bought and one sold. */
    public static boolean isFuturesCalendarSpread(@Nullable List<? extends SecurityEntry> entries) {
        if (null == entries || entries.size() != 2) {
            return false;
        }
        final SecurityEntry first = entries.get(0);
        final SecurityEntry second = entries.get(1);
        // Same root but different securities means different contract months. The sides must
        // differ, and list order does not matter.
        return first.isFutures() && second.isFutures()
                && first.getSecurity().getRootSymbol().equals(second.getSecurity().getRootSymbol())
                && !first.getSecurity().equals(second.getSecurity())
                && first.getPositionType() != second.getPositionType();
    }

    /** Whether a view that shows these kinds of entries shows this one. */
    public static boolean isAcceptable(@Nullable SecurityEntry entry, @NonNull SecurityEntryAssetTypeFilter filter) {
        if (null == entry) {
            return false;
        }
        // The checks run in order and the first that fits decides. A type accepted by none of the
        // four checks is judged by the stocks setting.
        final AssetType assetType = entry.getAssetType();
        if (assetType.isUnderlyingFutures()) {
            return filter.includesFutures();
        }
        if (assetType.isOptionLike()) {
            return filter.includesOptions();
        }
        if (assetType.isCrypto()) {
            return filter.includesCrypto();
        }
        if (assetType.isFixedIncomeLike()) {
            return filter.includesBonds();
        }
        return filter.includesStocks();
    }

    /** Same securities with the same quantities and sides, in any order. */
    public static boolean isSameContentAndQuantity(@Nullable List<PositionEntry> entries, @Nullable List<PositionEntry> others) {
        if (null == entries || null == others) {
            // Null equals only null.
            return entries == others;
        }
        // The size check is needed because the maps merge repeated securities: [A, A] and [A] give
        // equal maps but differ in size.
        return entries.size() == others.size() && toQuantities(entries).equals(toQuantities(others));
    }

    private static Map<Security, String> toQuantities(List<PositionEntry> entries) {
        final Map<Security, String> quantities = new HashMap<>();
        for (PositionEntry entry : entries) {
            // Side and quantity are joined as text, so both must match. A repeated security keeps
            // its last entry.
            quantities.put(entry.getSecurity(), entry.getPositionType() + " " + entry.getQuantity());
        }
        return quantities;
    }

    /** A closing leg closes (part of) a position on its security on the other side. */
    public static boolean canClose(@Nullable ActionSecurityEntry closingLeg, @Nullable SecurityEntry position) {
        if (null == closingLeg || null == position || null == closingLeg.getAction() || !closingLeg.getAction().isClose()) {
            return false;
        }
        // The leg must not trade more than is held: against a position of 5, a leg of 3 can close
        // and a leg of 6 cannot.
        return Objects.equals(closingLeg.getSecurity(), position.getSecurity())
                && closingLeg.getAction().getPositionType() != position.getPositionType()
                && null != position.getQuantity() && null != closingLeg.getQuantity()
                && !closingLeg.getQuantity().isGreaterThan(position.getQuantity());
    }

    // endregion

    // region liquidity allocations

    public static boolean isLiquidityAllocation(@Nullable OrderStatus orderStatus) {
        if (null == orderStatus) {
            return false;
        }
        final Security security = orderStatus.getSecurity();
        // Either the order type or the security's asset type marks an allocation. Without a
        // security, only the order type counts.
        return OrderType.LIQUIDITY_ALLOCATION == orderStatus.getOrderType()
                || null != security && security.getAssetType().isLiquidityPool();
    }

    /** A liquidity allocation on its way or live. */
    public static boolean isWorkingLiquidityAllocation(@Nullable OrderStatus orderStatus) {
        // isLiquidityAllocation is false for null, so isWorking is never reached with a null
        // status.
        return isLiquidityAllocation(orderStatus) && orderStatus.isWorking();
    }

    /** A liquidity allocation that is not over (canceled, filled, expired...). */
    public static boolean isCurrentLiquidityAllocation(@Nullable OrderStatus orderStatus) {
        return isLiquidityAllocation(orderStatus) && !orderStatus.getState().isEndState();
    }

    public static boolean isFixedIncome(@Nullable OrderStatus orderStatus) {
        return null != orderStatus && orderStatus.getEntryLegs().stream().anyMatch(leg -> leg.getAssetType().isFixedIncome());
    }

    // endregion

    // region amounts

    /** The sum of a cost of each entry (missing costs count as none). */
    public static <T> Cost aggregateCost(@Nullable Collection<? extends T> entries, Function<? super T, Cost> getter) {
        return null == entries ? Cost.ZERO : aggregateCost(entries.stream(), getter);
    }

    public static <T> Cost aggregateCost(Stream<? extends T> entries, Function<? super T, Cost> getter) {
        // ZERO is the identity and adjust both adds and combines partial sums, so a parallel
        // stream gives the same total.
        return entries.map(getter).reduce(Cost.ZERO, (total, cost) -> total.adjust(cost), Cost::adjust);
    }

    /** The greatest common divisor of the entries' deliverable quantities (ONE when there are none). */
    public static Quantity getDeliverableQuantityGcd(@Nullable Collection<? extends SecurityEntry> entries) {
        if (null == entries) {
            return Quantity.ONE;
        }
        // The first quantity seeds the gcd, and absolute values make the side's sign irrelevant.
        // 100 and 50 give 50, and 0.5 and 0.75 give 0.25. With no entries, or only zero
        // quantities, the result is ONE.
        BigDecimal gcd = null;
        for (SecurityEntry entry : entries) {
            final BigDecimal value = entry.getDeliverableQuantity().getValue().abs();
            gcd = null == gcd ? value : gcd(gcd, value);
        }
        return null == gcd || gcd.signum() == 0 ? Quantity.ONE : Quantity.from(gcd.stripTrailingZeros());
    }

    /** The deliverable quantity gcd as a whole number, for whole-unit strategies. */
    public static int getMultiplier(@Nullable Collection<? extends SecurityEntry> entries) {
        // The value is truncated to an int, so a fractional gcd such as 0.25 becomes 0 and is then
        // raised to 1.
        return Math.max(1, getDeliverableQuantityGcd(entries).getValue().intValue());
    }

    // gcd of two non-negative decimals, on their common scale
    static BigDecimal gcd(BigDecimal a, BigDecimal b) {
        // Scales are raised to the larger one, never below 0, so setScale never has to round. For
        // 0.5 and 0.75 the scale is 2, the unscaled values are 50 and 75, their gcd is 25, and the
        // result is 0.25.
        final int scale = Math.max(Math.max(a.scale(), b.scale()), 0);
        final BigInteger gcd = a.setScale(scale).unscaledValue().gcd(b.setScale(scale).unscaledValue());
        return new BigDecimal(gcd, scale);
    }

    // endregion
}
