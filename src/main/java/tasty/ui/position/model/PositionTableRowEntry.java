/*
 * Abstract base for rows in a position table, adding a row manager to the base row. The manager,
 * not the row, owns the expansion state: isExpanded, expand and collapse forward to it. Every row
 * that shares a manager therefore expands and collapses together, and the inherited toggle flips
 * the manager's state.
 */
package tasty.ui.position.model;

import com.dough.trade.model.PositionEntry;
import com.dough.trade.model.Quote;
import com.dough.trade.model.UnderlyingQuote;
import com.dough.trade.position.BouleablePositionStatistics;

import jsinterop.annotations.JsProperty;

import tasty.ui.position.AbstractPositionTableRowManager;

public abstract class PositionTableRowEntry extends BasePositionRowEntry {

    private final AbstractPositionTableRowManager rowManager;

    public PositionTableRowEntry(PositionEntry positionEntry,
                                 AbstractPositionTableRowManager rowManager,
                                 BouleablePositionStatistics stats,
                                 Quote quote,
                                 UnderlyingQuote underlyingQuote) {
        super(positionEntry, stats, quote, underlyingQuote);
        this.rowManager = rowManager;
    }

    @JsProperty
    public AbstractPositionTableRowManager getRowManager() {
        return rowManager;
    }

    @Override
    public boolean isHeader() {
        return false;
    }

    @Override
    public boolean isExpanded() {
        return rowManager.isExpanded();
    }

    @Override
    public void expand() {
        rowManager.expand();
    }

    @Override
    public void collapse() {
        rowManager.collapse();
    }
}
