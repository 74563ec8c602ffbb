/*
 * Keeps the order manager's underlying security, its quote and a ready flag in step. The
 * constructor registers load as a listener on the manager's underlying and also calls it once, so
 * the state matches the current underlying from the start. Each load first releases the quote
 * taken for the previous underlying, then clears ready, publishes the new security and gets its
 * quote. The flag turns true only through that quote's completion listener, and only if the quote
 * is still the current one and has loaded.
 */
package com.dough.ui.orderEntry.manager;

import androidx.annotation.Nullable;

import com.dough.boule.BouleBooleanProperty;
import com.dough.boule.BouleBooleanReadOnlyProperty;
import com.dough.boule.BouleObject;
import com.dough.boule.BouleReadOnlyWrapperProperty;
import com.dough.boule.Key;
import com.dough.boule.ReadOnlyProperty;
import com.dough.service.QuoteService;
import com.dough.trade.model.Quote;
import com.dough.trade.model.Security;
import com.dough.trade.model.UnderlyingQuote;

import dagger.Reusable;

import javax.inject.Inject;

/** The underlying of the order being built and its quote, subscribed while it is the underlying; ready once the quote is in. */
@Reusable
public class OrderEntryLoadingState extends BouleObject {
    public enum Property implements Key {
        underlyingSecurity, underlyingQuote, ready
    }

    private final QuoteService quoteService;
    private final BouleReadOnlyWrapperProperty<Security> underlyingSecurity = new BouleReadOnlyWrapperProperty<>(this, Property.underlyingSecurity);
    private final BouleReadOnlyWrapperProperty<UnderlyingQuote> underlyingQuote = new BouleReadOnlyWrapperProperty<>(this, Property.underlyingQuote);
    private final BouleBooleanProperty ready = new BouleBooleanProperty(this, Property.ready);
    /**
     * The quote taken for the current underlying, kept so the next load can unsubscribe it; null
     * while there is no underlying.
     */
    @Nullable
    private Quote subscribed;

    @Inject
    public OrderEntryLoadingState(QuoteService quoteService, OrderEntryManager orderEntryManager) {
        this.quoteService = quoteService;
        orderEntryManager.underlyingSecurityProperty().addSimpleListener(this::load);
        load(orderEntryManager.getUnderlyingSecurity());
    }

    private void load(@Nullable Security security) {
        // The old quote is released before the new one is taken, so each underlying change leaves
        // one subscription at most.
        if (null != this.subscribed) {
            this.quoteService.unsubscribeQuote(this.subscribed);
            this.subscribed = null;
        }
        // Cleared before the security changes, so observers never see ready paired with the new
        // security and the previous quote.
        this.ready.setValue(false);
        this.underlyingSecurity.set(security);
        final Quote quote = null == security ? null : this.quoteService.getQuote(security);
        this.subscribed = quote;
        // A quote that is not an UnderlyingQuote is still kept in subscribed and can still make
        // ready true, but publishes no underlying quote.
        this.underlyingQuote.set(quote instanceof UnderlyingQuote ? (UnderlyingQuote) quote : null);
        if (null != quote) {
            // The identity check ties ready to the quote still subscribed: a completion from a
            // quote replaced by a later load writes false, never true.
            quote.addCompleteListener(done -> this.ready.setValue(this.subscribed == done && done.isLoaded()));
        }
    }

    @Nullable
    public Security getUnderlyingSecurity() {
        return this.underlyingSecurity.get();
    }

    @Nullable
    public UnderlyingQuote getUnderlyingQuote() {
        return this.underlyingQuote.get();
    }

    public ReadOnlyProperty<UnderlyingQuote> underlyingQuoteProperty() {
        return this.underlyingQuote.getReadOnlyProperty();
    }

    public boolean isReady() {
        return this.ready.getValue();
    }

    public BouleBooleanReadOnlyProperty readyProperty() {
        return this.ready.getReadOnlyProperty();
    }
}
