/*
 * Dagger factory that builds StockLegHelper from three providers. create wraps the providers in a
 * factory, get pulls one value from each provider and passes them to newInstance, and newInstance
 * calls the constructor directly. The scope metadata records the Reusable scope declared on
 * StockLegHelper.
 */
package tasty.ui.orderentry.util;

import com.dough.ui.orderEntry.manager.OrderEntryLoadingState;
import com.dough.ui.orderEntry.manager.OrderEntryManager;
import com.dough.ui.orderEntry.manager.OrderEntryPricingState;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata("dagger.Reusable")
@QualifierMetadata
@DaggerGenerated
public final class StockLegHelper_Factory implements Factory<StockLegHelper> {
  private final Provider<OrderEntryManager> orderEntryManagerProvider;

  private final Provider<OrderEntryPricingState> pricingStateProvider;

  private final Provider<OrderEntryLoadingState> loadingStateProvider;

  public StockLegHelper_Factory(Provider<OrderEntryManager> orderEntryManagerProvider,
      Provider<OrderEntryPricingState> pricingStateProvider,
      Provider<OrderEntryLoadingState> loadingStateProvider) {
    this.orderEntryManagerProvider = orderEntryManagerProvider;
    this.pricingStateProvider = pricingStateProvider;
    this.loadingStateProvider = loadingStateProvider;
  }

  @Override
  public StockLegHelper get() {
    // Each call asks every provider again and constructs a new helper; any reuse under the
    // Reusable scope comes from the component, not from this method.
    return newInstance(orderEntryManagerProvider.get(), pricingStateProvider.get(), loadingStateProvider.get());
  }

  public static StockLegHelper_Factory create(Provider<OrderEntryManager> orderEntryManagerProvider,
      Provider<OrderEntryPricingState> pricingStateProvider,
      Provider<OrderEntryLoadingState> loadingStateProvider) {
    return new StockLegHelper_Factory(orderEntryManagerProvider, pricingStateProvider, loadingStateProvider);
  }

  /**
   * The argument order must match the StockLegHelper constructor: manager, pricing state, loading
   * state.
   */
  public static StockLegHelper newInstance(OrderEntryManager orderEntryManager,
      OrderEntryPricingState pricingState, OrderEntryLoadingState loadingState) {
    return new StockLegHelper(orderEntryManager, pricingState, loadingState);
  }
}
