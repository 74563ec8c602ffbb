/*
 * Builds OrderChainsProfitabilityManager instances for Dagger from providers of its three
 * dependencies. @ScopeMetadata records the Reusable scope, but get itself constructs a new manager
 * on every call, so any reuse of instances happens outside this class.
 */
package tasty.ui.orderchains.profitability;

import com.dough.ui.orderEntry.manager.OrderEntryStatisticsState;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import tasty.runloop.RunLoop;

@ScopeMetadata("dagger.Reusable")
@QualifierMetadata
@DaggerGenerated
public final class OrderChainsProfitabilityManager_Factory
    implements Factory<OrderChainsProfitabilityManager> {
  private final Provider<OrderEntryStatisticsState> statisticsStateProvider;

  private final Provider<OrderChainsProfitabilityState> profitabilityStateProvider;

  private final Provider<RunLoop> runLoopProvider;

  public OrderChainsProfitabilityManager_Factory(
      Provider<OrderEntryStatisticsState> statisticsStateProvider,
      Provider<OrderChainsProfitabilityState> profitabilityStateProvider,
      Provider<RunLoop> runLoopProvider) {
    this.statisticsStateProvider = statisticsStateProvider;
    this.profitabilityStateProvider = profitabilityStateProvider;
    this.runLoopProvider = runLoopProvider;
  }

  /**
   * Pulls one value from each provider per call and passes them in constructor order.
   */
  @Override
  public OrderChainsProfitabilityManager get() {
    return newInstance(
        statisticsStateProvider.get(), profitabilityStateProvider.get(), runLoopProvider.get());
  }

  /**
   * Keeps the providers without calling them; nothing is resolved until get runs.
   */
  public static OrderChainsProfitabilityManager_Factory create(
      Provider<OrderEntryStatisticsState> statisticsStateProvider,
      Provider<OrderChainsProfitabilityState> profitabilityStateProvider,
      Provider<RunLoop> runLoopProvider) {
    return new OrderChainsProfitabilityManager_Factory(statisticsStateProvider, profitabilityStateProvider, runLoopProvider);
  }

  /**
   * Calls the constructor directly, skipping the providers, so callers must supply all three
   * dependencies themselves.
   */
  public static OrderChainsProfitabilityManager newInstance(OrderEntryStatisticsState statisticsState, OrderChainsProfitabilityState profitabilityState, RunLoop runLoop) {
    return new OrderChainsProfitabilityManager(statisticsState, profitabilityState, runLoop);
  }
}
