/*
 * Summary row for a set of unique position entries under a row manager. It has summary statistics
 * and the given quotes but no position entry of its own. It reports itself as a header, takes its
 * security from the unique entries' underlying security, and finds its account by looking through
 * the manager's visible rows.
 */
package tasty.ui.position.model;

import com.dough.trade.model.Account;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.model.Quote;
import com.dough.trade.model.Security;
import com.dough.trade.model.UnderlyingQuote;
import com.dough.trade.position.BouleablePositionStatistics;
import com.dough.ui.manager.UniquePositionEntries;

import tasty.ui.position.PositionTableRowManager;

public class PositionTableUniqueRowEntry extends PositionTableRowEntry {

    private final UniquePositionEntries uniquePositionEntries;

    public PositionTableUniqueRowEntry(PositionTableRowManager rowManager,
                                       UniquePositionEntries uniquePositionEntries,
                                       BouleablePositionStatistics summaryPositionStatistics,
                                       Quote quote,
                                       UnderlyingQuote underlyingQuote) {
        super(null, rowManager, summaryPositionStatistics, quote, underlyingQuote);
        this.uniquePositionEntries = uniquePositionEntries;
    }

    @Override
    public Security getSecurity() {
        if (null == uniquePositionEntries) return null;

        return uniquePositionEntries.getUnderlyingSecurity();
    }

    @Override
    public PositionEntry getPositionEntry() {
        return null;
    }

    @Override
    public boolean isHeader() {
        return true;
    }

    @Override
    public Account getAccount() {
        return getRowManager().getVisibleRowEntries()
                              .stream()
                              .filter(row -> !(row instanceof PositionTableUniqueRowEntry))
                              .findFirst()
                              .map(BasePositionRowEntry::getAccount)
                              .orElse(null);
    }

    public UniquePositionEntries getUniquePositionEntries() {
        return uniquePositionEntries;
    }

    @Override
    public PositionTableRowManager getRowManager() {
        // The cast holds because the constructor only accepts a PositionTableRowManager.
        return (PositionTableRowManager) super.getRowManager();
    }
}
