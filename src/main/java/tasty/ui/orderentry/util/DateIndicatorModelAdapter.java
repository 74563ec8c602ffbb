/*
 * Derives a dated indicator from the stock quote held by an order-entry loading state, and exposes
 * it to views as observable properties. The quote is used only when the loading state is ready and
 * the underlying quote is a StockQuote. Each time the quote is swapped, the old one is unhooked
 * and the new one hooked through the subclass on/off, and then the subclass update runs. update
 * only sets indicatorHappensAt, and that property's observer derives the formatted text and the
 * visible flag. Dividends and Earnings differ only in which quote properties they watch and which
 * date they pick.
 */
package tasty.ui.orderentry.util;

import com.dough.boule.BouleBooleanProperty;
import com.dough.boule.BouleBooleanReadOnlyProperty;
import com.dough.boule.BouleObject;
import com.dough.boule.BouleReadOnlyWrapperProperty;
import com.dough.boule.ChangeEvent;
import com.dough.boule.Key;
import com.dough.boule.Observer;
import com.dough.boule.ReadOnlyProperty;
import com.dough.boule.WeakObserver;
import com.dough.runloop.RunLoopUpdater;
import com.dough.trade.model.StockQuote;
import com.dough.trade.model.UnderlyingQuote;
import com.dough.trade.util.ReportingDateUtil;
import com.dough.ui.orderEntry.manager.OrderEntryLoadingState;
import com.dough.util.DateFormatter;

import dagger.Reusable;

import java.util.Date;
import java.util.List;
import java.util.ListIterator;
import java.util.function.Function;

import javax.inject.Inject;

import jsinterop.annotations.JsMethod;

import tasty.runloop.RunLoop;
import tasty.runloop.ScheduleOnce;

/**
 * A model adapter for updating automatically while a {@link StockQuote} changes
 * and that provides formatted dates for views and fields for visibility decisions.
 */
public abstract class DateIndicatorModelAdapter extends BouleObject {
    /**
     * Keys naming each observable property; the constructor's observers listen on stockQuote and
     * indicatorHappensAt.
     */
    public enum Property implements Key {
        stockQuote,
        indicatorHappensAt,
        indicatorHappensAtFormatted,
        visible
    }

    private final OrderEntryLoadingState loadingState;
    /**
     * Held in a field so the lambda wrapped in a WeakObserver below stays reachable for as long as
     * this adapter does.
     */
    private final Observer<ChangeEvent> updateUnderlyingObserver;
    /**
     * Shared with subclasses, whose on/off register quote properties with it, so a change to any
     * of them schedules update through the run loop.
     */
    protected final RunLoopUpdater stateUpdater;
    /**
     * Written only by the indicatorHappensAt observer: true exactly when a date is set.
     */
    private BouleBooleanProperty visible = new BouleBooleanProperty(this, Property.visible);
    private BouleReadOnlyWrapperProperty<StockQuote> stockQuote = new BouleReadOnlyWrapperProperty<>(this, Property.stockQuote);
    private BouleReadOnlyWrapperProperty<Date> indicatorHappensAt = new BouleReadOnlyWrapperProperty<>(this, Property.indicatorHappensAt);
    private BouleReadOnlyWrapperProperty<String> indicatorHappensAtFormatted = new BouleReadOnlyWrapperProperty<>(this, Property.indicatorHappensAtFormatted);

