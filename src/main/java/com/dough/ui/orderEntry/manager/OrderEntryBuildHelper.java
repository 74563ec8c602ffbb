/*
 * Both public builds lead to the private build, which checks that the underlying has a price, sets
 * the order's default type and time in force, and adds legs through Legs, a cursor over one
 * expiration's strikes that starts at the strike nearest the price. The advanced build first
 * picks, among the selected expirations the filter accepts, the one closest to now plus idealDte
 * days, and turns the target probability into a strike count with outOfTheMoneyStrikes. A strike
 * that cannot be found does not stop the build: Legs records it, and the result becomes an error
 * at the end rather than a half-built success.
 */
package com.dough.ui.orderEntry.manager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dough.orderEntry.model.OptionExpirationFilterType;
import com.dough.orderEntry.model.ReversibleType;
import com.dough.orderEntry.util.OrderEntryUtil;
import com.dough.strategy.model.StrategyPlay;
import com.dough.trade.model.OptionExpiration;
import com.dough.trade.model.OptionStrike;
import com.dough.trade.model.OptionType;
import com.dough.trade.model.OrderEntry;
import com.dough.trade.model.OrderType;
import com.dough.trade.model.PositionType;
import com.dough.trade.model.QuotePriceRange;
import com.dough.trade.model.Security;
import com.dough.trade.model.UnderlyingQuote;
import com.dough.util.WrappedRequestState;
import com.tastyworks.optiontheoretical.distribution.LogNormalDistribution;

import dagger.Reusable;

import java.util.List;

import javax.inject.Inject;

import tasty.common.Percent;
import tasty.common.Quantity;
import tasty.common.util.NumberUtil;
import tasty.runloop.RunLoop;

/**
 * Builds the order of a strategy play on the order's underlying: at the money on a chosen expiration, or (advanced)
 * on the expiration nearest a number of days with the short strikes where the target probability puts them.
 */
@Reusable
public class OrderEntryBuildHelper {
    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 ms.
     */
    private static final long MILLIS_PER_DAY = 24L * 60 * 60 * 1000;

    private final RunLoop runLoop;
    private final OrderEntryLoadingState loadingState;
    private final OrderEntryOptionChainState optionChainState;
    private final OrderEntryLegHelper orderEntryLegHelper;
    private final OrderEntryPreferenceHelper orderEntryPreferenceHelper;

    @Inject
    public OrderEntryBuildHelper(RunLoop runLoop, OrderEntryLoadingState loadingState, OrderEntryOptionChainState optionChainState,
                                 OrderEntryLegHelper orderEntryLegHelper, OrderEntryPreferenceHelper orderEntryPreferenceHelper) {
        this.runLoop = runLoop;
        this.loadingState = loadingState;
        this.optionChainState = optionChainState;
        this.orderEntryLegHelper = orderEntryLegHelper;
        this.orderEntryPreferenceHelper = orderEntryPreferenceHelper;
    }

    /** The play at the money on the expiration, spreads one strike wide (out-of-the-money legs one strike out). */
    public WrappedRequestState<OrderEntry> build(@NonNull StrategyPlay strategyPlay, @Nullable OptionExpiration optionExpiration) {
        // Width 1, out 1, near 0: single options and verticals start at the money, while
        // strangles, condors, covered plays and lizards start one strike out.
        return build(strategyPlay, optionExpiration, 1, 1, 0);
    }

    /**
     * The play on the expiration of the filter nearest {@code idealDte} days out, spreads {@code strikeWidth} strikes
     * wide, and its out-of-the-money legs at the strike the underlying stays short of with {@code targetPercent}
     * probability (by its implied volatility).
     */
    public WrappedRequestState<OrderEntry> build(@NonNull StrategyPlay strategyPlay, @NonNull OptionExpirationFilterType filter,
                                                 int idealDte, int strikeWidth, @Nullable Percent targetPercent) {
        // The multiplication is done in long arithmetic; for example, idealDte 45 gives now +
        // 3,888,000,000 ms.
        final long target = this.runLoop.getCurrentTimeMillis() + idealDte * MILLIS_PER_DAY;
        OptionExpiration nearest = null;
        for (OptionExpiration expiration : this.optionChainState.getSelectedExpirations()) {
            // The strict < keeps the earlier-listed expiration on a tie. If the filter accepts
            // none, nearest stays null; outOfTheMoneyStrikes then returns 1 and the build fails
            // with the no-expiration error.
            if (filter.accepts(expiration) && (null == nearest
                    || Math.abs(expiration.getDate().getTime() - target) < Math.abs(nearest.getDate().getTime() - target))) {
                nearest = expiration;
            }
        }
        final int out = outOfTheMoneyStrikes(nearest, targetPercent);
        // The strike count is passed as both out and near, so single options and verticals also
        // start out of the money here. A width below 1 is raised to 1.
        return build(strategyPlay, nearest, Math.max(1, strikeWidth), out, out);
    }

