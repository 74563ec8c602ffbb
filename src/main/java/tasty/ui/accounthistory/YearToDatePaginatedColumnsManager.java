/*
 * Configures the column manager for the year-to-date position statistics table. The symbol column
 * is fixed, and six gain, commission and fee columns form the initial user-selected set. Dagger
 * provides it as a reusable binding through its generated factory. Loading columns from stored
 * preferences is not supported: that method throws instead.
 */
package tasty.ui.accounthistory;

import com.dough.boule.TearDownable;
import com.dough.trade.position.BouleablePositionStatistics;

import dagger.Reusable;

import javax.inject.Inject;

import tasty.runloop.RunLoop;
import tasty.ui.boule.table.BouleColumnMetaFactory;
import tasty.ui.boule.table.BouleColumnTextBundleFactory;
import tasty.ui.boule.table.BoulePaginatedColumnBasePreferences;
import tasty.ui.boule.table.BoulePaginatedColumnsManager;
import tasty.ui.boule.table.FixedYearToDateColumnType;
import tasty.ui.boule.table.YearToDateColumnType;

@Reusable
public class YearToDatePaginatedColumnsManager extends BoulePaginatedColumnsManager<BouleablePositionStatistics, FixedYearToDateColumnType, YearToDateColumnType> {

    @Inject
    public YearToDatePaginatedColumnsManager(
            RunLoop runLoop,
            BouleColumnMetaFactory bouleColumnMetaFactory,
            BouleColumnTextBundleFactory bouleColumnTextBundleFactory) {

        super(runLoop, bouleColumnMetaFactory, bouleColumnTextBundleFactory);
        // Columns are set after the super constructor has received the run loop and the meta and
        // text factories that the base class holds.
        setFixedColumnTypes(FixedYearToDateColumnType.SYMBOL);
        // The order given here is the initial column order: realized gain, unrealized year gain,
        // year gain, commissions, fees, then year gain with fees.
        setUserSelectedColumnTypes(
                YearToDateColumnType.REALIZED_GAIN,
                YearToDateColumnType.UNREALIZED_YEAR_GAIN,
                YearToDateColumnType.YEAR_GAIN,
                YearToDateColumnType.COMMISSIONS,
                YearToDateColumnType.FEES,
                YearToDateColumnType.YEAR_GAIN_WITH_FEES
        );
    }

    @Override
    public TearDownable loadAndBindToPreference(BoulePaginatedColumnBasePreferences<BouleablePositionStatistics, FixedYearToDateColumnType, YearToDateColumnType> preferences) {
        // Any call throws UnsupportedOperationException, so callers must not bind this manager to
        // preferences.
        throw new UnsupportedOperationException();
    }
}
