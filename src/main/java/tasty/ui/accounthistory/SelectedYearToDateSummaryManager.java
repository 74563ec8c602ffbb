/*
 * Tracks selected position statistics and their totals. The constructor hands the inherited
 * selectedItems to a YearToDateStatisticsUpdater that runs on the RunLoop, and getTotals returns
 * that updater's current totals.
 */
package tasty.ui.accounthistory;

import com.dough.trade.position.BouleablePositionStatistics;

import dagger.Reusable;

import javax.inject.Inject;

import tasty.runloop.RunLoop;

@Reusable
public class SelectedYearToDateSummaryManager extends SelectedManager<BouleablePositionStatistics> {

    private final YearToDateStatisticsUpdater statisticsUpdater;

    @Inject
    public SelectedYearToDateSummaryManager(RunLoop runLoop) {
        super();
        this.statisticsUpdater = new YearToDateStatisticsUpdater(selectedItems, runLoop);
    }

    public BouleablePositionStatistics getTotals() {
        return statisticsUpdater.getTotals();
    }

}