    /** {@code out}: strikes from the money of out-of-the-money legs; {@code near}: of single options and verticals. */
    private WrappedRequestState<OrderEntry> build(StrategyPlay play, @Nullable OptionExpiration expiration, int width, int out, int near) {
        final Security underlying = this.loadingState.getUnderlyingSecurity();
        final UnderlyingQuote quote = this.loadingState.getUnderlyingQuote();
        // NaN when there is no quote, so the one isReal check covers both a missing quote and a
        // missing price.
        final double price = null == quote ? Double.NaN : quote.getLastOrMid();
        if (null == underlying || !NumberUtil.isReal(price)) {
            return WrappedRequestState.wrappedError("The underlying's price is not loaded");
        }
        final OrderEntry order = new OrderEntry();
        final OrderType orderType = this.orderEntryPreferenceHelper.getDefaultOrderType();
        order.setOrderType(null == orderType ? OrderType.LIMIT : orderType);
        order.setTimeInForce(this.orderEntryPreferenceHelper.getDefaultOrderTimeInForce(underlying));
        order.setStrategyPlay(play);
        // Any position type but SHORT counts as long, null included.
        final boolean isLong = PositionType.SHORT != play.getPositionType();
        final OptionType type = null == play.getOptionType() ? OptionType.CALL : play.getOptionType();
        switch (play.getStrategy()) {
            case STOCK:
                addStock(order, underlying, isLong);
                return WrappedRequestState.wrappedSuccess(order);
            case COVERED:
                // For a call, stock is bought when the option is sold (isLong false). For a put,
                // stock is bought when the put is bought. The option leg itself is added in the
                // second switch.
                addStock(order, underlying, (OptionType.CALL == type) != isLong);
                break;
            default:
                break;
        }
        if (null == expiration || expiration.getStrikes().isEmpty()) {
            return WrappedRequestState.wrappedError("No option expiration to build on");
        }
        // atTheMoney is the index, within this expiration's strike list, of the strike closest to
        // the underlying's price.
        final Legs legs = new Legs(order, expiration, expiration.getStrikes().indexOf(expiration.strikeClosestTo(price)));
        // Multiplies each strike count, so calls step toward higher indices and puts toward lower
        // ones.
        final int up = OptionType.CALL == type ? 1 : -1;
        final boolean reversed = ReversibleType.REVERSED == play.getReversibleType();
        switch (play.getStrategy()) {
            case OPTION:
                legs.add(type, near, isLong, 1, up);
                break;
            case VERTICAL:
                // For example, with near 0 and width 1 on calls, the first leg is at the
                // at-the-money index and the opposite-side leg is one index up.
                legs.add(type, near, isLong, 1, up).add(type, near + width, !isLong, 1, up);
                break;
            case STRADDLE:
                legs.add(OptionType.CALL, 0, isLong, 1, 1).add(OptionType.PUT, 0, isLong, 1, -1);
                break;
            case STRANGLE:
                legs.add(OptionType.CALL, out, isLong, 1, 1).add(OptionType.PUT, out, isLong, 1, -1);
                break;
            case COVERED:
                legs.add(type, out, isLong, 1, up);
                break;
            case BUTTERFLY:
                // Wings of 1 lot sit width strikes on either side, and the 2-lot body at the money
                // takes the opposite side.
                legs.add(type, -width, isLong, 1, up).add(type, 0, !isLong, 2, up).add(type, width, isLong, 1, up);
                break;
            case RATIO:
                // a ratio takes the side of its 2-lot leg
                legs.add(type, 0, !isLong, 1, up).add(type, width, isLong, 2, up);
                break;
            case CALENDAR:
                final OptionExpiration later = laterExpiration(expiration);
                if (null == later) {
                    return WrappedRequestState.wrappedError("No later expiration for a calendar");
                }
                legs.add(type, 0, !isLong, 1, up);
                // The far leg gets a Legs of its own on the later expiration, with that
                // expiration's own at-the-money index; it adds to the same order, and only its
                // missing flag is carried back. The near leg takes the opposite side of the far
                // one.
                legs.missing |= new Legs(order, later, later.getStrikes().indexOf(later.strikeClosestTo(price))).add(type, 0, isLong, 1, up).missing;
                break;
            case IRON_CONDOR:
                // The legs out strikes from the money take the play's side, and the wings width
                // strikes further out take the other side, on both the put and the call side.
                legs.add(OptionType.PUT, out, isLong, 1, -1).add(OptionType.PUT, out + width, !isLong, 1, -1)
                        .add(OptionType.CALL, out, isLong, 1, 1).add(OptionType.CALL, out + width, !isLong, 1, 1);
                break;
            case JADE_LIZARD:
                // Reversed swaps which type is naked. Both inner legs are always sold whatever the
                // play's position type, and the spread's wing is bought width strikes beyond.
                final OptionType naked = reversed ? OptionType.CALL : OptionType.PUT;
                final OptionType spread = reversed ? OptionType.PUT : OptionType.CALL;
                legs.add(naked, out, false, 1, OptionType.CALL == naked ? 1 : -1)
                        .add(spread, out, false, 1, OptionType.CALL == spread ? 1 : -1)
                        .add(spread, out + width, true, 1, OptionType.CALL == spread ? 1 : -1);
                break;
            default:
                // Strategies not listed above cannot be built.
                return WrappedRequestState.wrappedError("Cannot build " + play.getStrategy().getDescription());
        }
        return legs.missing ? WrappedRequestState.wrappedError("The chain has no strikes that far out") : WrappedRequestState.wrappedSuccess(order);
    }

