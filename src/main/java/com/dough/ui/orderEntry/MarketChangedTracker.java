/*
 * Keeps two sources in step: the order entry of the structure tracker, whose leg securities decide
 * which quotes stay subscribed, and the underlying quote of the loading state. Leg quotes are
 * split into option-like and other quotes, each held in its own map keyed by security, and every
 * held quote is observed on bid, ask and last. A price move, a new subscription, a release or a
 * swapped underlying quote all go through changed(), which schedules the throttle, so a burst of
 * them ends in one market event.
 */
package com.dough.ui.orderEntry;

import androidx.annotation.Nullable;

import com.dough.boule.ChangeEvent;
import com.dough.boule.Event;
import com.dough.boule.Key;
import com.dough.boule.Observer;
import com.dough.service.QuoteService;
import com.dough.trade.model.OptionQuote;
import com.dough.trade.model.OrderEntry;
import com.dough.trade.model.OrderEntryLeg;
import com.dough.trade.model.Quote;
import com.dough.trade.model.Security;
import com.dough.trade.model.UnderlyingQuote;
import com.dough.ui.manager.BaseChangedEventer;
import com.dough.ui.orderEntry.manager.OrderEntryLoadingState;

import dagger.Reusable;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

import tasty.runloop.RunLoop;
import tasty.runloop.Throttle;

/**
 * Keeps the quotes of the current order entry's legs and its underlying subscribed, and tells its observers (at
 * most once per 33 ms) that the market of the order moved.
 */
@Reusable
public class MarketChangedTracker extends BaseChangedEventer<Event> {
    public enum Property implements Key {
        market
    }

    /**
     * Only these properties are observed; a change to any other property of a held quote schedules
     * no market event.
     */
    private static final Quote.Property[] PRICES = {Quote.Property.bid, Quote.Property.ask, Quote.Property.last};

    private final QuoteService quoteService;
    private final StructureChangedTracker structureChangedTracker;
    private final OrderEntryLoadingState loadingState;
    private final Throttle notifier;
    /**
     * A single observer instance, so the removeObserver calls in unwatch match the ones
     * addObserver got in watch.
     */
    private final Observer<ChangeEvent> quoteObserver = event -> changed();
    /**
     * After each updateLegQuotes the keys are exactly the wanted option-like leg securities;
     * otherQuotes keeps the same rule for the other legs.
     */
    private final Map<Security, OptionQuote> optionQuotes = new HashMap<>();
    private final Map<Security, Quote> otherQuotes = new HashMap<>();
    @Nullable
    private UnderlyingQuote underlyingQuote;

    @Inject
    public MarketChangedTracker(RunLoop runLoop, QuoteService quoteService, StructureChangedTracker structureChangedTracker,
                                OrderEntryLoadingState loadingState) {
        this.quoteService = quoteService;
        this.structureChangedTracker = structureChangedTracker;
        this.loadingState = loadingState;
        // When the throttle fires it calls trigger, which posts the market event that createEvent
        // builds.
        this.notifier = new Throttle(runLoop, 33L, this::trigger);
        structureChangedTracker.addObserver(event -> updateLegQuotes());
        loadingState.addObserver(OrderEntryLoadingState.Property.underlyingQuote, event -> updateUnderlyingQuote());
        // The underlying quote is read before the legs because updateLegQuotes checks it to decide
        // whether a leg on the underlying needs a quote of its own.
        updateUnderlyingQuote();
        updateLegQuotes();
    }

    @Override
    protected Event createEvent() {
        return new Event(this, Property.market);
    }

    // region reading
    @Nullable
    public OrderEntry getOrderEntry() {
        return this.structureChangedTracker.getOrderEntry();
    }

    @Nullable
    public UnderlyingQuote getUnderlyingStockQuote() {
        return this.underlyingQuote;
    }

    @Nullable
    public OptionQuote getOptionQuote(@Nullable Security security) {
        return this.optionQuotes.get(security);
    }

    public Map<Security, OptionQuote> getOptionQuoteMap() {
        return Collections.unmodifiableMap(this.optionQuotes);
    }

    /** The quotes of all legs and of the underlying, in a map of its own. */
    public Map<Security, Quote> getQuotesMapCopy() {
        // Option quotes and then the underlying quote are put last, so for a security found in
        // more than one source the later one wins.
        final Map<Security, Quote> quotes = new HashMap<>(this.otherQuotes);
        quotes.putAll(this.optionQuotes);
        if (null != this.underlyingQuote) {
            quotes.put(this.underlyingQuote.getSecurity(), this.underlyingQuote);
        }
        return quotes;
    }
    // endregion

    // region subscriptions
    private void updateUnderlyingQuote() {
        // The previous quote is unwatched before it is replaced, so it can no longer schedule
        // events.
        unwatch(this.underlyingQuote);
        this.underlyingQuote = this.loadingState.getUnderlyingQuote();
        watch(this.underlyingQuote);
        changed();
    }

    private void updateLegQuotes() {
        final Set<Security> options = new HashSet<>();
        final Set<Security> others = new HashSet<>();
        final OrderEntry orderEntry = getOrderEntry();
        if (null != orderEntry) {
            for (OrderEntryLeg leg : orderEntry.getLegs()) {
                final Security security = leg.getSecurity();
                // A leg on the underlying is skipped while the underlying quote exists, because
                // that quote already covers it; without one, the leg gets its own subscription.
                // Legs that share a security fall into one set entry.
                if (null != security && (!security.equals(this.loadingState.getUnderlyingSecurity()) || null == this.underlyingQuote)) {
                    (leg.isOptionLike() ? options : others).add(security);
                }
            }
        }
        // The non-short-circuit | makes both maps get released even when the first call already
        // returns true.
        boolean changed = release(this.optionQuotes, options) | release(this.otherQuotes, others);
        for (Security security : options) {
            if (!this.optionQuotes.containsKey(security)) {
                this.optionQuotes.put(security, watch(this.quoteService.getOptionQuote(security)));
                changed = true;
            }
        }
        for (Security security : others) {
            if (!this.otherQuotes.containsKey(security)) {
                this.otherQuotes.put(security, watch(this.quoteService.getQuote(security)));
                changed = true;
            }
        }
        if (changed) {
            changed();
        }
    }

    /** Unsubscribes the quotes whose security is no longer wanted; true when there were any. */
    private <Q extends Quote> boolean release(Map<Security, Q> quotes, Set<Security> wanted) {
        // Removing through the key set drops the map entry; the quote is read inside the predicate
        // while its entry is still present, then unobserved and unsubscribed.
        return quotes.keySet().removeIf(security -> {
            if (wanted.contains(security)) {
                return false;
            }
            final Q quote = quotes.get(security);
            unwatch(quote);
            this.quoteService.unsubscribeQuote(quote);
            return true;
        });
    }

    /**
     * Returns its argument so that a quote can be observed and stored in one expression.
     */
    private <Q extends Quote> Q watch(@Nullable Q quote) {
        if (null != quote) {
            for (Quote.Property key : PRICES) {
                quote.addObserver(key, this.quoteObserver);
            }
        }
        return quote;
    }

    private void unwatch(@Nullable Quote quote) {
        if (null != quote) {
            for (Quote.Property key : PRICES) {
                quote.removeObserver(key, this.quoteObserver);
            }
        }
    }
    // endregion

    private void changed() {
        this.notifier.schedule();
    }
}
