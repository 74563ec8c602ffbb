/*
 * Values one position at a hypothetical beta-quote price. The beta quote's relative move, scaled
 * by the underlying's beta, gives an underlying price. Stocks and futures take that price
 * directly, and options are priced by Black-Scholes at the target date. The value, times the
 * signed deliverable quantity and the notional multiplier, is added into a shared CostBuilder, and
 * then the position's cost is added. The setters swap the beta quote and the target date between
 * calls, so one calculator can be reused for many prices and dates.
 */
package com.dough.pop;

import androidx.annotation.Nullable;

import com.dough.pricing.PricingUtil;
import com.dough.trade.model.Cost;
import com.dough.trade.model.CostBuilder;
import com.dough.trade.model.OptionType;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.model.UnderlyingQuote;
import com.tastyworks.optiontheoretical.OptionPricingMathModel;

import java.util.Date;
import java.util.Objects;

import tasty.common.Quantity;

/**
 * One position's profit/loss at a forward date as a function of the beta quote's price: the underlying moves by its
 * beta to the beta quote, options are valued theoretically at the underlying's implied volatility.
 */
public class PositionEntryPopCalculator {
    private final PositionEntry positionEntry;
    @Nullable
    private final UnderlyingQuote underlyingQuote;
    private final Quantity notionalMultiplier;
    @Nullable
    private UnderlyingQuote betaQuote;
    @Nullable
    private Date targetDateForward;

    public PositionEntryPopCalculator(PositionEntry positionEntry, @Nullable UnderlyingQuote underlyingQuote, @Nullable UnderlyingQuote betaQuote,
                                      @Nullable Date targetDateForward, @Nullable Quantity notionalMultiplier) {
        this.positionEntry = positionEntry;
        this.underlyingQuote = underlyingQuote;
        this.betaQuote = betaQuote;
        this.targetDateForward = targetDateForward;
        // A null multiplier counts as one, so the product in plForTarget never needs a null check.
        this.notionalMultiplier = null == notionalMultiplier ? Quantity.ONE : notionalMultiplier;
    }

    /** Adds the position's profit/loss with the beta quote at the price; nothing without quotes. */
    public void plForTarget(CostBuilder acc, double betaPrice) {
        if (null == this.underlyingQuote || null == this.betaQuote) {
            return;
        }
        final double betaLast = this.betaQuote.getLastOrMid();
        final double underlyingLast = this.underlyingQuote.getLastOrMid();
        // Written as !(x > 0) so that NaN prices stop here too, along with zero prices that would
        // divide by zero below.
        if (!(betaLast > 0) || !(underlyingLast > 0)) {
            return;
        }
        // Beta is 1 when the underlying is itself the beta quote's security, or when its beta is
        // NaN.
        final double beta = Objects.equals(this.betaQuote.getSecurity(), this.underlyingQuote.getSecurity()) || Double.isNaN(this.underlyingQuote.getBeta())
            ? 1
            : this.underlyingQuote.getBeta();
        // Example: underlying 50, beta 2, beta quote moving from 100 to 110 gives 50 × (1 + 2 ×
        // 0.1) = 60. A fall larger than 1/beta would give a negative price, so the result is
        // floored at 0.
        final double price = Math.max(0, underlyingLast * (1 + beta * (betaPrice / betaLast - 1)));
        final double value = unitValueAt(price) * PricingUtil.signedDeliverableQuantity(this.positionEntry) * this.notionalMultiplier.toDouble();
        acc.adjust(Cost.fromSigned(value)).adjust(PricingUtil.positionCost(this.positionEntry));
    }

    private double unitValueAt(double price) {
        if (!this.positionEntry.isOptionLike()) {
            return price;
        }
        // Without a target date the option is valued as of now. The years to expiration are
        // floored at 0, so an expired option is priced with zero time left.
        final long at = null == this.targetDateForward ? System.currentTimeMillis() : this.targetDateForward.getTime();
        final double years = Math.max(0, PricingUtil.daysToExpiration(at, this.positionEntry.getExpirationDate())) / PricingUtil.DAYS_PER_YEAR;
        return OptionPricingMathModel.BLACK_SCHOLES.price(OptionType.CALL == this.positionEntry.getCallOrPut(), price,
            this.positionEntry.getStrikePrice(), years, PricingUtil.INTEREST_RATE_PERCENT.getDecimal(),
            PricingUtil.decimal(this.underlyingQuote.getDividendYield()), PricingUtil.decimal(this.underlyingQuote.getImpliedVolatilityIndex()));
    }

    public void setBetaQuote(@Nullable UnderlyingQuote betaQuote) {
        this.betaQuote = betaQuote;
    }

    public void setTargetDateForward(@Nullable Date targetDateForward) {
        this.targetDateForward = targetDateForward;
    }
}
