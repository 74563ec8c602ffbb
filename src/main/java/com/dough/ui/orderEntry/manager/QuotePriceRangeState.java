/*
 * Computes an expected-move price band for an underlying at an option expiration and wraps it as a
 * request state. The constructor builds one calculator lambda that captures the run loop, and both
 * calculateRange and the exposed calculator go through it. The static expectedMove does the
 * arithmetic and returns null when an input is missing. The lambda turns that null into an error
 * state and a band into a success state.
 */
package com.dough.ui.orderEntry.manager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dough.trade.model.OptionExpiration;
import com.dough.trade.model.QuoteExpiration;
import com.dough.trade.model.QuotePriceRange;
import com.dough.trade.model.UnderlyingQuote;
import com.dough.util.WrappedRequestState;

import dagger.Reusable;

import javax.inject.Inject;

import tasty.common.Percent;
import tasty.common.util.NumberUtil;
import tasty.runloop.RunLoop;

/** The price range an underlying is expected to stay in by an expiration: one standard deviation of its implied volatility. */
@Reusable
public class QuotePriceRangeState {
    /**
     * A 365-day year in milliseconds, so elapsed millis divide into fractional years; leap days
     * are not counted.
     */
    private static final double MILLIS_PER_YEAR = 365d * 24 * 60 * 60 * 1000;

    /** Calculates the range of an underlying by an expiration. */
    public interface RangeCalculator {
        WrappedRequestState<QuotePriceRange> calculateRange(@Nullable UnderlyingQuote quote, @Nullable OptionExpiration expiration);
    }

    private final RangeCalculator expectedMoveRangeCalculator;

    @Inject
    public QuotePriceRangeState(RunLoop runLoop) {
        this.expectedMoveRangeCalculator = (quote, expiration) -> {
            // The time is read on each call rather than once at construction, so the band narrows
            // as the expiration nears.
            final QuotePriceRange range = expectedMove(quote, expiration, runLoop.getCurrentTimeMillis());
            return null == range ? WrappedRequestState.wrappedError("No implied volatility or price")
                    : WrappedRequestState.wrappedSuccess(range);
        };
    }

    public WrappedRequestState<QuotePriceRange> calculateRange(@Nullable UnderlyingQuote quote, @Nullable OptionExpiration expiration) {
        return this.expectedMoveRangeCalculator.calculateRange(quote, expiration);
    }

    @NonNull
    public RangeCalculator getExpectedMoveRangeCalculator() {
        return this.expectedMoveRangeCalculator;
    }

    /**
     * price ± price × iv × √(years to expiration), with the expiration's implied volatility (the underlying's
     * 30-day one while the expiration has none); null without a price or volatility.
     */
    @Nullable
    static QuotePriceRange expectedMove(@Nullable UnderlyingQuote quote, @Nullable OptionExpiration expiration, long now) {
        if (null == quote || null == expiration) {
            return null;
        }
        final double price = quote.getLastOrMid();
        final QuoteExpiration quoteExpiration = quote.getExpirations().findByKey(QuoteExpiration.toKey(expiration));
        // The expiration's own volatility is preferred; a missing or NaN one falls back to the
        // 30-day value, which is checked again below.
        Percent volatility = null == quoteExpiration ? null : quoteExpiration.getImpliedVolatility();
        if (!Percent.isPresent(volatility) || volatility.isNaN()) {
            volatility = quote.getImpliedVolatility30Day();
        }
        if (!NumberUtil.isReal(price) || !Percent.isPresent(volatility) || volatility.isNaN()) {
            return null;
        }
        // A past expiration is clamped to zero years, so move is 0 and the band collapses to
        // price..price. Example: price 100, volatility decimal 0.2, 91.25 days left gives years
        // 0.25, sqrt 0.5, move 10 and a range of 90..110.
        final double years = Math.max(0, expiration.getDate().getTime() - now) / MILLIS_PER_YEAR;
        final double move = price * volatility.getDecimal() * Math.sqrt(years);
        return new QuotePriceRange(price - move, price + move);
    }
}
