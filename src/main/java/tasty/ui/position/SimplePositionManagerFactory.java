/*
 * Assisted factory through which callers create a SimplePositionManager by supplying the columns
 * manager, the position and order status lists and the totals row flag. Dagger injects the other
 * services the manager needs.
 */
package tasty.ui.position;

import com.dough.boule.BouleArray;
import com.dough.trade.model.OrderStatus;
import com.dough.trade.model.PositionEntry;

import dagger.assisted.AssistedFactory;

import tasty.ui.boule.table.BoulePaginatedColumnsManager;
import tasty.ui.boule.table.FixedPositionColumnType;
import tasty.ui.boule.table.PositionRowColumnType;
import tasty.ui.position.model.BasePositionRowEntry;

@AssistedFactory
public interface SimplePositionManagerFactory {
    SimplePositionManager create(
            BoulePaginatedColumnsManager<BasePositionRowEntry, FixedPositionColumnType, PositionRowColumnType> columnsManager,
            BouleArray<PositionEntry> positionEntries,
            BouleArray<OrderStatus> orderStatuses,
            boolean withTotalsRow
    );
}
