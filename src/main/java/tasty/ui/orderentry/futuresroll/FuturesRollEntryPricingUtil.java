/*
 * Static helpers for a futures roll ticket: they step a limit cost up or down by the price-step
 * configuration's ticks, and they build mid, natural and opposite pricing for the roll spread. The
 * two entry overloads of calculateOrderEntryPricing take either a position or an existing order.
 * Each derives a BUY or SELL spread action from whether that leg's direction matches the source
 * contract's back-month-first flag, then delegates to the quote-based overload. That overload
 * turns signed quote prices into Costs and flips their effect for a short action. Missing inputs
 * or a NaN mid price yield OrderEntryPricing.INCALCULABLE.
 */
package tasty.ui.orderentry.futuresroll;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dough.orderEntry.model.OrderEntryPricing;
import com.dough.trade.model.Action;
import com.dough.trade.model.Cost;
import com.dough.trade.model.FuturesContract;
import com.dough.trade.model.OrderStatus;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.model.Quote;
import com.dough.trade.model.SecurityEntry;
import com.dough.trade.util.PriceUtil;
import com.dough.trade.util.pricestep.PriceStepConfig;

import java.util.Collections;

import tasty.common.util.ListUtil;
import tasty.common.util.NumberUtil;

public class FuturesRollEntryPricingUtil {

    /**
     * Returns null without a step config, or when the limit is zero and there is no pricing to
     * borrow an effect from. Example with a lowest price of 0.05: a 0.02 debit becomes a 0.05
     * debit, and zero becomes 0.05 with the natural cost's effect.
     */
    @Nullable
    public static Cost incrementLimitPrice(@Nullable final PriceStepConfig priceStepConfig, @NonNull final Cost limitCost,
                                           @Nullable final OrderEntryPricing orderEntryPricing) {
        if (null == priceStepConfig) {
            return null;
        }

        final double lowestPrice = priceStepConfig.getLowestPrice();
        final double limitValue = limitCost.getValue();

        // Price is $0.  Start at the lowest tick increment with the natural price's effect
        if (limitCost.isZero()) {
            if (null == orderEntryPricing) {
                return null;
            }
            final Cost naturalCost = orderEntryPricing.getNaturalCost();
            // A zero cost carries no usable effect, so the natural cost decides whether the first
            // tick is a debit or a credit.
            return Cost.create(lowestPrice, naturalCost.getEffect());
        }

        // Limit is below the minimum allowable tick increment.  Convert it to the lowest tick increment
        if (limitValue < lowestPrice) {
            return Cost.create(lowestPrice, limitCost.getEffect());
        }

        final double nextLimitPrice = priceStepConfig.increment(limitValue, false);
        return Cost.create(nextLimitPrice, limitCost.getEffect());
    }

    /**
     * Pairs with incrementLimitPrice. Stepping down from the lowest tick lands on Cost.ZERO
     * instead of a value below it, and incrementing from zero returns to the lowest tick.
     */
    @Nullable
    public static Cost decrementLimitPrice(@Nullable final PriceStepConfig priceStepConfig, @NonNull final Cost limitCost) {
        if (null == priceStepConfig) {
            return null;
        }
        final double lowestPrice = priceStepConfig.getLowestPrice();
        final double limitValue = limitCost.getValue();

        // Price is at or below the minimum allowable increment.  Just return $0 here.
        if (NumberUtil.isEqual(limitValue, lowestPrice) || limitValue < lowestPrice) {
            return Cost.ZERO;
        }

        final double nextLimitPrice = priceStepConfig.decrement(limitCost.getValue(), false);
        return Cost.create(nextLimitPrice, limitCost.getEffect());
    }

