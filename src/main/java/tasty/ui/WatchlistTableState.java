/*
 * Holds the watchlist table's sort state together with six quote filters, the selected watchlist
 * and an auto-refresh flag, and ties them to a WatchlistPreferences object.
 * loadAndSaveToWatchlistPreference first copies the stored values into the filters and properties,
 * then attaches one listener per filter or property that writes later changes back; the single
 * TearDownable it returns detaches them all. The UpcomingEvents enum turns the dividends and
 * earnings show-only flags into one choice and back. Property supplies the keys under which the
 * two Boule properties are registered.
 */
package tasty.ui;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dough.boule.BouleBooleanProperty;
import com.dough.boule.BouleProperty;
import com.dough.boule.Key;
import com.dough.boule.TearDownable;
import com.dough.boule.util.BouleUtil;
import com.dough.filter.DividendsFilter;
import com.dough.filter.EarningsRangeFilter;
import com.dough.filter.IvRankFilter;
import com.dough.filter.LiquidityRatingFilter;
import com.dough.filter.StockPriceFilter;
import com.dough.filter.StockVolumeFilter;
import com.dough.model.Watchlist;
import com.dough.trade.model.Quote;
import com.dough.ui.manager.NestedWatchlistsManager;

import jsinterop.annotations.JsMethod;
import jsinterop.annotations.JsProperty;
import jsinterop.annotations.JsType;

import tasty.ui.boule.table.BouleTableSortState;

public class WatchlistTableState extends BouleTableSortState<Quote> {
    private final EarningsRangeFilter earningsFilter = new EarningsRangeFilter();
    private final DividendsFilter dividendsFilter = new DividendsFilter();
    private final IvRankFilter ivRankFilter = new IvRankFilter();
    private final LiquidityRatingFilter liquidityRatingFilter = new LiquidityRatingFilter();
    private final StockPriceFilter stockPriceFilter = new StockPriceFilter();
    private final StockVolumeFilter stockVolumeFilter = new StockVolumeFilter();
    private final BouleProperty<Watchlist> selectedWatchlist = new BouleProperty<>(this, Property.selectedWatchlist);
    /**
     * Constructed with false as its value argument; the stored preference replaces it when
     * loadAndSaveToWatchlistPreference runs.
     */
    private final BouleBooleanProperty autoRefreshEnabled = new BouleBooleanProperty(this, Property.autoRefreshEnabled, false);