    /**
     * The steps must run in this order: the updater has to exist before the first on() call, and
     * both observers must be registered before updateUnderlying runs, so a quote that is already
     * ready gets hooked and evaluated at once. Because on() and update() run during this
     * constructor, subclasses must not rely on their own fields there.
     */
    protected DateIndicatorModelAdapter(RunLoop runLoop, OrderEntryLoadingState loadingState) {
        this.loadingState = loadingState;
        // create a delayed update scheduler to make sure that multiple consecutive changes are coalesced properly
        stateUpdater = RunLoopUpdater.wrap(new ScheduleOnce(runLoop, this::update));
        // Tied to this object's tear-down, so its scheduled work and observations end with the
        // adapter.
        registerForTearDown(stateUpdater);
        // monitor loading state so that when we get new quotes/models, we update ourselves
        updateUnderlyingObserver = (e) -> updateUnderlying();
        loadingState.addObserver(OrderEntryLoadingState.Property.ready, new WeakObserver<>(updateUnderlyingObserver));
        // keep setting the underlying stock quote and hooking up change listeners while the quote gets changed
        addObserver(Property.stockQuote, e -> {
            // Old and new are each checked for null, because the quote moves to and from null
            // whenever readiness changes.
            if (null != e.getOldValue()) {
                off((StockQuote) e.getOldValue());
            }
            if (null != e.getNewValue()) {
                on((StockQuote) e.getNewValue());
            }
            // Runs update directly rather than through stateUpdater, so the indicator reflects the
            // new quote within the same change.
            update();
        });
        // when indicator changes, we want to update our visibility and indicatorHappensAtFormatted
        addObserver(Property.indicatorHappensAt, e -> {
            final Date newValue = (Date) e.getNewValue();
            // A null date clears the text and hides the indicator; any other date is formatted
            // with ABBREV_MONTH_DAY and shown.
            if (null == newValue) {
                setIndicatorHappensAtFormatted(null);
                setVisible(false);
            } else {
                setIndicatorHappensAtFormatted(DateFormatter.ABBREV_MONTH_DAY.format(newValue));
                setVisible(true);
            }
        });
        // initiate the linking
        updateUnderlying();
    }

    /**
     * Rechecked on every change of the ready property. If any condition fails, the quote is
     * cleared, which unhooks the old quote and, through update, hides the indicator.
     */
    private void updateUnderlying() {
        final UnderlyingQuote underlyingQuote = loadingState.getUnderlyingQuote();
        // A ready loading state whose underlying quote is not a StockQuote also yields null.
        if (null != underlyingQuote && loadingState.isReady() && underlyingQuote instanceof StockQuote) {
            final StockQuote stockQuote = (StockQuote)underlyingQuote;
            setStockQuote(stockQuote);
        } else {
            setStockQuote(null);
        }
    }

    @JsMethod
    public ReadOnlyProperty<StockQuote> stockQuoteProperty() {
        return stockQuote.getReadOnlyProperty();
    }

    public StockQuote getStockQuote() {
        return stockQuote.get();
    }

    private void setStockQuote(StockQuote stockQuote) {
        this.stockQuote.set(stockQuote);
    }

    @JsMethod
    public ReadOnlyProperty<Date> indicatorHappensAtProperty() {
        return indicatorHappensAt.getReadOnlyProperty();
    }

    public Date getIndicatorHappensAt() {
        return indicatorHappensAt.get();
    }

    protected void setIndicatorHappensAt(Date indicatorHappensAt) {
        this.indicatorHappensAt.set(indicatorHappensAt);
    }

    @JsMethod
    public ReadOnlyProperty<String> indicatorHappensAtFormattedProperty() {
        return indicatorHappensAtFormatted.getReadOnlyProperty();
    }

    public String getIndicatorHappensAtFormatted() {
        return indicatorHappensAtFormatted.get();
    }

    private void setIndicatorHappensAtFormatted(String indicatorHappensAtFormatted) {
        this.indicatorHappensAtFormatted.set(indicatorHappensAtFormatted);
    }

    @JsMethod
    public BouleBooleanReadOnlyProperty visibleProperty() {
        return visible.getReadOnlyProperty();
    }

    public boolean isVisible() {
        return visible.getValue();
    }

    private void setVisible(boolean visible) {
        this.visible.setValue(visible);
    }

    /**
     * Must compute the date from getStockQuote and set it with setIndicatorHappensAt, treating a
     * null quote as no indicator.
     */
    abstract protected void update();

    /**
     * Registers with stateUpdater each quote property that update reads; off must remove the same
     * set.
     */
    abstract protected void on(StockQuote newValue);

    abstract protected void off(StockQuote oldValue);

