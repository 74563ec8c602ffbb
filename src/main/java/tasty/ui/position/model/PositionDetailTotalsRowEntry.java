/*
 * Totals row for a detail view whose account information follows an observable array of position
 * entries. setPositionEntries moves the run-loop updater's subscription from the old array to the
 * new one and schedules it. The scheduled task then caches the first entry's account and passes
 * the entries to the base class, which rebuilds its accounts list and multiple-accounts flag.
 */
package tasty.ui.position.model;

import com.dough.boule.BouleArray;
import com.dough.runloop.RunLoopUpdater;
import com.dough.trade.model.Account;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.position.BouleablePositionStatistics;

import java.util.Collections;

import tasty.runloop.RunLoop;

public class PositionDetailTotalsRowEntry extends BasePositionRowEntry {

    private final RunLoopUpdater accountUpdater;
    private Account account;
    private BouleArray<PositionEntry> positionEntries;

    public PositionDetailTotalsRowEntry(BouleablePositionStatistics positionStatistics, RunLoop runLoop) {
        super(null, positionStatistics, null, null);
        accountUpdater = RunLoopUpdater.wrap(runLoop.scheduleOnce(() -> {
            // A null or empty array leaves the cached account null and gives the base class an
            // empty list.
            PositionEntry positionEntry = positionEntries != null ? positionEntries.getFirstObject() : null;
            account = null != positionEntry ? positionEntry.getAccount() : null;
            // Calling through super reaches the base class's Collection overload, which rebuilds
            // the accounts property.
            super.setPositionEntries(null == positionEntries ? Collections.emptyList() : positionEntries);
        }));
    }

    public void setPositionEntries(BouleArray<PositionEntry> positionEntries) {
        if (null != this.positionEntries) {
            accountUpdater.off(this.positionEntries);
        }
        this.positionEntries = positionEntries;
        if (null != this.positionEntries) {
            accountUpdater.on(positionEntries);
        }
        // Scheduled explicitly so the new array is processed even if it never fires a change.
        accountUpdater.schedule();
    }

    public BouleArray<PositionEntry> getPositionEntries() {
        return positionEntries;
    }

    @Override
    public Account getAccount() {
        return account;
    }
}
