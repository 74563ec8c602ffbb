/*
 * Holds the state that position table row managers share: an expanded flag, a flag for whether
 * more than one account is present, and the row entries currently visible. Working-order rows and
 * statuses are left to subclasses. The constructor registers the expanded property with the sort
 * manager's sort updater, and tearDown removes it, so tearDown must be called to undo that
 * registration. Code in this package replaces the visible rows all at once through
 * setVisibleRowEntries.
 */
package tasty.ui.position;

import com.dough.boule.BouleArray;
import com.dough.boule.BouleBooleanProperty;
import com.dough.boule.BouleBooleanReadOnlyProperty;
import com.dough.boule.BouleObject;
import com.dough.boule.ReadOnlyProperty;
import com.dough.trade.model.OrderStatus;
import com.dough.util.UniqueArrayProxy;

import java.util.List;

import jsinterop.annotations.JsMethod;

import tasty.ui.position.model.PositionTableRowEntry;
import tasty.ui.position.model.WorkingOrderSummaryPositionTableRowEntry;

public abstract class AbstractPositionTableRowManager extends BouleObject {

    protected final PositionTableSortManager sortManager;

    private final BouleBooleanProperty hasMoreThanOneAccount =
            new BouleBooleanProperty(this, PositionTableRowManager.Property.hasMoreThanOneAccount);
    private final BouleBooleanProperty expanded =
            new BouleBooleanProperty(this, PositionTableRowManager.Property.expanded);

    private final UniqueArrayProxy<PositionTableRowEntry> visibleRowEntries = new UniqueArrayProxy<>();

    public AbstractPositionTableRowManager(PositionTableSortManager sortManager) {
        this.sortManager = sortManager;
        // The property is cast to the raw ReadOnlyProperty type to match what the sort updater's
        // on method accepts.
        sortManager.getSortUpdater().on((ReadOnlyProperty) expandedProperty());
    }

    @Override
    public void tearDown() {
        // This must pass the same property object that the constructor registered, so that exactly
        // that listener is removed.
        sortManager.getSortUpdater().off((ReadOnlyProperty) expandedProperty());
    }

    @JsMethod
    public BouleBooleanProperty expandedProperty() {
        return expanded;
    }

    public boolean isExpanded() {
        return expanded.getValue();
    }
    public void setExpanded(boolean expanded) {
        this.expanded.setValue(expanded);
    }
    public void expand() {
        setExpanded(true);
    }
    public void collapse() {
        setExpanded(false);
    }

    @JsMethod
    public BouleBooleanReadOnlyProperty hasMoreThanOneAccountProperty() {
        return hasMoreThanOneAccount;
    }

    public boolean hasMoreThanOneAccount() {
        return hasMoreThanOneAccount.getValue();
    }
    /**
     * Only subclasses can change this flag; outside code gets a read-only view through
     * hasMoreThanOneAccountProperty.
     */
    protected void setHasMoreThanOneAccount(boolean hasMoreThanOneAccount) {
        this.hasMoreThanOneAccount.setValue(hasMoreThanOneAccount);
    }

    public BouleArray<PositionTableRowEntry> getVisibleRowEntries() {
        return visibleRowEntries;
    }
    /**
     * This is package-private, and setAll replaces the whole contents rather than appending to
     * them.
     */
    void setVisibleRowEntries(List<PositionTableRowEntry> visibleRowEntries) {
        this.visibleRowEntries.setAll(visibleRowEntries);
    }

    public abstract BouleArray<WorkingOrderSummaryPositionTableRowEntry> getWorkingRowEntries();
    public abstract boolean hasWorkingRowEntries();
    public abstract BouleArray<OrderStatus> getWorkingOrderStatuses();
}
