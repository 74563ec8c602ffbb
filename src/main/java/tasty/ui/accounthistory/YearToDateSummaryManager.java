/*
 * Keeps a year-to-date summary and a list of underlying position statistics in step with the trade
 * session's current account. Two run-loop updaters drive the work. One copies totals into a single
 * summary object when the selection changes or when the unrealized year gain of the account totals
 * changes. The other refreshes the underlyings list, throttled, when the current account's
 * underlying positions change. An account observer moves that subscription from the old account to
 * the new one and clears the selection.
 */
package tasty.ui.accounthistory;

import com.dough.boule.BouleArray;
import com.dough.boule.ChangeEvent;
import com.dough.boule.Observer;
import com.dough.boule.TearDownable;
import com.dough.runloop.RunLoopUpdater;
import com.dough.trade.model.Account;
import com.dough.trade.model.TradeSession;
import com.dough.trade.position.BouleablePositionStatistics;
import com.dough.trade.position.PositionStatistics;
import com.dough.trade.position.SummaryPositionStatistics;
import com.dough.util.ArrayProxy;

import dagger.Reusable;

import javax.inject.Inject;

import tasty.runloop.RunLoop;

@Reusable
public class YearToDateSummaryManager implements TearDownable {

    /**
     * This single output object is overwritten field by field and never replaced, so callers
     * holding the result of getSummaryPositionStatistics keep seeing current values.
     */
    private final SummaryPositionStatistics summaryPositionStatistics = new SummaryPositionStatistics(null);

    private final SelectedYearToDateSummaryManager selectedSummariesManager;
    private final YearToDateStatisticsUpdater accountYearToDateStatisticsUpdater;

    protected final TradeSession tradeSession;

    private final RunLoopUpdater summaryTotalsUpdater, positionUpdater;

    private final Observer<ChangeEvent> accountObserver = event -> handleAccountEvent(event);

    private final BouleArray<BouleablePositionStatistics> filteredPositionStatistics = new ArrayProxy<>();
    private final BouleArray<BouleablePositionStatistics> underlyings = new ArrayProxy<>();

    @Inject
    public YearToDateSummaryManager(
            RunLoop runLoop,
            SelectedYearToDateSummaryManager selectedSummariesManager,
            TradeSession tradeSession) {

        this.selectedSummariesManager = selectedSummariesManager;

        // The statistics updater computes its totals from filteredPositionStatistics, which this
        // class never fills itself. Other package code reaches that list through
        // getFilteredPositionStatistics.
        accountYearToDateStatisticsUpdater = new YearToDateStatisticsUpdater(filteredPositionStatistics, runLoop);
        this.tradeSession = tradeSession;

        summaryTotalsUpdater = RunLoopUpdater.wrap(runLoop.scheduleOnce(this::updateSummaryTotals))
                .on(selectedSummariesManager.getSelectedItems())
                .on(accountYearToDateStatisticsUpdater.getTotals(), PositionStatistics.Property.unrealizedYearGain);

        // Throttling with 33L lets a burst of position changes lead to fewer underlyings
        // refreshes.
        positionUpdater = RunLoopUpdater.wrap(runLoop.throttle(33L, this::handlePositionUpdate));
        tradeSession.addObserver(TradeSession.Property.currentAccount, accountObserver);
        // The observer only reacts to later account changes, so an account that is already current
        // is subscribed and loaded here.
        if (tradeSession.getCurrentAccount() != null) {
            positionUpdater.on((BouleArray) tradeSession.getCurrentAccount().getUnderlyingPositionsMap());
            positionUpdater.schedule();
        }
        // Scheduling at construction fills the summary before any selection or totals change
        // occurs.
        summaryTotalsUpdater.schedule();
    }

    private void updateSummaryTotals() {
        // With nothing selected the summary shows the account totals; once items are selected it
        // shows only their totals.
        if (selectedSummariesManager.isEmpty()) {
            updateSummaryPositionStatistics(accountYearToDateStatisticsUpdater.getTotals());
        } else {
            updateSummaryPositionStatistics(selectedSummariesManager.getTotals());
        }
    }

    private void handleAccountEvent(ChangeEvent changeEvent) {
        selectedSummariesManager.clear();
        // The pending refresh is cancelled before the subscription moves from the old account's
        // positions to the new one's. The refresh is then rescheduled. If the new account is null,
        // that refresh leaves underlyings as they were.
        positionUpdater.cancel();
        Object oldValue = changeEvent.getOldValue();

        if (oldValue != null) {
            positionUpdater.off((BouleArray) ((Account) oldValue).getUnderlyingPositionsMap());
        }
        Object newValue = changeEvent.getNewValue();

        if (newValue != null) {
            positionUpdater.on((BouleArray) ((Account) newValue).getUnderlyingPositionsMap());
        }
        positionUpdater.schedule();
    }

    /**
     * Six values are copied: realized gain, unrealized year gain, year gain, commissions, fees and
     * year gain with fees.
     */
    private void updateSummaryPositionStatistics(BouleablePositionStatistics positionStatistics) {
        summaryPositionStatistics.setRealizedGain(positionStatistics.getRealizedGain());
        summaryPositionStatistics.setUnrealizedYearGain(positionStatistics.getUnrealizedYearGain());
        summaryPositionStatistics.setYearGain(positionStatistics.getYearGain());
        summaryPositionStatistics.setCommissions(positionStatistics.getCommissions());
        summaryPositionStatistics.setFees(positionStatistics.getFees());
        summaryPositionStatistics.setYearGainWithFees(positionStatistics.getYearGainWithFees());
    }

    private void handlePositionUpdate() {
        Account account = tradeSession.getCurrentAccount();

        // With no current account the previous contents of underlyings are kept rather than
        // cleared.
        if (account != null) {
            underlyings.setAll(account.getUnderlyingPositionsMap().values());
        }
    }

    public BouleArray<BouleablePositionStatistics> getUnderlyings() {
        return underlyings;
    }

    BouleArray<BouleablePositionStatistics> getFilteredPositionStatistics() {
        return filteredPositionStatistics;
    }

    public SelectedYearToDateSummaryManager getSelectedSummariesManager() {
        return selectedSummariesManager;
    }

    public BouleablePositionStatistics getSummaryPositionStatistics() {
        return summaryPositionStatistics;
    }

    @Override
    public void tearDown() {
        positionUpdater.tearDown();
        summaryTotalsUpdater.tearDown();
        accountYearToDateStatisticsUpdater.tearDown();
    }
}
