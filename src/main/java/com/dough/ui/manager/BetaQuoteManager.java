/*
 * Fetches the quote of the fixed beta symbol once, at construction, and keeps it in a read-only
 * observable property that callers can read directly or observe under the betaQuote key.
 */
package com.dough.ui.manager;

import androidx.annotation.Nullable;

import com.dough.boule.BouleObject;
import com.dough.boule.BouleReadOnlyWrapperProperty;
import com.dough.boule.Key;
import com.dough.boule.ReadOnlyProperty;
import com.dough.service.QuoteService;
import com.dough.trade.model.Quote;
import com.dough.trade.model.UnderlyingQuote;
import com.dough.trade.util.TwSymbolUtil;

import dagger.Reusable;

import javax.inject.Inject;

/** The quote of the index that positions are beta-weighted against (SPY), subscribed for the app's lifetime. */
@Reusable
public class BetaQuoteManager extends BouleObject {
    public static final String BETA_SYMBOL = "SPY";

    public enum Property implements Key {
        betaQuote
    }

    /**
     * Only this class can set the wrapper; betaQuoteProperty hands out the read-only view, so
     * outside code can observe the quote but not replace it.
     */
    private final BouleReadOnlyWrapperProperty<UnderlyingQuote> betaQuote =
            new BouleReadOnlyWrapperProperty<>(this, Property.betaQuote);

    @Inject
    public BetaQuoteManager(QuoteService quoteService) {
        final Quote quote = quoteService.getQuote(TwSymbolUtil.INSTANCE.parse(BETA_SYMBOL));
        // A quote of any other type, or a null one, leaves the property null, so getBetaQuote and
        // observers must handle a missing beta quote.
        this.betaQuote.set(quote instanceof UnderlyingQuote ? (UnderlyingQuote) quote : null);
    }

    public ReadOnlyProperty<UnderlyingQuote> betaQuoteProperty() {
        return this.betaQuote.getReadOnlyProperty();
    }

    @Nullable
    public UnderlyingQuote getBetaQuote() {
        return this.betaQuote.get();
    }
}
