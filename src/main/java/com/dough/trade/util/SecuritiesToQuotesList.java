/*
 * Keeps a list of live quotes that mirrors a followed list of securities index for index. The
 * observer's callbacks apply each change in the securities to the same range of quotes: added
 * securities get a quote from the quote service inserted at the same start index, and removed
 * securities drop the quotes in that range, each of which is then unsubscribed.
 */
package com.dough.trade.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dough.boule.BouleArray;
import com.dough.boule.TearDownable;
import com.dough.boule.util.BouleArrayObserver;
import com.dough.service.QuoteService;
import com.dough.trade.model.Quote;
import com.dough.trade.model.Security;
import com.dough.util.ArrayProxy;

import java.util.ArrayList;
import java.util.List;

/** The live quotes of a list of securities (a watchlist), in its order; holds each quote while it is listed. */
public class SecuritiesToQuotesList extends ArrayProxy<Quote> implements TearDownable {
    private final QuoteService quoteService;
    private final BouleArrayObserver<Security> securitiesObserver = new BouleArrayObserver<>(new BouleArrayObserver.Callback<Security>() {
        @Override
        public void removedItems(List<Security> items, int startIndex, int endIndex) {
            // The quotes are copied first, so they can still be unsubscribed after their range has
            // left this list.
            final List<Quote> removed = new ArrayList<>(subList(startIndex, endIndex));
            remove(startIndex, endIndex);
            removed.forEach(SecuritiesToQuotesList.this.quoteService::unsubscribeQuote);
        }

        @Override
        public void addedItems(List<Security> items, int startIndex, int endIndex) {
            final List<Quote> added = new ArrayList<>(items.size());
            // The quotes keep the order of the added securities. Adding C at index 1 to [A, B]
            // gives [qA, qC, qB].
            items.forEach(security -> added.add(SecuritiesToQuotesList.this.quoteService.getQuote(security)));
            addAll(startIndex, added);
        }
    });

    public SecuritiesToQuotesList(@NonNull QuoteService quoteService) {
        this.quoteService = quoteService;
    }

    /** Follows another list of securities, releasing the quotes of the last one. */
    public void setSecurities(@Nullable BouleArray<Security> securities) {
        this.securitiesObserver.setSource(securities, true);
    }

    @Override
    public void tearDown() {
        // Detaching from the source ends this list's following of any securities.
        setSecurities(null);
    }
}
