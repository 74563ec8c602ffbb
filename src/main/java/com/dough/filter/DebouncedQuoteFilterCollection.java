/*
 * Keeps itself filled with the source items that pass every filter. Source changes follow or
 * unfollow each item's quote values and schedule the debounced reload. Filter-array changes attach
 * or detach the filter observer and go through filtersChanged, which rebuilds the watched keys and
 * also schedules the debounce. Quote value changes go through the throttle. Both the debounce and
 * the throttle end in reload, which replaces the whole content with setAll. tearDown undoes every
 * registration and stops both timers.
 */
package com.dough.filter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dough.boule.BouleArray;
import com.dough.boule.ChangeEvent;
import com.dough.boule.Event;
import com.dough.boule.Key;
import com.dough.boule.Observer;
import com.dough.boule.TearDownable;
import com.dough.boule.WeakObserver;
import com.dough.boule.util.BouleArrayObserver;
import com.dough.trade.model.Quote;
import com.dough.util.ArrayProxy;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import tasty.runloop.Debounce;
import tasty.runloop.RunLoop;
import tasty.runloop.Throttle;

/**
 * The quotes of its source that all its filters keep, in the source's order. Changes of the source or of a filter
 * re-filter after a debounce; with {@code followQuotes}, changes of the quote values the filters read re-filter too, at
 * most once per throttle period (so rows do not jump at each tick).
 */
public class DebouncedQuoteFilterCollection<T extends Quote> extends ArrayProxy<T> implements TearDownable {
    /**
     * The debounce and the throttle both call reload, and reload cancels any pending debounce, so
     * a throttled reload also absorbs a debounced one already queued.
     */
    private final Debounce filterDebounce;
    private final Throttle quoteThrottle;
    private final boolean followQuotes;
    private final ArrayProxy<Filter<? super T>> filters = new ArrayProxy<>();
    /**
     * Every source item is observed under exactly these keys. They change only in filtersChanged,
     * which unfollows under the old set before following under the new one. The set stays empty
     * without followQuotes, so followQuote then does nothing.
     */
    private final Set<Key> quoteKeys = new LinkedHashSet<>();
    private final Observer<Event> filterObserver = event -> filtersChanged();
    /**
     * Kept in a field so the lambda outlives the items' weak references to it; quote changes only
     * schedule the throttle, never reload directly.
     */
    private final Observer<ChangeEvent> quoteObserver;
    private final WeakObserver<ChangeEvent> weakQuoteObserver;
    /**
     * Removed items are unfollowed under the current keys, and added items are followed under
     * them, so the observers on items match quoteKeys at all times.
     */
    private final BouleArrayObserver<T> sourceObserver = new BouleArrayObserver<>(new BouleArrayObserver.Callback<T>() {
        @Override
        public void removedItems(List<T> items, int startIndex, int endIndex) {
            for (T item : items) {
                followQuote(item, false);
            }
            filterDebounce.schedule();
        }

        @Override
        public void addedItems(List<T> items, int startIndex, int endIndex) {
            for (T item : items) {
                followQuote(item, true);
            }
            filterDebounce.schedule();
        }
    });
    /**
     * Filters get the strong filterObserver, so each one must be unsubscribed when it leaves the
     * array or at tearDown.
     */
    private final BouleArrayObserver<Filter<? super T>> filtersObserver = new BouleArrayObserver<>(
            new BouleArrayObserver.Callback<Filter<? super T>>() {
                @Override
                public void removedItems(List<Filter<? super T>> items, int startIndex, int endIndex) {
                    for (Filter<? super T> filter : items) {
                        filter.removeObserver(filterObserver);
                    }
                    filtersChanged();
                }

                @Override
                public void addedItems(List<Filter<? super T>> items, int startIndex, int endIndex) {
                    for (Filter<? super T> filter : items) {
                        filter.addObserver(filterObserver);
                    }
                    filtersChanged();
                }
            });

