/*
 * Names the strategy that the legs of one underlying form. detect turns each security entry into a
 * Leg; it cuts short for empty input, for entries without a security and for all-bond sets.
 * detectLegs then splits the legs into underlying and option legs, sorts the options by strike,
 * and picks one helper by the count of each kind. Each helper checks sides, quantities, strikes
 * and expirations and asks Strategy for the matching play, or returns null, which becomes CUSTOM.
 * The service keeps no state.
 */
package com.dough.strategy.service.detection;

import androidx.annotation.Nullable;

import com.dough.orderEntry.model.ReversibleType;
import com.dough.strategy.model.Strategy;
import com.dough.strategy.model.StrategyPlay;
import com.dough.trade.model.OptionType;
import com.dough.trade.model.PositionType;
import com.dough.trade.model.SecurityEntry;

import dagger.Reusable;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import javax.inject.Inject;
import tasty.common.util.NumberUtil;

/** Names the strategy a set of legs or positions of one underlying forms, e.g. a short put vertical. */
@Reusable
public class StrategyPlayDetectionService {
    /**
     * Used to check the 1:2 quantities of ratio spreads and butterflies.
     */
    private static final BigDecimal TWO = BigDecimal.valueOf(2);

    @Inject
    public StrategyPlayDetectionService() {
    }

    /** Null for no entries; {@link StrategyPlay#CUSTOM} when no known strategy fits. */
    @Nullable
    public StrategyPlay detect(@Nullable List<? extends SecurityEntry> entries) {
        // Empty input gives null rather than CUSTOM.
        if (null == entries || entries.isEmpty()) {
            return null;
        }
        final List<Leg> legs = new ArrayList<>(entries.size());
        boolean allFixedIncome = true;
        for (SecurityEntry entry : entries) {
            // One entry without a security makes the whole set CUSTOM before any further leg is
            // built.
            if (null == entry.getSecurity()) {
                return StrategyPlay.CUSTOM;
            }
            // The flag starts true and is and-ed, so it stays true only if every entry is
            // bond-like.
            allFixedIncome &= entry.getAssetType().isFixedIncomeLike();
            legs.add(entry.isOptionLike()
                ? Leg.option(entry.getCallOrPut(), entry.getStrikePrice(), entry.getExpirationDate().getTime(), entry.getPositionType().getSign(), entry.getQuantity().getValue())
                : Leg.underlying(entry.getPositionType().getSign(), entry.getQuantity().getValue()));
        }
        if (allFixedIncome) {
            // An all-bond set takes its side from the first entry alone.
            return legs.get(0).direction < 0 ? StrategyPlay.BONDS_SHORT : StrategyPlay.BONDS_LONG;
        }
        return detectLegs(legs);
    }

    /** One leg as the detection sees it. */
    static final class Leg {
        final boolean option;
        @Nullable
        final OptionType type;
        final double strike;
        final long expiration;
        /**
         * The sign of the position type: negative is short, anything else counts as long in
         * side().
         */
        final int direction;
        final BigDecimal quantity;

        private Leg(boolean option, @Nullable OptionType type, double strike, long expiration, int direction, BigDecimal quantity) {
            this.option = option;
            this.type = type;
            this.strike = strike;
            this.expiration = expiration;
            this.direction = direction;
            this.quantity = quantity;
        }

        static Leg option(OptionType type, double strike, long expiration, int direction, BigDecimal quantity) {
            return new Leg(true, type, strike, expiration, direction, quantity);
        }

        static Leg underlying(int direction, BigDecimal quantity) {
            // Underlying legs get a NaN strike and a zero expiration, but detectLegs filters them
            // out before sorting by strike, so the NaN is never compared.
            return new Leg(false, null, Double.NaN, 0, direction, quantity);
        }

        PositionType side() {
            return this.direction < 0 ? PositionType.SHORT : PositionType.LONG;
        }
    }

