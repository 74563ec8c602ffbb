/*
 * Keeps a sorted view of a source BouleArray in step with a sort state. The constructor registers
 * one throttled updater on every sort-state property and, when a source exists, on the source too.
 * It then schedules an initial run. Each run builds a comparator from the selected column and
 * direction and replaces sortedEntries wholesale.
 */
package tasty.ui.boule.table;

import com.dough.boule.BouleArray;
import com.dough.boule.Bouleable;
import com.dough.model.SortDirection;
import com.dough.runloop.RunLoopUpdater;
import com.dough.util.ArrayProxy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import tasty.common.util.ComparatorUtil;
import tasty.runloop.RunLoop;

public class BouleTableSortManager<T extends Bouleable> {
    private final BouleTableSortState<T> sortState;
    protected final RunLoopUpdater sortUpdater;
    protected final BouleArray<? extends T> sourceEntries;
    protected final BouleArray<T> sortedEntries;

    public BouleTableSortManager(
            RunLoop runLoop,
            BouleTableSortState<T> sortState,
            BouleArray<? extends T> sourceEntries)
    {
        this.sourceEntries = sourceEntries;
        this.sortState = sortState;
        this.sortedEntries = new ArrayProxy<>();

        // Changes to any sort-state property or to the source go through runLoop.throttle with the
        // value 33. A burst of changes therefore leads to throttled sortEntries runs rather than
        // one sort per change.
        this.sortUpdater = RunLoopUpdater.wrap(runLoop.throttle(33L, this::sortEntries))
                .on(sortState, BouleTableSortState.Property.values());

        // With a null source, nothing is observed and no initial sort is scheduled. sortEntries
        // also returns early in that case.
        if (null != sourceEntries) {
            this.sortUpdater.on(sourceEntries);
            this.sortUpdater.schedule();
        }
    }

    protected void cancel() {
        this.sortUpdater.cancel();
    }

    protected Comparator<? super T> getComparator() {
        BouleColumnType<T> column = this.sortState.getSelectedColumn();
        SortDirection sortDirection = this.sortState.getSortDirection();

        // A missing column or direction yields null, which sortEntries treats as "keep source
        // order".
        if (column != null && sortDirection != null) {
            Comparator<? super T> comparator = column.getComparator();

            if (null == comparator) {
                return null;
            }

            // Only DESC reverses the column comparator. Any other direction uses it unchanged.
            if (SortDirection.DESC == sortDirection) {
                return ComparatorUtil.reversed(comparator);
            }

            return comparator;
        }

        return null;
    }

    protected void sortEntries() {
        if (this.sourceEntries == null) {
            return;
        }

        Comparator<? super T> comparator = this.getComparator();

        if (comparator == null) {
            // Without a comparator, the view mirrors the source in its current order.
            this.sortedEntries.setAll(this.sourceEntries);
            return;
        }

        // Sorting a copy leaves the source untouched. Collections.sort is stable, so rows that
        // compare equal keep their source order.
        List<T> copy = new ArrayList<>(this.sourceEntries);
        Collections.sort(copy, comparator);
        this.sortedEntries.setAll(copy);
    }

    // region Property accessors

    public BouleArray<T> getSortedEntries() {
        return this.sortedEntries;
    }

    public BouleTableSortState<T> getSortState() {
        return this.sortState;
    }

    public BouleArray<? extends T> getSourceEntries() {
        return sourceEntries;
    }

    public void scheduleUpdate() {
        // Uses the same throttled updater, so a manual request merges with any pending automatic
        // one.
        this.sortUpdater.schedule();
    }

    public RunLoopUpdater getSortUpdater() {
        return this.sortUpdater;
    }

    // endregion
}
