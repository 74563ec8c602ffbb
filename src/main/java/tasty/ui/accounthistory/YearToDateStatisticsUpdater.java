/*
 * Keeps one summary row in step with a live array of per-position year-to-date statistics. An
 * array observer is notified of additions and removals. It subscribes the totals updater to each
 * added item's unrealized year gain, unsubscribes removed items, and schedules a recompute. Each
 * recompute clears the shared summary object and sums six figures again over the whole array.
 * Callers read the summary through getTotals and must call tearDown to stop both the updater and
 * the observer.
 */
package tasty.ui.accounthistory;

import com.dough.boule.BouleArray;
import com.dough.boule.TearDownable;
import com.dough.boule.util.BouleArrayObserver;
import com.dough.runloop.RunLoopUpdater;
import com.dough.trade.position.BouleablePositionStatistics;
import com.dough.trade.position.PositionStatistics;
import com.dough.trade.position.SummaryPositionStatistics;

import java.util.List;

import tasty.runloop.RunLoop;

public class YearToDateStatisticsUpdater implements TearDownable {

    private final BouleArray<BouleablePositionStatistics> positionStatistics;
    /**
     * Created once and mutated in place, so anyone holding the object from getTotals sees new sums
     * without fetching it again.
     */
    private final BouleablePositionStatistics totals = new SummaryPositionStatistics(null);

    private final BouleArrayObserver.Callback<BouleablePositionStatistics> positionStatisticsArrayCallback = new BouleArrayObserver.Callback<BouleablePositionStatistics>() {
        @Override
        public void removedItems(List<BouleablePositionStatistics> removedItems, int previousSize, int newSize) {
            // Among item properties, only unrealizedYearGain is registered. A change to another
            // summed figure of an item already in the array does not by itself schedule a
            // recompute.
            totalsUpdater.off(removedItems, PositionStatistics.Property.unrealizedYearGain);
            totalsUpdater.schedule();
        }

        @Override
        public void addedItems(List<BouleablePositionStatistics> addedItems, int previousSize, int newSize) {
            totalsUpdater.on(addedItems, PositionStatistics.Property.unrealizedYearGain);
            totalsUpdater.schedule();
        }
    };

    private final BouleArrayObserver<BouleablePositionStatistics> positionStatisticsArrayObserver = new BouleArrayObserver<>(positionStatisticsArrayCallback);
    private final RunLoopUpdater totalsUpdater;

    public YearToDateStatisticsUpdater(BouleArray<BouleablePositionStatistics> positionStatistics, RunLoop runLoop) {
        this.positionStatistics = positionStatistics;
        positionStatisticsArrayObserver.setSource(positionStatistics);
        // The throttle merges bursts of array and property changes into fewer calls to
        // adjustTotals. The explicit schedule then computes the first totals even if no callback
        // fires.
        totalsUpdater = RunLoopUpdater.wrap(runLoop.throttle(33L, this::adjustTotals));
        totalsUpdater.schedule();
    }

    /**
     * Recomputes from scratch instead of applying deltas, so removals need no subtraction, and an
     * empty array leaves every total at its cleared value. Each figure is folded with adjust: for
     * two entries a and b, realized gain becomes cleared.adjust(a).adjust(b).
     */
    private void adjustTotals() {
        // The cast holds because the totals field is initialised with a SummaryPositionStatistics
        // and never reassigned.
        SummaryPositionStatistics totals = (SummaryPositionStatistics) getTotals();
        totals.clear();
        for (BouleablePositionStatistics entry : positionStatistics) {
            totals.setRealizedGain(totals.getRealizedGain().adjust(entry.getRealizedGain()));
            totals.setUnrealizedYearGain(totals.getUnrealizedYearGain().adjust(entry.getUnrealizedYearGain()));
            totals.setYearGain(totals.getYearGain().adjust(entry.getYearGain()));
            totals.setCommissions(totals.getCommissions().adjust(entry.getCommissions()));
            totals.setFees(totals.getFees().adjust(entry.getFees()));
            totals.setYearGainWithFees(totals.getYearGainWithFees().adjust(entry.getYearGainWithFees()));
        }
    }

    public BouleablePositionStatistics getTotals() {
        return totals;
    }

    public BouleArray<BouleablePositionStatistics> getPositionStatistics() {
        return positionStatistics;
    }

    @Override
    public void tearDown() {
        // Both must be torn down to release the throttled updater's subscriptions on items and the
        // observer's hold on the source array.
        totalsUpdater.tearDown();
        positionStatisticsArrayObserver.tearDown();
    }
}
