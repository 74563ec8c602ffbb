/*
 * Holds a category's position entries, working-order rows and working-order statuses in three
 * observable arrays, and keeps the inherited multi-account flag in step with the position entries.
 * The constructor ties a debounced run-loop updater to positionEntries and schedules it once, so
 * the flag is set before any change arrives. getAccount combines that flag with the arrays to pick
 * a single account or null.
 */
package tasty.ui.position;

import com.dough.boule.BouleArray;
import com.dough.runloop.RunLoopUpdater;
import com.dough.trade.model.Account;
import com.dough.trade.model.OrderStatus;
import com.dough.trade.model.PositionEntry;
import com.dough.util.ArrayProxy;

import dagger.assisted.Assisted;
import dagger.assisted.AssistedInject;

import java.util.Set;
import java.util.stream.Collectors;

import tasty.common.util.CollectionUtil;
import tasty.runloop.LoopRunnable;
import tasty.runloop.RunLoop;
import tasty.ui.position.model.WorkingOrderSummaryPositionTableRowEntry;

public class PositionTableCategoryRowManager extends AbstractPositionTableRowManager {

    private final BouleArray<PositionEntry> positionEntries = new ArrayProxy<>();
    private final BouleArray<WorkingOrderSummaryPositionTableRowEntry> workingRowEntries = new ArrayProxy<>();
    private final BouleArray<OrderStatus> workingOrderStatuses = new ArrayProxy<>();
    private final LoopRunnable onPositionEntriesUpdater;

    @AssistedInject
    public PositionTableCategoryRowManager(@Assisted PositionTableSortManager sortManager,
                                           RunLoop runLoop) {
        super(sortManager);
        // The 33 debounce folds a burst of changes to positionEntries into one recount.
        onPositionEntriesUpdater = RunLoopUpdater.wrap(runLoop.debounce(33L,
                        this::onPositionEntries))
                .on(positionEntries);
        onPositionEntriesUpdater.schedule();
    }

    /**
     * Counts distinct accounts through a set, so equality is by equals and hashCode: entries in
     * accounts A, A and B give a set of two and the flag becomes true, while an empty array gives
     * false.
     */
    private void onPositionEntries() {
        // 'has more than one account' logic
        final Set<Account> accounts = getPositionEntries().stream()
                .map(e -> e.getAccount())
                .collect(Collectors.toSet());
        setHasMoreThanOneAccount(accounts.size() > 1);
    }

    BouleArray<PositionEntry> getPositionEntries() {
        return positionEntries;
    }

    /**
     * Null when the flag reports several accounts or when both arrays are empty; otherwise the
     * first position's account is preferred over the first working row's. The flag reflects
     * position entries only and trails their changes by the debounce.
     */
    public Account getAccount() {
        if (hasMoreThanOneAccount())
            return null;

        if (CollectionUtil.isPresent(positionEntries))
            return positionEntries.getFirstObject().getAccount();
        if (CollectionUtil.isPresent(workingRowEntries))
            return workingRowEntries.getFirstObject().getAccount();
        return null;
    }

    @Override
    public BouleArray<WorkingOrderSummaryPositionTableRowEntry> getWorkingRowEntries() {
        return workingRowEntries;
    }

    @Override
    public boolean hasWorkingRowEntries() {
        // Answers from the order statuses, not from workingRowEntries.
        return !workingOrderStatuses.isEmpty();
    }

    @Override
    public BouleArray<OrderStatus> getWorkingOrderStatuses() {
        return workingOrderStatuses;
    }

}
