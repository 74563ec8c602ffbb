/*
 * Dagger factory for OptionLegDragHelper that holds one provider per constructor dependency. Each
 * get resolves every provider anew and builds a helper through newInstance. The factory keeps no
 * built instance itself, so any reuse under the recorded Reusable scope is left to the component.
 * The static create wraps providers into a factory, and newInstance builds a helper directly from
 * resolved values.
 */
package tasty.ui.orderentry.curve;

import com.dough.ui.orderEntry.manager.OrderEntryManager;
import com.dough.ui.orderEntry.manager.OrderEntryOptionChainState;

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
public final class OptionLegDragHelper_Factory implements Factory<OptionLegDragHelper> {
  private final Provider<OrderEntryManager> orderEntryManagerProvider;

  private final Provider<OrderEntryOptionChainState> optionChainStateProvider;

  private final Provider<CurveTicksState> curveTicksStateProvider;

  public OptionLegDragHelper_Factory(Provider<OrderEntryManager> orderEntryManagerProvider,
      Provider<OrderEntryOptionChainState> optionChainStateProvider,
      Provider<CurveTicksState> curveTicksStateProvider) {
    this.orderEntryManagerProvider = orderEntryManagerProvider;
    this.optionChainStateProvider = optionChainStateProvider;
    this.curveTicksStateProvider = curveTicksStateProvider;
  }

  @Override
  public OptionLegDragHelper get() {
    // Argument order must match the OptionLegDragHelper constructor: manager, chain state, then
    // ticks state.
    return newInstance(orderEntryManagerProvider.get(), optionChainStateProvider.get(), curveTicksStateProvider.get());
  }

  public static OptionLegDragHelper_Factory create(
      Provider<OrderEntryManager> orderEntryManagerProvider,
      Provider<OrderEntryOptionChainState> optionChainStateProvider,
      Provider<CurveTicksState> curveTicksStateProvider) {
    return new OptionLegDragHelper_Factory(orderEntryManagerProvider, optionChainStateProvider, curveTicksStateProvider);
  }

  public static OptionLegDragHelper newInstance(OrderEntryManager orderEntryManager,
      OrderEntryOptionChainState optionChainState, CurveTicksState curveTicksState) {
    return new OptionLegDragHelper(orderEntryManager, optionChainState, curveTicksState);
  }
}
