/*
 * Factory that creates `PositionTableSorterOrderChains` for the dependency injection graph,
 * supplying its group manager from a provider.
 */
package tasty.ui.position;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import tasty.ui.orderchains.OrderChainsPositionGroupManager;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class PositionTableSorterOrderChains_Factory implements Factory<PositionTableSorterOrderChains> {
  private final Provider<OrderChainsPositionGroupManager> orderChainsGroupManagerProvider;

  public PositionTableSorterOrderChains_Factory(
      Provider<OrderChainsPositionGroupManager> orderChainsGroupManagerProvider) {
    this.orderChainsGroupManagerProvider = orderChainsGroupManagerProvider;
  }

  @Override
  public PositionTableSorterOrderChains get() {
    // Asks the provider for a manager on every call, so each `get` builds a new sorter.
    return newInstance(orderChainsGroupManagerProvider.get());
  }

  public static PositionTableSorterOrderChains_Factory create(
      Provider<OrderChainsPositionGroupManager> orderChainsGroupManagerProvider) {
    return new PositionTableSorterOrderChains_Factory(orderChainsGroupManagerProvider);
  }

  /**
   * Builds a sorter directly from a manager that is already in hand, without going through a
   * provider.
   */
  public static PositionTableSorterOrderChains newInstance(
      OrderChainsPositionGroupManager orderChainsGroupManager) {
    return new PositionTableSorterOrderChains(orderChainsGroupManager);
  }
}
