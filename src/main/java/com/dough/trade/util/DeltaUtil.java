package com.dough.trade.util;

import androidx.annotation.Nullable;

import com.dough.trade.model.UnderlyingQuote;

/** Deltas and betas weighted against a benchmark. */
public final class DeltaUtil {
    private DeltaUtil() {
    }

    /**
     * The quote's beta against the benchmark (beta quote): both betas are to the market, so it is their ratio.
     * Without a benchmark the quote's own beta; NaN when unknown.
     */
    public static double getRelativeBeta(@Nullable UnderlyingQuote betaQuote, @Nullable UnderlyingQuote quote) {
        if (null == quote) {
            return Double.NaN;
        }
        if (null == betaQuote) {
            return quote.getBeta();
        }
        if (quote.getSecurity().equals(betaQuote.getSecurity())) {
            return 1d;
        }
        final double benchmarkBeta = betaQuote.getBeta();
        return 0d == benchmarkBeta ? Double.NaN : quote.getBeta() / benchmarkBeta;
    }
}
