/*
 * Carries the outcome of order-chain grouping from the sorter to the row manager and header: the
 * rows to display, the position entries counted as visible, the groups that matched, and the
 * ungrouped remainder rows.
 */
package tasty.ui.position;

import androidx.annotation.NonNull;

import com.dough.trade.model.PositionEntry;
import com.dough.trade.model.PositionGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import tasty.ui.position.model.PositionTablePositionRowEntry;
import tasty.ui.position.model.PositionTableRowEntry;

class PositionTableSorterPositionGroupResult
{
    /**
     * The first two lists are mutable because the sorter appends closed positions to them, while
     * the group and ungrouped lists stay immutable and empty.
     */
    public static PositionTableSorterPositionGroupResult empty() {
        return new PositionTableSorterPositionGroupResult(
            new ArrayList<>(),
            new ArrayList<>(),
            Collections.emptyList(),
            Collections.emptyList()
        );
    }

    /**
     * Rows in display order: ungrouped rows, then each group header with its children, followed by
     * closed rows when the sorter appends them.
     */
    @NonNull final List<PositionTableRowEntry> filteredEntries;
    @NonNull final List<PositionEntry> visiblePositionEntries;
    @NonNull final List<PositionGroup> visibleGroups;
    @NonNull final List<PositionTablePositionRowEntry> ungroupedPositionEntries;

    PositionTableSorterPositionGroupResult(
        List<PositionTableRowEntry> filteredEntries,
        List<PositionEntry> visiblePositionEntries,
        List<PositionGroup> visibleGroups,
        List<PositionTablePositionRowEntry> ungroupedPositionEntries
    ) {
        // Only the row list is checked for null, and the other three lists are stored as given.
        this.filteredEntries = Objects.requireNonNull(filteredEntries);
        this.visiblePositionEntries = visiblePositionEntries;
        this.visibleGroups = visibleGroups;
        this.ungroupedPositionEntries = ungroupedPositionEntries;
    }
}
