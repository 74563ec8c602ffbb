/*
 * Table row for a single position entry, which also serves as the row's statistics. The row's
 * identity rests on that entry alone: two rows for equal entries are equal whatever their quotes
 * or row manager, so collections can find or deduplicate rows by entry.
 */
package tasty.ui.position.model;

import com.dough.trade.model.Account;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.model.Quote;
import com.dough.trade.model.Security;
import com.dough.trade.model.UnderlyingQuote;

import tasty.ui.position.PositionTableRowManager;

public class PositionTablePositionRowEntry extends PositionTableRowEntry {

    private final PositionEntry positionEntry;

    public PositionTablePositionRowEntry(PositionTableRowManager rowManager,
                                         PositionEntry positionEntry,
                                         Quote quote,
                                         UnderlyingQuote underlyingQuote) {
        // The entry is passed both as the position entry and as the statistics object.
        super(positionEntry, rowManager, positionEntry, quote, underlyingQuote);
        this.positionEntry = positionEntry;
    }

    @Override
    public Security getSecurity() {
        if (null == positionEntry) return null;

        return positionEntry.getSecurity();
    }

    @Override
    public PositionEntry getPositionEntry() {
        return positionEntry;
    }

    @Override
    public Account getAccount() {
        return positionEntry.getAccount();
    }

    @Override
    public boolean equals(final Object other) {
        if (this == other) { return true; }
        if (!(other instanceof PositionTablePositionRowEntry)) { return false; }

        PositionTablePositionRowEntry that = (PositionTablePositionRowEntry)other;

        return positionEntry.equals(that.positionEntry);
    }

    @Override
    public int hashCode() {
        // Derived only from the entry's hash, which keeps it consistent with equals.
        return 31 * positionEntry.hashCode();
    }
}
