/*
 * Holds the stored watchlist settings: filter bounds for IV rank, earnings window, liquidity
 * ratings, dividends, stock price and volume; the auto-refresh switch; the last watchlist name;
 * and the column layout inherited from BoulePaginatedColumnBasePreferences. Each field is bound to
 * this preference node under a Property key with a default value. The two static factories choose
 * the default watchlist and default column set for either the main table or the sidebar. On
 * construction, the stored column selection is checked against FORBIDDEN_COLUMNS and written back
 * if it held any of them.
 */
package tasty.ui;

import com.dough.boule.Key;
import com.dough.preference.model.BooleanField;
import com.dough.preference.model.DoubleField;
import com.dough.preference.model.IntegerField;
import com.dough.preference.model.NestedField;
import com.dough.preference.model.PercentField;
import com.dough.preference.model.StringField;
import com.dough.trade.model.Quote;

import java.util.List;

import tasty.common.Percent;
import tasty.ui.boule.table.BoulePaginatedColumnBasePreferences;
import tasty.ui.boule.table.FixedWatchlistColumnType;
import tasty.ui.boule.table.WatchlistColumnType;

import static tasty.ui.boule.table.WatchlistColumnType.ALLOWED_COLUMNS;
import static tasty.ui.boule.table.WatchlistColumnType.ASK;
import static tasty.ui.boule.table.WatchlistColumnType.BETA;
import static tasty.ui.boule.table.WatchlistColumnType.BID;
import static tasty.ui.boule.table.WatchlistColumnType.CORR_SPY_3_MONTH;
import static tasty.ui.boule.table.WatchlistColumnType.DESCRIPTION;
import static tasty.ui.boule.table.WatchlistColumnType.DIVIDEND_YIELD;
import static tasty.ui.boule.table.WatchlistColumnType.EXCHANGE;
import static tasty.ui.boule.table.WatchlistColumnType.FORBIDDEN_COLUMNS;
import static tasty.ui.boule.table.WatchlistColumnType.IV_INDEX;
import static tasty.ui.boule.table.WatchlistColumnType.IV_RANK;
import static tasty.ui.boule.table.WatchlistColumnType.LAST;
import static tasty.ui.boule.table.WatchlistColumnType.LIQUIDITY_RATING;
import static tasty.ui.boule.table.WatchlistColumnType.NET_CHANGE;
import static tasty.ui.boule.table.WatchlistColumnType.NET_CHANGE_PERCENT;
import static tasty.ui.boule.table.WatchlistColumnType.VOLUME;

public class WatchlistPreferences extends BoulePaginatedColumnBasePreferences<Quote, FixedWatchlistColumnType, WatchlistColumnType> {

    /**
     * The two built-in watchlists. Each name string is the default for lastWatchlistName, and
     * WatchlistTableManager also uses the Positions name to look that watchlist up.
     */
    public enum DefaultWatchlist {
        TastyDefault("#!?readonly?!# - tasty Default"),
        Positions("#!?readonly?!# - Positions"),
        ;
        private final String watchlistName;

        DefaultWatchlist(String watchlistName) {
            this.watchlistName = watchlistName;
        }

        public String getWatchlistName() {
            return watchlistName;
        }
    }

    /**
     * Main-table defaults: TastyDefault as the last watchlist and the fourteen columns of
     * DEFAULT_MAIN_COLUMNS.
     */
    public static WatchlistPreferences createForMain(NestedField parent, String name) {
        return new WatchlistPreferences(parent, name, DefaultWatchlist.TastyDefault, DEFAULT_MAIN_COLUMNS);
    }

    /**
     * Sidebar defaults: the Positions watchlist and only the three columns BID, ASK and
     * NET_CHANGE.
     */
    public static WatchlistPreferences createForSidebar(NestedField parent, String name) {
        return new WatchlistPreferences(parent, name, DefaultWatchlist.Positions, DEFAULT_SIDEBAR_COLUMNS);
    }

    /**
     * These arrays are declared below the factory methods, but static fields are initialized when
     * the class loads, before any static method can run, so the factories never see them as null.
     */
    private static final WatchlistColumnType[] DEFAULT_MAIN_COLUMNS = {
            LAST,
            NET_CHANGE,
            NET_CHANGE_PERCENT,
            BID,
            ASK,
            IV_RANK,
            VOLUME,
            BETA,
            DIVIDEND_YIELD,
            CORR_SPY_3_MONTH,
            LIQUIDITY_RATING,
            IV_INDEX,
            DESCRIPTION,
            EXCHANGE,
    };

    private static final WatchlistColumnType[] DEFAULT_SIDEBAR_COLUMNS = {
            BID,
            ASK,
            NET_CHANGE,
    };

    /**
     * Keys under which each field is stored. Key and field names do not always match:
     * ivRankLessThanZero and ivRankGreaterThanHundred back the fields ivLessThanZero and
     * ivGreaterThanHundred.
     */
    public enum Property implements Key {
        ivRankMin,
        ivRankMax,
        ivRankLessThanZero,
        ivRankGreaterThanHundred,
        showOnlyEarnings,
        earningsInclusiveRange,
        earningsLowerDays,
        earningsUpperDays,
        includeLiquidityRating1,
        includeLiquidityRating2,
        includeLiquidityRating3,
        includeLiquidityRating4,
        lastWatchlistName,
        hideEarnings,
        showOnlyDividends,
        stockPriceMin,
        stockPriceMax,
        stockPriceUnlimited,
        stockVolumeMin,
        stockVolumeMax,
        stockVolumeUnlimited,
        autoRefreshEnabled,
    }