    /**
     * Call once per preferences object and keep the returned handle: every call attaches a fresh
     * set of listeners, so without tearing down the previous handle, changes would be written to
     * more than one preferences object. Values are loaded before any listener is attached, so the
     * synchronous loading steps do not write back what they just read.
     */
    public TearDownable loadAndSaveToWatchlistPreference(NestedWatchlistsManager nestedWatchlistsManager, WatchlistPreferences preferences) {
        // Load
        nestedWatchlistsManager.findWatchlistByName(preferences.lastWatchlistName.getValue()).thenAccept(this::setSelectedWatchlist);

        earningsFilter.setShowOnlyEarnings(preferences.showOnlyEarnings.getValue());
        earningsFilter.setInclusive(preferences.earningsInclusiveRange.getValue());
        earningsFilter.setLowerDays(preferences.earningsLowerDays.getValue());
        earningsFilter.setUpperDays(preferences.earningsUpperDays.getValue());
        // Each filter is enabled no matter what is stored; the stored values only set its options
        // and ranges.
        earningsFilter.setEnabled(true);

        dividendsFilter.setShowOnlyDividends(preferences.showOnlyDividends.getValue());
        dividendsFilter.setEnabled(true);

        ivRankFilter.setMin(preferences.ivRankMin.getValue());
        ivRankFilter.setMax(preferences.ivRankMax.getValue());
        ivRankFilter.setLessThanZero(preferences.ivLessThanZero.getValue());
        ivRankFilter.setGreaterThanHundred(preferences.ivGreaterThanHundred.getValue());
        ivRankFilter.setEnabled(true);

        // Ratings 1 through 4 each have their own stored include flag, and set takes the rating
        // number as its index.
        liquidityRatingFilter.set(1, preferences.includeLiquidityRating1.getValue());
        liquidityRatingFilter.set(2, preferences.includeLiquidityRating2.getValue());
        liquidityRatingFilter.set(3, preferences.includeLiquidityRating3.getValue());
        liquidityRatingFilter.set(4, preferences.includeLiquidityRating4.getValue());
        liquidityRatingFilter.setEnabled(true);

        stockPriceFilter.setEnabled(true);
        stockPriceFilter.setMinimum(preferences.stockPriceMin.getValue());
        stockPriceFilter.setMaximum(preferences.stockPriceMax.getValue());
        stockPriceFilter.setUnlimitedMax(preferences.stockPriceUnlimited.getValue());

        stockVolumeFilter.setEnabled(true);
        stockVolumeFilter.setMinimum(preferences.stockVolumeMin.getValue());
        stockVolumeFilter.setMaximum(preferences.stockVolumeMax.getValue());
        stockVolumeFilter.setUnlimitedMax(preferences.stockVolumeUnlimited.getValue());

        // Going through the setter changes the Boule property itself, so anything observing
        // autoRefreshEnabled sees the loaded value.
        setAutoRefreshEnabled(preferences.autoRefreshEnabled.getValue());

        // Save when modified
        return BouleUtil.multiTearDown(
            selectedWatchlist.addSimpleListener(event -> {
                // The listener's argument is cast to Watchlist and used as the new selection.
                // Clearing the selection stores a null name rather than calling getKeyValue on
                // null.
                final var watchlist = (Watchlist)event;
                preferences.lastWatchlistName.setValue(null == watchlist ? null : watchlist.getKeyValue());
            }),
            earningsFilter.addSimpleListener(event -> {
                // Each filter listener rewrites every field of its filter, not only the one that
                // changed, so one change event keeps the whole stored group in step.
                preferences.showOnlyEarnings.setValue(earningsFilter.isShowOnlyEarnings());
                preferences.earningsInclusiveRange.setValue(earningsFilter.isInclusive());
                preferences.earningsLowerDays.setValue(earningsFilter.getLowerDays());
                preferences.earningsUpperDays.setValue(earningsFilter.getUpperDays());
            }),
            dividendsFilter.addSimpleListener(event -> {
                preferences.showOnlyDividends.setValue(dividendsFilter.isShowOnlyDividends());
            }),
            ivRankFilter.addSimpleListener(event -> {
                preferences.ivRankMin.setValue(ivRankFilter.getMin());
                preferences.ivRankMax.setValue(ivRankFilter.getMax());
                preferences.ivLessThanZero.setValue(ivRankFilter.isLessThanZero());
                preferences.ivGreaterThanHundred.setValue(ivRankFilter.isGreaterThanHundred());
            }),
            liquidityRatingFilter.addSimpleListener(event -> {
                preferences.includeLiquidityRating1.setValue(liquidityRatingFilter.get(1));
                preferences.includeLiquidityRating2.setValue(liquidityRatingFilter.get(2));
                preferences.includeLiquidityRating3.setValue(liquidityRatingFilter.get(3));
                preferences.includeLiquidityRating4.setValue(liquidityRatingFilter.get(4));
            }),
            stockPriceFilter.addSimpleListener(event -> {
                preferences.stockPriceMin.setValue(stockPriceFilter.getMinimum());
                preferences.stockPriceMax.setValue(stockPriceFilter.getMaximum());
                preferences.stockPriceUnlimited.setValue(stockPriceFilter.isUnlimitedMax());
            }),
            stockVolumeFilter.addSimpleListener(event -> {
                preferences.stockVolumeMin.setValue(stockVolumeFilter.getMinimum());
                preferences.stockVolumeMax.setValue(stockVolumeFilter.getMaximum());
                preferences.stockVolumeUnlimited.setValue(stockVolumeFilter.isUnlimitedMax());
            }),
            autoRefreshEnabled.addSimpleListener(event -> preferences.autoRefreshEnabled.setValue(isAutoRefreshEnabled()))
        );
    }

