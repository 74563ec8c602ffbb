package com.dough.pop;

import androidx.annotation.Nullable;

import com.dough.trade.model.UnderlyingQuote;

import java.util.Date;

/** What a portfolio's profit/loss is measured against: the quote it is weighted to and the date it is taken at. */
public class PopInputs {
    @Nullable
    public final UnderlyingQuote betaQuote;
    public final Date furthestExpiration;

    public PopInputs(@Nullable UnderlyingQuote betaQuote, Date furthestExpiration) {
        this.betaQuote = betaQuote;
        this.furthestExpiration = furthestExpiration;
    }
}
