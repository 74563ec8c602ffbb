/*
 * Declares the factory callers use to get a position row manager: they pass the group's unique
 * entries, its working-order statuses and the sort manager, and the remaining dependencies are
 * injected.
 */
package tasty.ui.position;

import com.dough.boule.BouleArray;
import com.dough.trade.model.OrderStatus;
import com.dough.ui.manager.UniquePositionEntries;

import dagger.assisted.AssistedFactory;

@AssistedFactory
public interface PositionTableRowManagerFactory {
    /**
     * Every call builds a separate manager that observes the given arrays until it is torn down.
     */
    public PositionTableRowManager create(UniquePositionEntries uniquePositionEntries,
                                          BouleArray<OrderStatus> workingOrderStatuses,
                                          final PositionTableSortManager sortManager);
}