    private void addStock(OrderEntry order, Security underlying, boolean buy) {
        order.getLegs().add(OrderEntryUtil.createLeg(underlying, OrderEntryUtil.openingAction(underlying, buy),
                this.orderEntryLegHelper.getDefaultLegQuantity(underlying.getAssetType())));
    }

    /** Adds option legs at strikes counted from the one at the money, outwards ({@code up} +1 for calls, -1 for puts). */
    private final class Legs {
        private final OrderEntry order;
        private final OptionExpiration expiration;
        private final int atTheMoney;
        /**
         * Starts false and is never reset once set; one missing strike marks the whole order.
         */
        private boolean missing;

        Legs(OrderEntry order, OptionExpiration expiration, int atTheMoney) {
            this.order = order;
            this.expiration = expiration;
            this.atTheMoney = atTheMoney;
        }

        Legs add(OptionType type, int strikesOut, boolean buy, int ratio, int up) {
            final List<OptionStrike> strikes = this.expiration.getStrikes();
            // For example, atTheMoney 10 on a put with strikesOut 2 gives 10 + (-1 × 2) = 8.
            final int index = this.atTheMoney + up * strikesOut;
            // An index outside the list, or a strike with no security of this type, counts as
            // missing; no leg is added for it.
            final Security security = index < 0 || index >= strikes.size() ? null : strikes.get(index).getSecurity(type);
            if (null == security) {
                this.missing = true;
                return this;
            }
            // The ratio multiplies the default quantity; for example, a 2-lot option leg gets 1 ×
            // 2 contracts.
            final Quantity quantity = orderEntryLegHelper.getDefaultLegQuantity(security.getAssetType()).multiply(Quantity.from(ratio));
            this.order.getLegs().add(OrderEntryUtil.createLeg(security, OrderEntryUtil.openingAction(security, buy), quantity));
            return this;
        }
    }

    @Nullable
    private OptionExpiration laterExpiration(OptionExpiration expiration) {
        // Returns the first selected expiration, in list order, that is dated after the given one.
        for (OptionExpiration candidate : this.optionChainState.getSelectedExpirations()) {
            if (candidate.getDate().after(expiration.getDate())) {
                return candidate;
            }
        }
        return null;
    }

    /**
     * How many strikes from the money the out-of-the-money legs go: to where the underlying stays with the target
     * probability, z standard deviations of its implied move out (z from the normal distribution); at least one.
     */
    private int outOfTheMoneyStrikes(@Nullable OptionExpiration expiration, @Nullable Percent targetPercent) {
        final UnderlyingQuote quote = this.loadingState.getUnderlyingQuote();
        final QuotePriceRange move = QuotePriceRangeState.expectedMove(quote, expiration, this.runLoop.getCurrentTimeMillis());
        // Without an expected move, an expiration or a usable target, the legs go one strike out.
        if (null == move || null == expiration || !Percent.isPresent(targetPercent) || !targetPercent.isValid()) {
            return 1;
        }
        // The midpoint of the expected range, so high minus price is one expected move.
        final double price = (move.getLow() + move.getHigh()) / 2;
        // For example, price 100, high 110 and a target of 84% give z ≈ 0.99, so the target is
        // about 109.9.
        final double target = price + inverseNormal(targetPercent.getDecimal()) * (move.getHigh() - price);
        final OptionStrike atTheMoney = expiration.strikeClosestTo(price);
        final OptionStrike out = expiration.strikeClosestTo(target);
        // The index distance from the at-the-money strike. A target below the price, such as a
        // probability under 50%, gives zero or a negative distance, which is raised to 1.
        return Math.max(1, expiration.getStrikes().indexOf(out) - expiration.getStrikes().indexOf(atTheMoney));
    }

    /** The z of the standard normal distribution with the probability below it, by bisection. */
    static double inverseNormal(double probability) {
        // Each step keeps normalCumulative(low) < probability ≤ normalCumulative(high). After 60
        // halvings the interval of 16 is narrower than double precision can resolve, and
        // probabilities beyond the bounds end up near ±8.
        double low = -8;
        double high = 8;
        for (int i = 0; i < 60; i++) {
            final double mid = (low + high) / 2;
            if (LogNormalDistribution.normalCumulative(mid) < probability) {
                low = mid;
            } else {
                high = mid;
            }
        }
        return (low + high) / 2;
    }
}
