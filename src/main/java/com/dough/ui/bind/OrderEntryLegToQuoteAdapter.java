/*
 * Keeps the quote property on the quote of the current leg's security. Setting a leg moves the
 * security observer from the old leg to the new one and recomputes, and a change of the leg's
 * security recomputes as well. tearDown clears the leg, which detaches the observer and releases
 * the last quote.
 */
package com.dough.ui.bind;

import androidx.annotation.Nullable;

import com.dough.boule.BouleObject;
import com.dough.boule.BouleProperty;
import com.dough.boule.BouleReadOnlyWrapperProperty;
import com.dough.boule.ChangeEvent;
import com.dough.boule.Key;
import com.dough.boule.Observer;
import com.dough.boule.ReadOnlyProperty;
import com.dough.service.QuoteService;
import com.dough.trade.model.OrderEntryLeg;
import com.dough.trade.model.Quote;
import com.dough.trade.model.Security;

import javax.inject.Inject;

/** The quote of an order entry leg's security, subscribed while the leg is set and follows its security. */
public class OrderEntryLegToQuoteAdapter extends BouleObject {
    public enum Property implements Key {
        orderEntryLeg,
        quote
    }

    private final QuoteService quoteService;
    private final BouleProperty<OrderEntryLeg> orderEntryLeg = new BouleProperty<>(this, Property.orderEntryLeg);
    private final BouleReadOnlyWrapperProperty<Quote> quote = new BouleReadOnlyWrapperProperty<>(this, Property.quote);
    /**
     * One observer instance is kept so that the very object added to a leg can later be removed
     * from it.
     */
    private final Observer<ChangeEvent> securityObserver = event -> updateQuote();

    @Inject
    public OrderEntryLegToQuoteAdapter(QuoteService quoteService) {
        this.quoteService = quoteService;
        this.orderEntryLeg.addListener((oldLeg, newLeg) -> {
            if (null != oldLeg) {
                oldLeg.removeObserver(OrderEntryLeg.Property.security, this.securityObserver);
            }
            if (null != newLeg) {
                newLeg.addObserver(OrderEntryLeg.Property.security, this.securityObserver);
            }
            updateQuote();
        });
    }

    public BouleProperty<OrderEntryLeg> orderEntryLegProperty() {
        return this.orderEntryLeg;
    }

    @Nullable
    public OrderEntryLeg getOrderEntryLeg() {
        return this.orderEntryLeg.get();
    }

    public void setOrderEntryLeg(@Nullable OrderEntryLeg orderEntryLeg) {
        this.orderEntryLeg.set(orderEntryLeg);
    }

    public ReadOnlyProperty<Quote> quoteProperty() {
        return this.quote.getReadOnlyProperty();
    }

    private void updateQuote() {
        final OrderEntryLeg leg = getOrderEntryLeg();
        final Security security = null == leg ? null : leg.getSecurity();
        final Quote current = this.quote.get();
        // With the same security as the current quote, the quote is kept, which avoids a needless
        // subscribe and unsubscribe.
        if (null != current && null != security && security.equals(current.getSecurity())) {
            return;
        }
        // The new quote is fetched and set before the old one is given back, so a subscription is
        // held throughout; a null leg or security leaves the quote null.
        this.quote.set(null == security ? null : this.quoteService.getQuote(security));
        if (null != current) {
            this.quoteService.unsubscribeQuote(current);
        }
    }

    @Override
    public void tearDown() {
        // Clearing the leg runs the listener, which detaches securityObserver and unsubscribes the
        // current quote before the base tear-down.
        setOrderEntryLeg(null);
        super.tearDown();
    }
}
