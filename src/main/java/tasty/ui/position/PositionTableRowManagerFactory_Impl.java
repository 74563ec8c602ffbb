/*
 * Implements the row manager factory by forwarding the three caller-supplied arguments to the
 * delegate factory, which adds the injected services.
 */
package tasty.ui.position;

import com.dough.boule.BouleArray;
import com.dough.trade.model.OrderStatus;
import com.dough.ui.manager.UniquePositionEntries;

import dagger.internal.DaggerGenerated;
import dagger.internal.InstanceFactory;

import javax.inject.Provider;

@DaggerGenerated
public final class PositionTableRowManagerFactory_Impl implements PositionTableRowManagerFactory {
  private final PositionTableRowManager_Factory delegateFactory;

  PositionTableRowManagerFactory_Impl(PositionTableRowManager_Factory delegateFactory) {
    this.delegateFactory = delegateFactory;
  }

  @Override
  public PositionTableRowManager create(UniquePositionEntries uniquePositionEntries,
      BouleArray<OrderStatus> workingOrderStatuses, PositionTableSortManager sortManager) {
    // Argument order must match the delegate's get, which in turn matches the manager's
    // constructor.
    return delegateFactory.get(uniquePositionEntries, workingOrderStatuses, sortManager);
  }

  /**
   * Wraps one instance in a provider, so every get on it yields this same factory object.
   */
  public static Provider<PositionTableRowManagerFactory> create(
      PositionTableRowManager_Factory delegateFactory) {
    return InstanceFactory.create(new PositionTableRowManagerFactory_Impl(delegateFactory));
  }
}