    @JsProperty
    public UpcomingEvents getUpcomingEventsFilter() {
        // detect has no constant for both flags true, so this property reads null when the
        // dividends and earnings filters are both set to show-only.
        return UpcomingEvents.detect(getDividendsFilter().isShowOnlyDividends(), getEarningsFilter().isShowOnlyEarnings());
    }

    @JsProperty
    public void setUpcomingEventsFilter(UpcomingEvents upcoming) {
        // upcoming must be non-null. Two separate setters run, so each filter raises its own
        // change and both preference groups are saved; for example, ALL clears both show-only
        // flags.
        getDividendsFilter().setShowOnlyDividends(upcoming.getDividends());
        getEarningsFilter().setShowOnlyEarnings(upcoming.getEarnings());
    }

    @JsProperty
    @NonNull
    public EarningsRangeFilter getEarningsFilter() {
        return earningsFilter;
    }

    @JsProperty
    @NonNull
    public DividendsFilter getDividendsFilter() {
        return dividendsFilter;
    }

    @JsProperty
    @NonNull
    public IvRankFilter getIvRankFilter() {
        return ivRankFilter;
    }

    @JsProperty
    @NonNull
    public LiquidityRatingFilter getLiquidityRatingFilter() {
        return liquidityRatingFilter;
    }

    @JsProperty
    @NonNull
    public StockPriceFilter getStockPriceFilter() {
        return stockPriceFilter;
    }

    @JsProperty
    @NonNull
    public StockVolumeFilter getStockVolumeFilter() {
        return stockVolumeFilter;
    }

    @JsProperty
    @Nullable
    public Watchlist getSelectedWatchlist() {
        // Null until a watchlist is set, either directly or when the asynchronous lookup in
        // loadAndSaveToWatchlistPreference completes.
        return selectedWatchlist.get();
    }

    @JsProperty
    public void setSelectedWatchlist(Watchlist selectedWatchlist) {
        this.selectedWatchlist.set(selectedWatchlist);
    }

    @JsMethod
    public BouleProperty<Watchlist> selectedWatchlistProperty() {
        return selectedWatchlist;
    }

    @JsProperty
    public boolean isAutoRefreshEnabled() {
        return autoRefreshEnabled.getValue();
    }

    @JsMethod
    public BouleBooleanProperty autoRefreshEnabledProperty() {
        return autoRefreshEnabled;
    }

    @JsProperty
    public void setAutoRefreshEnabled(boolean autoRefreshEnabled) {
        this.autoRefreshEnabled.setValue(autoRefreshEnabled);
    }

    @JsType
    public enum UpcomingEvents {
        /**
         * Each constant pairs a dividends flag with an earnings flag. ALL has both false, so
         * neither show-only restriction applies.
         */
        ALL(false, false),
        DIVIDENDS_ONLY(true, false),
        EARNINGS_ONLY(false, true);

        private final boolean dividends;
        private final boolean earnings;

        UpcomingEvents(boolean dividends, boolean earnings) {
            this.dividends = dividends;
            this.earnings = earnings;
        }

        public boolean getDividends() {
            return dividends;
        }

        public boolean getEarnings() {
            return earnings;
        }

        /**
         * Linear scan over the constants comparing both flags. For example, detect(true, false)
         * returns DIVIDENDS_ONLY, while detect(true, true) matches nothing and returns null.
         */
        public static UpcomingEvents detect(boolean dividends, boolean earnings) {
            for (final var upcoming : values()) {
                if (upcoming.dividends == dividends && upcoming.earnings == earnings) {
                    return upcoming;
                }
            }
            return null;
        }
    }

    @JsType
    public enum Property implements Key {
        selectedWatchlist,
        autoRefreshEnabled,
    }

}