    //--------------------------------
    // Filter
    //--------------------------------

    public final PercentField ivRankMin = new PercentField.AsDecimal(this, Property.ivRankMin, Percent.ZERO);
    /**
     * With ivRankMin above, the default IV rank bounds run from Percent.ZERO to
     * Percent.ONE_HUNDRED, and both are stored through PercentField.AsDecimal.
     */
    public final PercentField ivRankMax = new PercentField.AsDecimal(this, Property.ivRankMax, Percent.ONE_HUNDRED);
    /**
     * Defaults to true, like ivGreaterThanHundred on the next line.
     */
    public final BooleanField ivLessThanZero = new BooleanField(this, Property.ivRankLessThanZero, true);
    public final BooleanField ivGreaterThanHundred = new BooleanField(this, Property.ivRankGreaterThanHundred, true);
    public final BooleanField showOnlyEarnings = new BooleanField(this, Property.showOnlyEarnings, false);
    public final BooleanField earningsInclusiveRange = new BooleanField(this, Property.earningsInclusiveRange, true);
    /**
     * The earnings window defaults to 0 through 120 days, with earningsInclusiveRange set to true.
     */
    public final IntegerField earningsLowerDays = new IntegerField(this, Property.earningsLowerDays, 0);
    public final IntegerField earningsUpperDays = new IntegerField(this, Property.earningsUpperDays, 120);
    /**
     * All four liquidity-rating flags default to true.
     */
    public final BooleanField includeLiquidityRating1 = new BooleanField(this, Property.includeLiquidityRating1, true);
    public final BooleanField includeLiquidityRating2 = new BooleanField(this, Property.includeLiquidityRating2, true);
    public final BooleanField includeLiquidityRating3 = new BooleanField(this, Property.includeLiquidityRating3, true);
    public final BooleanField includeLiquidityRating4 = new BooleanField(this, Property.includeLiquidityRating4, true);
    /**
     * Assigned in the constructor instead of inline because its default depends on the
     * DefaultWatchlist argument.
     */
    public final StringField lastWatchlistName;
    public final BooleanField hideEarnings = new BooleanField(this, Property.hideEarnings, false);
    public final BooleanField showOnlyDividends = new BooleanField(this, Property.showOnlyDividends, false);
    /**
     * Price bounds default to 0 and 500000.0 with stockPriceUnlimited true. Volume bounds follow
     * the same pattern at 0 and 1000000000.0 with stockVolumeUnlimited true.
     */
    public final DoubleField stockPriceMin = new DoubleField(this, Property.stockPriceMin, 0.0);
    public final DoubleField stockPriceMax = new DoubleField(this, Property.stockPriceMax, 500000.0);
    public final BooleanField stockPriceUnlimited = new BooleanField(this, Property.stockPriceUnlimited, true);
    public final DoubleField stockVolumeMin = new DoubleField(this, Property.stockVolumeMin, 0.0);
    public final DoubleField stockVolumeMax = new DoubleField(this, Property.stockVolumeMax, 1000000000.0);
    public final BooleanField stockVolumeUnlimited = new BooleanField(this, Property.stockVolumeUnlimited, true);

    //--------------------------------
    // Refresh
    //--------------------------------

    public final BooleanField autoRefreshEnabled = new BooleanField(this, Property.autoRefreshEnabled, false);

    /**
     * Java runs the super call first, then every inline field initializer of this class, then
     * lastWatchlistName, and only then removeForbiddenColumns. So the column list it edits is the
     * one the base class has already set up.
     */
    public WatchlistPreferences(NestedField parent, String name, DefaultWatchlist defaultWatchlist, WatchlistColumnType... defaultColumns) {
        super(parent, name, FixedWatchlistColumnType.values(), ALLOWED_COLUMNS, defaultColumns);
        this.lastWatchlistName = new StringField(this, Property.lastWatchlistName, defaultWatchlist.getWatchlistName());
        removeForbiddenColumns();
    }

    /**
     * Removes any FORBIDDEN_COLUMNS entries from the user's column list. removeAll returns true
     * only if at least one entry was removed, so the field is rewritten and the selected column
     * cleared only in that case. Example: a saved list of BID, X, ASK, where X is forbidden,
     * becomes BID, ASK; a list without forbidden entries is left untouched.
     */
    private void removeForbiddenColumns() {
        List<WatchlistColumnType> userSelectedColumns = getUserSelectedColumns();
        // removeAll changes userSelectedColumns itself. The setValue call below is what stores the
        // shortened list back into the field.
        boolean hasChanged = userSelectedColumns.removeAll(FORBIDDEN_COLUMNS);
        if (hasChanged) {
            userSelectedColumnsField().setValue(userSelectedColumns);
            setSelectedColumn(null);
        }
    }
}