    /**
     * Scan for the first expiry that follows the indicator date.
     *
     * @param expirations the entries to scan, in order
     * @param indexNotFoundValue the value returned when no entry follows the indicator date
     * @param dateExtractor extracts the date of an entry
     * @return The index of the first entry dated after the indicator date, or indexNotFoundValue
     */
    public <T> int findClosestExpiration(List<T> expirations, int indexNotFoundValue, Function<T, Date> dateExtractor) {
        final Date targetDate = getIndicatorHappensAt();
        // With no list or no indicator date, nothing can follow the indicator.
        if (null == expirations || null == targetDate) { return indexNotFoundValue; }

        final ListIterator<T> iter = expirations.listIterator();
        while (iter.hasNext()) {
            T e = iter.next();
            final Date date = dateExtractor.apply(e);
            // Entries with a null date are skipped, and after is strict, so an entry at exactly
            // the indicator time does not count. For entries on days 10, 17 and 24 with the
            // indicator on day 15, the second entry is the first match and 1 is returned.
            if (null != date && date.after(targetDate)) {
                // After next(), previousIndex is the index of the entry just returned.
                return iter.previousIndex();
            }
        }
        return indexNotFoundValue;
    }

    /**
     * Shows the dividend date while ReportingDateUtil judges it relevant to the current time.
     */
    @Reusable
    public static class Dividends extends DateIndicatorModelAdapter {
        @Inject
        public Dividends(RunLoop runLoop, OrderEntryLoadingState loadingState) {
            super(runLoop, loadingState);
        }

        @Override
        protected void update() {
            final StockQuote stockQuote = getStockQuote();
            if (null == stockQuote) {
                setIndicatorHappensAt(null);
                return;
            }
            final Date dividendsDate = stockQuote.getDividendDate();
            // Relevance is judged against the moment update runs, so the same date can be shown on
            // one run and hidden on a later one.
            if (null != dividendsDate && ReportingDateUtil.isRelevant(new Date(), dividendsDate)) {
                setIndicatorHappensAt(dividendsDate);
            } else {
                setIndicatorHappensAt(null);
            }
        }

        @Override
        protected void on(StockQuote newValue) {
            // Only dividendDate is watched, matching the single quote field that update reads.
            stateUpdater.on(newValue, StockQuote.Property.dividendDate);
        }

        @Override
        protected void off(StockQuote oldValue) {
            stateUpdater.off(oldValue, StockQuote.Property.dividendDate);
        }
    }

    /**
     * Shows the expected earnings report date while the earnings are visible and relevant at the
     * current time.
     */
    @Reusable
    public static class Earnings extends DateIndicatorModelAdapter {
        @Inject
        public Earnings(RunLoop runLoop, OrderEntryLoadingState loadingState) {
            super(runLoop, loadingState);
        }

        @Override
        protected void on(StockQuote newValue) {
            stateUpdater.on(newValue, StockQuote.Property.earnings);
            // The earnings reference and the expected report date key are registered as a pair,
            // and off removes the same pair.
            stateUpdater.on(newValue, com.dough.trade.model.stock.Earnings.Property.expectedReportDate);
        }

        @Override
        protected void off(StockQuote oldValue) {
            stateUpdater.off(oldValue, StockQuote.Property.earnings);
            stateUpdater.off(oldValue, com.dough.trade.model.stock.Earnings.Property.expectedReportDate);
        }

        @Override
        protected void update() {
            final StockQuote stockQuote = getStockQuote();
            final com.dough.trade.model.stock.Earnings earnings = (null == stockQuote ? null : stockQuote.getEarnings());
            // The indicator is cleared when there is no earnings object or the earnings are not
            // visible and relevant now. A relevant one with a null expected date is also hidden,
            // since the indicatorHappensAt observer treats null as no indicator.
            if (null != earnings && earnings.areVisibleAndRelevant(new Date())) {
                setIndicatorHappensAt(earnings.getExpectedReportDate());
            } else {
                setIndicatorHappensAt(null);
            }
        }
    }
}
