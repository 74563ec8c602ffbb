/*
 * A Dagger factory for OrderEntryFocusManager over three providers. get() pulls the stock leg
 * helper, the order entry manager and the option chain state in that order and passes them to
 * newInstance, which calls the constructor. create builds the factory from the same three
 * providers. The Reusable scope recorded in ScopeMetadata is not applied inside this class. get()
 * builds a new manager on each call, and any reuse depends on how the component holds the factory.
 */
package tasty.ui.orderentry;

import com.dough.ui.orderEntry.manager.OrderEntryManager;
import com.dough.ui.orderEntry.manager.OrderEntryOptionChainState;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import tasty.ui.orderentry.util.StockLegHelper;

@ScopeMetadata("dagger.Reusable")
@QualifierMetadata
@DaggerGenerated
public final class OrderEntryFocusManager_Factory implements Factory<OrderEntryFocusManager> {
  private final Provider<StockLegHelper> stockLegHelperProvider;

  private final Provider<OrderEntryManager> orderEntryManagerProvider;

  private final Provider<OrderEntryOptionChainState> orderEntryOptionChainStateProvider;

  /**
   * Stores the providers without calling them, so no dependency is built until get() runs.
   */
  public OrderEntryFocusManager_Factory(
      Provider<StockLegHelper> stockLegHelperProvider,
      Provider<OrderEntryManager> orderEntryManagerProvider,
      Provider<OrderEntryOptionChainState> orderEntryOptionChainStateProvider) {
    this.stockLegHelperProvider = stockLegHelperProvider;
    this.orderEntryManagerProvider = orderEntryManagerProvider;
    this.orderEntryOptionChainStateProvider = orderEntryOptionChainStateProvider;
  }

  @Override
  public OrderEntryFocusManager get() {
    return newInstance(
        stockLegHelperProvider.get(),
        orderEntryManagerProvider.get(),
        orderEntryOptionChainStateProvider.get());
  }

  public static OrderEntryFocusManager_Factory create(
      Provider<StockLegHelper> stockLegHelperProvider,
      Provider<OrderEntryManager> orderEntryManagerProvider,
      Provider<OrderEntryOptionChainState> orderEntryOptionChainStateProvider) {
    return new OrderEntryFocusManager_Factory(
        stockLegHelperProvider, orderEntryManagerProvider, orderEntryOptionChainStateProvider);
  }

  /**
   * Can be called directly with ready dependencies. The argument order matches the manager's
   * constructor.
   */
  public static OrderEntryFocusManager newInstance(
      StockLegHelper stockLegHelper,
      OrderEntryManager orderEntryManager,
      OrderEntryOptionChainState orderEntryOptionChainState) {
    return new OrderEntryFocusManager(
        stockLegHelper, orderEntryManager, orderEntryOptionChainState);
  }
}