    public DebouncedQuoteFilterCollection(@NonNull RunLoop runLoop, long debounceMillis, boolean followQuotes,
                                          long quoteThrottleMillis) {
        this.filterDebounce = runLoop.debounce(debounceMillis, this::reload);
        this.quoteThrottle = runLoop.throttle(quoteThrottleMillis, this::reload);
        this.quoteObserver = event -> this.quoteThrottle.schedule();
        this.weakQuoteObserver = new WeakObserver<>(this.quoteObserver);
        this.followQuotes = followQuotes;
        // The filters array is created empty here, so attaching now catches every filter added
        // later.
        this.filtersObserver.setSource(this.filters);
    }

    @Nullable
    private BouleArray<T> getSource() {
        return this.sourceObserver.getSource();
    }

    public void setSource(@Nullable BouleArray<T> source) {
        this.sourceObserver.setSource(source, true);
    }

    @NonNull
    public BouleArray<Filter<? super T>> getFilters() {
        return this.filters;
    }

    /** Re-filters the source now. */
    public void reload() {
        // Cancelled first, because this reload already covers whatever the pending debounce would
        // have done.
        this.filterDebounce.cancel();
        final List<T> kept = new ArrayList<>();
        final BouleArray<T> source = getSource();
        if (null != source) {
            for (T item : source) {
                if (isKept(item)) {
                    kept.add(item);
                }
            }
        }
        setAll(kept);
    }

    /** Puts every filter back to its starting settings. */
    public void resetFilterStates() {
        // Iterates a copy, so handlers of the events each reset triggers can change the filters
        // array without breaking the loop.
        for (Filter<? super T> filter : new ArrayList<>(this.filters)) {
            filter.reset();
        }
    }

    /**
     * With no filters every item is kept; a disabled filter passes everything through its test.
     */
    private boolean isKept(T item) {
        for (Filter<? super T> filter : this.filters) {
            if (!filter.test(item)) {
                return false;
            }
        }
        return true;
    }

    // region following quote values
    private void filtersChanged() {
        final Set<Key> keys = new LinkedHashSet<>();
        if (this.followQuotes) {
            for (Filter<? super T> filter : this.filters) {
                // Only enabled filters count, since a disabled filter's answer cannot change with
                // the item's values.
                if (filter.isEnabled()) {
                    keys.addAll(List.of(filter.getItemKeys()));
                }
            }
        }
        // When the sets differ, every item is re-observed. For example, going from {last} to
        // {last, volume} removes each item's observer under last, then adds it under both keys.
        // Replacing the set before unfollowing would leave observers behind under the old keys.
        if (!keys.equals(this.quoteKeys)) {
            final BouleArray<T> source = getSource();
            if (null != source) {
                source.forEach(item -> followQuote(item, false));
            }
            this.quoteKeys.clear();
            this.quoteKeys.addAll(keys);
            if (null != source) {
                source.forEach(item -> followQuote(item, true));
            }
        }
        // Scheduled even when the keys are unchanged, because a filter's settings changed and the
        // kept items may differ.
        this.filterDebounce.schedule();
    }

    private void followQuote(T item, boolean follow) {
        for (Key key : this.quoteKeys) {
            if (follow) {
                item.addObserver(key, this.weakQuoteObserver);
            } else {
                item.removeObserver(key, this.weakQuoteObserver);
            }
        }
    }
    // endregion

    @Override
    public void tearDown() {
        // Items are unfollowed first, under the current quoteKeys, before the source observer is
        // torn down.
        final BouleArray<T> source = getSource();
        if (null != source) {
            source.forEach(item -> followQuote(item, false));
        }
        this.sourceObserver.tearDown();
        this.filtersObserver.tearDown();
        for (Filter<? super T> filter : this.filters) {
            filter.removeObserver(this.filterObserver);
        }
        this.filterDebounce.tearDown();
        this.quoteThrottle.tearDown();
    }
}
