/*
 * Row for a position group nested under a row manager's header. It takes the header's underlying
 * security and quotes, uses the group as its statistics, and collects child position rows. Callers
 * add children with addChildEntry, which records each entry in the child list, the entry list and
 * the unique-entries set, and then call sortChildEntries to order them. Sorting also picks the
 * first child's entry as the sort target, which this row then reports as its position entry and
 * security. Before any sort, those fall back to the inherited values.
 */
package tasty.ui.position.model;

import com.dough.trade.model.Account;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.model.PositionEntryDelegated;
import com.dough.trade.model.PositionGroup;
import com.dough.trade.model.Security;
import com.dough.ui.manager.UniquePositionEntries;
import com.dough.util.SortUtil;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import jsinterop.annotations.JsProperty;

import tasty.common.util.CollectionUtil;
import tasty.ui.position.PositionTableRowManager;

public class PositionTableGroupHeaderRowEntry extends PositionTableUniqueRowEntry {

    private final List<PositionTablePositionRowEntry> childEntries = new ArrayList<>();
    private final List<PositionEntry> positionEntries = new ArrayList<>();

    private final PositionGroup positionGroup;

    private PositionEntry sortTarget;

    public PositionTableGroupHeaderRowEntry(PositionTableRowManager rowManager,
                                            PositionGroup positionGroup) {
        super(rowManager,
                new UniquePositionEntries(rowManager.getHeader().getUnderlyingSecurity()),
                positionGroup,
                rowManager.getHeader().getQuote(),
                rowManager.getHeader().getUnderlyingQuote());
        this.positionGroup = positionGroup;

        // Groups with at least one entry get the secondary highlight; a null or empty group stays
        // unhighlighted.
        setHighlightType(null != positionGroup && !positionGroup.getEntries().isEmpty() ? HighlightType.SECONDARY : HighlightType.NONE );
    }

    /**
     * Returns the live list, so callers see later additions and the current sort order.
     */
    public List<PositionTablePositionRowEntry> getChildEntries() {
        return childEntries;
    }

    public void addChildEntry(PositionEntryDelegated positionEntry,
                              PositionTableRowEntry filteredEntry) {
        positionEntries.add(positionEntry);
        // The child row reuses the quotes of the filtered row it came from rather than the
        // header's quotes.
        childEntries.add(new PositionTablePositionRowEntry(getRowManager(),
                                                           positionEntry,
                                                           filteredEntry.getQuote(),
                                                           filteredEntry.getUnderlyingQuote()));
        getUniquePositionEntries().add(positionEntry);
    }

    public void sortChildEntries(Comparator<? super BasePositionRowEntry> comparator) {
        SortUtil.sort(childEntries, comparator);

        // An empty child list leaves the sort target null.
        PositionTableRowEntry first = CollectionUtil.getFirst(childEntries);
        sortTarget = null == first ? null : first.getPositionEntry();
    }

    @Override
    public boolean isHeader() {
        // Reports false even though the inherited unique-row behaviour reports true.
        return false;
    }

    @JsProperty
    public PositionGroup getPositionGroup() {
        return positionGroup;
    }

    @Override
    public PositionEntry getPositionEntry() {
        return sortTarget;
    }

    @Override
    public Security getSecurity() {
        // Before sorting, this is the underlying security taken from the unique entries.
        return null == sortTarget ? super.getSecurity() : sortTarget.getSecurity();
    }

    @Override
    public Account getAccount() {
        PositionGroup positionGroup = getPositionGroup();
        if (positionGroup == null) {
            return null;
        }

        // Takes the account of the group's first entry; a null or empty group yields null.
        return positionGroup.getEntries()
                .stream()
                .map(PositionEntry::getAccount)
                .findFirst()
                .orElse(null);
    }
}
