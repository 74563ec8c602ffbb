/*
 * Header row for a category of positions, carrying a display name and statistics but no position
 * entry or quotes. Its multiple-accounts flag is bound to the row manager's property and its
 * account comes from the manager, so both track the category rather than any single entry.
 */
package tasty.ui.position.model;

import com.dough.trade.model.Account;
import com.dough.trade.position.BouleablePositionStatistics;

import jsinterop.annotations.JsProperty;

import tasty.ui.position.PositionTableCategoryRowManager;

public class PositionTableCategoryHeaderRowEntry extends PositionTableRowEntry {

    private final String name;

    private Account account = null;

    public PositionTableCategoryHeaderRowEntry(String name,
                                               BouleablePositionStatistics statistics,
                                               PositionTableCategoryRowManager rowManager) {
        super(null, rowManager, statistics, null, null);

        this.name = name;

        representsMultipleAccountsProperty().bind(rowManager.hasMoreThanOneAccountProperty());
    }

    @JsProperty
    public String getName() {
        return name;
    }

    @Override
    public boolean isHeader() {
        return true;
    }

    @Override
    public Account getAccount() {
        // The cast holds because the constructor only accepts a PositionTableCategoryRowManager.
        return ((PositionTableCategoryRowManager) getRowManager()).getAccount();
    }
}