    public static OrderEntryPricing calculateOrderEntryPricing(final Quote quote, final FuturesContract sourceContract,
                                                               final PriceStepConfig priceStepConfig, final PositionEntry positionEntry) {
        // An invalid position is treated like a missing one, so pricing is never built from it.
        if (null == quote || null == sourceContract || null == positionEntry || !positionEntry.isValid()) {
            return OrderEntryPricing.INCALCULABLE;
        }

        final Action spreadAction = determineSpreadAction(sourceContract, positionEntry);
        return calculateOrderEntryPricing(quote, priceStepConfig, spreadAction);
    }

    public static OrderEntryPricing calculateOrderEntryPricing(final Quote quote, final FuturesContract sourceContract,
                                                               final PriceStepConfig priceStepConfig, final OrderStatus orderStatus) {
        if (null == quote || null == sourceContract || null == orderStatus) {
            return OrderEntryPricing.INCALCULABLE;
        }

        // Does this need to be the first leg?
        final SecurityEntry orderLeg = ListUtil.getLast(orderStatus.getEntryLegs());
        final Action spreadAction = determineSpreadAction(sourceContract, orderLeg);
        return calculateOrderEntryPricing(quote, priceStepConfig, spreadAction);
    }

    @NonNull
    public static OrderEntryPricing calculateOrderEntryPricing(final Quote quote, final PriceStepConfig priceStepConfig,
                                                               final Action spreadAction) {
        // NaN is the only mid value rejected here; the natural and opposite prices are used as
        // returned.
        final double rawMidPrice = quote.getMidPrice();
        if (Double.isNaN(rawMidPrice)) {
            return OrderEntryPricing.INCALCULABLE;
        }

        final double naturalPrice = PriceUtil.getNaturalPrice(spreadAction, quote);
        final double oppositePrice = PriceUtil.getOppositePrice(spreadAction, quote);

        final Cost rawMidCost = calculateCost(rawMidPrice, spreadAction);
        // A zero mid is kept as is and not snapped to a step. Any other mid is normalized using
        // the action's short flag, then given back its original effect.
        final Cost midCost = rawMidCost.isZero() ? rawMidCost :
                Cost.create(priceStepConfig.normalizeStep(rawMidCost.getValue(), spreadAction.isShort()), rawMidCost.getEffect());
        final Cost naturalCost = calculateCost(naturalPrice, spreadAction);
        final Cost oppositeCost = calculateCost(oppositePrice, spreadAction);

        return new OrderEntryPricing(midCost, naturalCost, oppositeCost, Cost.ZERO, Collections.emptyList(), priceStepConfig, false);
    }

    /**
     * Example: a long leg on a back-month-first contract gives BUY, and a long leg on any other
     * contract gives SELL. A short leg gives the reverse. A leg that is neither long nor short
     * gives SELL.
     */
    private static Action determineSpreadAction(final FuturesContract sourceContract, final SecurityEntry positionEntry) {
        final boolean isSameDirectionWithDxSymbol = (positionEntry.isLong() && sourceContract.isBackMonthFirstCalendarSymbol())
                || (positionEntry.isShort() && !sourceContract.isBackMonthFirstCalendarSymbol());
        if (isSameDirectionWithDxSymbol) {
            return Action.BUY;
        }
        // swapped directions
        return Action.SELL;
    }

    /**
     * Quote prices are signed for a long spread, so a SELL action takes the opposite effect: a
     * 1.25 quote becomes a 1.25 debit, then is flipped.
     */
    private static Cost calculateCost(final double price, final Action spreadAction) {
        final Cost cost = quotePriceToCost(price);
        if (spreadAction.isLong()) {
            return cost;
        }
        return cost.getOpposite();
    }

    /**
     * Example: 0.75 gives a 0.75 debit and -0.75 gives a 0.75 credit. Values that NumberUtil
     * treats as zero map to Cost.ZERO.
     */
    private static Cost quotePriceToCost(final double price) {
        if (NumberUtil.isZero(price)) {
            return Cost.ZERO;
        }
        if (price > 0) {
            return Cost.debit(price);
        }
        return Cost.credit(-price);
    }
}
