/*
 * Keeps a SummaryPositionStatistics current for a set of position entries, optionally joined by
 * fixed-income entries, by running a calculation on a run-loop interval. Each setter detaches the
 * shared updater from the old array, registers it on the new one and schedules a pass. A pass
 * (calculateStats) hands both arrays, the carried last price and the account statistics manager to
 * CalcStats, then stores the returned price for the next pass. Account-level summaries are read
 * straight from the AccountStatisticsUpdateManager. tearDown clears both arrays before tearing
 * down the updater.
 */
package tasty.ui.position;

import com.dough.boule.BouleArray;
import com.dough.boule.TearDownable;
import com.dough.runloop.RunLoopUpdater;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.position.SummaryAccountStatistics;
import com.dough.trade.position.SummaryPositionStatistics;
import com.dough.ui.manager.AccountStatisticsUpdateManager;

import tasty.runloop.RunLoop;

public class PositionDetailStatsUpdater implements TearDownable {

    /**
     * Period of the recurring calculation, handed to runLoop.interval in the constructor.
     */
    private static final long CALC_INTERVAL = 1000;
    private final SummaryPositionStatistics summaryPositionStatistics;
    private final AccountStatisticsUpdateManager accountStatisticsUpdateManager;
    private final RunLoopUpdater statsUpdater;
    private final boolean showDeltaEtfEquiv;
    /**
     * Last price carried from one calculation pass to the next. NaN means there is no previous
     * value, and each setter resets it to NaN so a new array does not start from the old array's
     * price.
     */
    private double previousLastPrice = Double.NaN;

    private BouleArray<PositionEntry> positionEntries;
    private BouleArray<PositionEntry> fixedIncomeEntries;

    public PositionDetailStatsUpdater(AccountStatisticsUpdateManager accountStatisticsUpdateManager, RunLoop runLoop) {
        this(accountStatisticsUpdateManager, runLoop, false);
    }

    public PositionDetailStatsUpdater(AccountStatisticsUpdateManager accountStatisticsUpdateManager, RunLoop runLoop, boolean showDeltaEtfEquiv) {
        this(accountStatisticsUpdateManager, runLoop, showDeltaEtfEquiv, false);
    }

    public PositionDetailStatsUpdater(AccountStatisticsUpdateManager accountStatisticsUpdateManager, RunLoop runLoop, boolean showDeltaEtfEquiv, boolean isTotals) {
        this.accountStatisticsUpdateManager = accountStatisticsUpdateManager;
        this.showDeltaEtfEquiv = showDeltaEtfEquiv;
        // Built with a null first argument and the isTotals flag. This single instance is refilled
        // by every CalcStats pass and returned as is by the getter.
        summaryPositionStatistics = new SummaryPositionStatistics(null, isTotals);
        // Wraps the interval task so one object can be registered on arrays, scheduled, cancelled
        // and torn down.
        statsUpdater = RunLoopUpdater.wrap(runLoop.interval(CALC_INTERVAL, this::calculateStats));
    }

    public void setPositionEntries(BouleArray<PositionEntry> positionEntries) {
        // Cancel any pending pass and unregister from the old array before replacing it, so the
        // updater is not left registered on an array this object no longer holds.
        if (null != this.positionEntries) {
            statsUpdater.cancel();
            statsUpdater.off(this.positionEntries);
        }
        this.positionEntries = positionEntries;
        previousLastPrice = Double.NaN;
        // Passing null leaves the updater unregistered and unscheduled for this array; tearDown
        // relies on that.
        if (null != this.positionEntries) {
            statsUpdater.on(positionEntries);
            statsUpdater.schedule();
        }
    }

    public void setFixedIncomeEntries(BouleArray<PositionEntry> fixedIncomeEntries) {
        // Same cancel, unregister, reset and reregister sequence as setPositionEntries, applied to
        // the fixed-income array. The cancel also drops a pass scheduled for the position entries.
        if (null != this.fixedIncomeEntries) {
            statsUpdater.cancel();
            statsUpdater.off(this.fixedIncomeEntries);
        }
        this.fixedIncomeEntries = fixedIncomeEntries;
        previousLastPrice = Double.NaN;
        if (null != this.fixedIncomeEntries) {
            statsUpdater.on(fixedIncomeEntries);
            statsUpdater.schedule();
        }
    }

    public SummaryPositionStatistics getSummaryPositionStatistics() {
        return summaryPositionStatistics;
    }

    public SummaryAccountStatistics getFocusedAccountsSummary() {
        return accountStatisticsUpdateManager.getFocusedAccountsSummary();
    }

    public SummaryAccountStatistics getIncludedAccountsSummary() {
        return accountStatisticsUpdateManager.getIncludedAccountsSummary();
    }

    public SummaryAccountStatistics getAllAccountsSummary() {
        return accountStatisticsUpdateManager.getAllAccountsSummary();
    }

    @Override
    public void tearDown() {
        // Clearing both arrays through the setters cancels pending work and unregisters from each
        // array before the updater itself is torn down.
        setPositionEntries(null);
        setFixedIncomeEntries(null);
        statsUpdater.tearDown();
    }

    private void calculateStats() {
        // Without fixed-income entries, update returns a pair whose first element is the new last
        // price. With them, updateWithFixedIncome returns that price directly. Either way the
        // result becomes the input of the next pass.
        previousLastPrice = fixedIncomeEntries == null ?
                CalcStats.update(previousLastPrice, positionEntries, summaryPositionStatistics, accountStatisticsUpdateManager, showDeltaEtfEquiv).getFirst() :
                CalcStats.updateWithFixedIncome(previousLastPrice, positionEntries, fixedIncomeEntries, summaryPositionStatistics, accountStatisticsUpdateManager, showDeltaEtfEquiv);
    }
}