    static StrategyPlay detectLegs(List<Leg> legs) {
        // Legs are ordered by strike, and at the same strike a put comes before a call because
        // false sorts before true. The helpers rely on this order, e.g. the put is the low leg of
        // a straddle.
        final List<Leg> options = legs.stream().filter(leg -> leg.option)
            .sorted(Comparator.<Leg>comparingDouble(leg -> leg.strike).thenComparing(leg -> OptionType.CALL == leg.type)).collect(Collectors.toList());
        final List<Leg> underlyings = legs.stream().filter(leg -> !leg.option).collect(Collectors.toList());
        StrategyPlay play = null;
        // Only these six shapes are recognised; for example, stock with two options, or four
        // options over two expirations, falls through to CUSTOM.
        if (underlyings.size() == 1 && options.isEmpty()) {
            play = Strategy.STOCK.findPlay(underlyings.get(0).side(), null, null);
        } else if (underlyings.size() == 1 && options.size() == 1) {
            play = detectCovered(underlyings.get(0), options.get(0));
        } else if (underlyings.isEmpty() && options.size() == 1) {
            play = Strategy.OPTION.findPlay(options.get(0).side(), options.get(0).type, null);
        } else if (underlyings.isEmpty() && options.size() == 2) {
            play = detectTwo(options.get(0), options.get(1));
        } else if (underlyings.isEmpty() && options.size() == 3 && sameExpiration(options)) {
            play = detectThree(options);
        } else if (underlyings.isEmpty() && options.size() == 4 && sameExpiration(options)) {
            play = detectIronCondor(options);
        }
        return null == play ? StrategyPlay.CUSTOM : play;
    }

    // region detection by leg count
    @Nullable
    private static StrategyPlay detectCovered(Leg stock, Leg option) {
        // a call is covered by the opposite stock side, a put by the same side
        final boolean covered = OptionType.CALL == option.type ? stock.direction == -option.direction : stock.direction == option.direction;
        // Long stock with a short call gives 1 == -(-1), so it is covered; the play is named by
        // the option's side and type, here a short call.
        return covered ? Strategy.COVERED.findPlay(option.side(), option.type, null) : null;
    }

    /** Legs sorted by strike. */
    @Nullable
    private static StrategyPlay detectTwo(Leg low, Leg high) {
        final boolean sameQuantity = equal(low.quantity, high.quantity);
        // A calendar spread has the same type and strike, opposite sides and equal quantities. The
        // later-expiring leg names the side, so short near-month and long far-month gives a LONG
        // calendar.
        if (low.expiration != high.expiration) {
            if (low.type != high.type || low.strike != high.strike || low.direction != -high.direction || !sameQuantity) {
                return null;
            }
            final Leg later = low.expiration > high.expiration ? low : high;
            return Strategy.CALENDAR.findPlay(later.side(), later.type, null);
        }
        if (low.type == high.type && low.direction == -high.direction && low.strike != high.strike) {
            if (sameQuantity) {
                // a debit spread buys the strike nearer the money: the lower call or the higher put
                final Leg bought = OptionType.CALL == low.type ? low : high;
                // Long 100 call and short 105 call: the bought leg is the low call, which is long,
                // so LONG. Long 100 put and short 105 put: the high put is short, so SHORT.
                return Strategy.VERTICAL.findPlay(bought.direction > 0 ? PositionType.LONG : PositionType.SHORT, low.type, null);
            }
            // Only an exact 1:2 ratio either way counts. Long 1 of the 100 call and short 2 of the
            // 105 call makes the 105 the larger leg, so the play is a SHORT ratio.
            if (equal(low.quantity.multiply(TWO), high.quantity) || equal(high.quantity.multiply(TWO), low.quantity)) {
                final Leg larger = low.quantity.compareTo(high.quantity) > 0 ? low : high;
                return Strategy.RATIO.findPlay(larger.side(), low.type, null);
            }
            return null;
        }
        if (low.type != high.type && low.direction == high.direction && sameQuantity) {
            // Equal strikes give a straddle, different ones a strangle; both are named by the
            // shared side.
            return (low.strike == high.strike ? Strategy.STRADDLE : Strategy.STRANGLE).findPlay(low.side(), null, null);
        }
        return null;
    }

