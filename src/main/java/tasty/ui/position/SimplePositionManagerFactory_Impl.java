/*
 * Implements SimplePositionManagerFactory by passing each create call, with its arguments
 * unchanged, to SimplePositionManager_Factory, which adds the injected services.
 */
package tasty.ui.position;

import com.dough.boule.BouleArray;
import com.dough.trade.model.OrderStatus;
import com.dough.trade.model.PositionEntry;

import dagger.internal.DaggerGenerated;
import dagger.internal.InstanceFactory;

import javax.inject.Provider;

import tasty.ui.boule.table.BoulePaginatedColumnsManager;
import tasty.ui.boule.table.FixedPositionColumnType;
import tasty.ui.boule.table.PositionRowColumnType;
import tasty.ui.position.model.BasePositionRowEntry;

@DaggerGenerated
public final class SimplePositionManagerFactory_Impl implements SimplePositionManagerFactory {
  private final SimplePositionManager_Factory delegateFactory;

  SimplePositionManagerFactory_Impl(SimplePositionManager_Factory delegateFactory) {
    this.delegateFactory = delegateFactory;
  }

  @Override
  public SimplePositionManager create(
      BoulePaginatedColumnsManager<BasePositionRowEntry, FixedPositionColumnType, PositionRowColumnType> columnsManager,
      BouleArray<PositionEntry> positionEntries, BouleArray<OrderStatus> orderStatuses,
      boolean withTotalsRow) {
    // The delegate builds a new manager on every call, so each create gets its own listeners and
    // rows.
    return delegateFactory.get(columnsManager, positionEntries, orderStatuses, withTotalsRow);
  }

  public static Provider<SimplePositionManagerFactory> create(
      SimplePositionManager_Factory delegateFactory) {
    // Wraps one impl in an InstanceFactory, so this provider hands back that same impl every time
    // while managers are still built per call.
    return InstanceFactory.create(new SimplePositionManagerFactory_Impl(delegateFactory));
  }
}
