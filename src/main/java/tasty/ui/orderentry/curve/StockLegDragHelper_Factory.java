/*
 * Dagger factory for StockLegDragHelper that holds a provider for each of the pricing state, the
 * ticks state and the order entry manager. Each get resolves all three providers anew and builds a
 * helper through newInstance. The factory keeps no built instance, so any reuse under the recorded
 * Reusable scope is left to the component. The static create wraps providers into a factory, and
 * newInstance builds a helper from resolved values.
 */
package tasty.ui.orderentry.curve;

import com.dough.ui.orderEntry.manager.OrderEntryManager;
import com.dough.ui.orderEntry.manager.OrderEntryPricingState;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata(
    value = "dagger.Reusable"
)
@QualifierMetadata
@DaggerGenerated
public final class StockLegDragHelper_Factory implements Factory<StockLegDragHelper> {
  private final Provider<OrderEntryPricingState> pricingStateProvider;

  private final Provider<CurveTicksState> curveTicksStateProvider;

  private final Provider<OrderEntryManager> orderEntryManagerProvider;

  public StockLegDragHelper_Factory(Provider<OrderEntryPricingState> pricingStateProvider,
      Provider<CurveTicksState> curveTicksStateProvider,
      Provider<OrderEntryManager> orderEntryManagerProvider) {
    this.pricingStateProvider = pricingStateProvider;
    this.curveTicksStateProvider = curveTicksStateProvider;
    this.orderEntryManagerProvider = orderEntryManagerProvider;
  }

  @Override
  public StockLegDragHelper get() {
    // Argument order follows the StockLegDragHelper constructor, which differs from the option
    // helper's: pricing state, ticks state, then manager.
    return newInstance(pricingStateProvider.get(), curveTicksStateProvider.get(), orderEntryManagerProvider.get());
  }

  public static StockLegDragHelper_Factory create(
      Provider<OrderEntryPricingState> pricingStateProvider,
      Provider<CurveTicksState> curveTicksStateProvider,
      Provider<OrderEntryManager> orderEntryManagerProvider) {
    return new StockLegDragHelper_Factory(pricingStateProvider, curveTicksStateProvider, orderEntryManagerProvider);
  }

  public static StockLegDragHelper newInstance(OrderEntryPricingState pricingState,
      CurveTicksState curveTicksState, OrderEntryManager orderEntryManager) {
    return new StockLegDragHelper(pricingState, curveTicksState, orderEntryManager);
  }
}