    /** Legs sorted by strike, one expiration. */
    @Nullable
    private static StrategyPlay detectThree(List<Leg> legs) {
        final Leg a = legs.get(0);
        final Leg b = legs.get(1);
        final Leg c = legs.get(2);
        if (a.type == b.type && b.type == c.type) {
            // A 1-2-1 butterfly has equal wing widths within EPSILON. For 95/100/105 with long 1,
            // short 2, long 1, a is long, so the play is a LONG butterfly.
            final boolean butterfly = equal(a.quantity, c.quantity) && equal(a.quantity.multiply(TWO), b.quantity)
                && a.direction == c.direction && b.direction == -a.direction && a.strike < b.strike && b.strike < c.strike
                && Math.abs((b.strike - a.strike) - (c.strike - b.strike)) < NumberUtil.EPSILON;
            return butterfly ? Strategy.BUTTERFLY.findPlay(a.side(), a.type, null) : null;
        }
        // Both jade lizard shapes need equal quantities on all three legs.
        if (!equal(a.quantity, b.quantity) || !equal(b.quantity, c.quantity)) {
            return null;
        }
        // a short put below a short call spread, or a short call above a short put spread
        if (OptionType.PUT == a.type && OptionType.CALL == b.type && OptionType.CALL == c.type
            && a.direction < 0 && b.direction < 0 && c.direction > 0) {
            return Strategy.JADE_LIZARD.findPlay(null, null, ReversibleType.NORMAL);
        }
        if (OptionType.PUT == a.type && OptionType.PUT == b.type && OptionType.CALL == c.type
            && a.direction > 0 && b.direction < 0 && c.direction < 0) {
            return Strategy.JADE_LIZARD.findPlay(null, null, ReversibleType.REVERSED);
        }
        return null;
    }

    /** Legs sorted by strike, one expiration: a put spread below a call spread, short (normal) or long in the middle. */
    @Nullable
    private static StrategyPlay detectIronCondor(List<Leg> legs) {
        final Leg putOuter = legs.get(0);
        final Leg putInner = legs.get(1);
        final Leg callInner = legs.get(2);
        final Leg callOuter = legs.get(3);
        for (Leg leg : legs) {
            if (!equal(leg.quantity, putOuter.quantity)) {
                return null;
            }
        }
        // Sorting puts both puts first; a put and a call at the same strike still sort put first,
        // so an inner pair sharing a strike passes.
        if (OptionType.PUT != putOuter.type || OptionType.PUT != putInner.type || OptionType.CALL != callInner.type || OptionType.CALL != callOuter.type
            || putOuter.strike == putInner.strike || callInner.strike == callOuter.strike) {
            return null;
        }
        final int inner = putInner.direction;
        if (callInner.direction != inner || putOuter.direction != -inner || callOuter.direction != -inner) {
            return null;
        }
        // Short inner legs are the NORMAL (credit) condor; long inner legs are REVERSED.
        return Strategy.IRON_CONDOR.findPlay(null, null, inner < 0 ? ReversibleType.NORMAL : ReversibleType.REVERSED);
    }
    // endregion

    private static boolean sameExpiration(List<Leg> legs) {
        // True only when every leg has one expiration value.
        return legs.stream().mapToLong(leg -> leg.expiration).distinct().count() == 1;
    }

    private static boolean equal(BigDecimal a, BigDecimal b) {
        // compareTo ignores scale, so 2 and 2.00 count as equal quantities, whereas equals would
        // not.
        return 0 == a.compareTo(b);
    }
}
