/*
 * Builds OrderChainsProfitabilityState instances for Dagger from providers of its seven
 * constructor dependencies. The providers are stored at construction and called only in get, one
 * value each per call, in the constructor's parameter order. @ScopeMetadata records the Reusable
 * scope, yet get makes a new state every time, so any sharing of instances is decided outside this
 * class.
 */
package tasty.ui.orderchains.profitability;

import com.dough.trade.model.TradeSession;
import com.dough.ui.orderEntry.MarketChangedTracker;
import com.dough.ui.orderEntry.StructureChangedTracker;
import com.dough.ui.orderEntry.manager.OrderEntryManager;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import tasty.runloop.RunLoop;
import tasty.ui.orderchains.OrderChainsPositionGroupManager;

@ScopeMetadata("dagger.Reusable")
@QualifierMetadata
@DaggerGenerated
public final class OrderChainsProfitabilityState_Factory
    implements Factory<OrderChainsProfitabilityState> {
  /**
   * The structure tracker passes through here only to be subscribed by the state's update loop;
   * the state does not keep it.
   */
  private final Provider<StructureChangedTracker> structureChangedTrackerProvider;

  private final Provider<MarketChangedTracker> marketChangedTrackerProvider;

  private final Provider<OrderChainsPositionGroupManager>
      orderChainsPositionGroupManagerProvider;

  private final Provider<RunLoop> runLoopProvider;

  private final Provider<OrderChainsProfitabilityCalculator>
      orderChainsProfitabilityCalculatorProvider;

  private final Provider<TradeSession> tradeSessionProvider;

  private final Provider<OrderEntryManager> orderEntryManagerProvider;

  /**
   * Stores each provider unopened; a provider that is broken fails only later, when get calls it.
   */
  public OrderChainsProfitabilityState_Factory(
      Provider<StructureChangedTracker> structureChangedTrackerProvider,
      Provider<MarketChangedTracker> marketChangedTrackerProvider,
      Provider<OrderChainsPositionGroupManager> orderChainsPositionGroupManagerProvider,
      Provider<RunLoop> runLoopProvider,
      Provider<OrderChainsProfitabilityCalculator> orderChainsProfitabilityCalculatorProvider,
      Provider<TradeSession> tradeSessionProvider,
      Provider<OrderEntryManager> orderEntryManagerProvider) {
    this.structureChangedTrackerProvider = structureChangedTrackerProvider;
    this.marketChangedTrackerProvider = marketChangedTrackerProvider;
    this.orderChainsPositionGroupManagerProvider = orderChainsPositionGroupManagerProvider;
    this.runLoopProvider = runLoopProvider;
    this.orderChainsProfitabilityCalculatorProvider = orderChainsProfitabilityCalculatorProvider;
    this.tradeSessionProvider = tradeSessionProvider;
    this.orderEntryManagerProvider = orderEntryManagerProvider;
  }

  /**
   * Each call builds a new state with its own update loop and observers, so a caller that keeps
   * calling get creates separate subscriptions for each instance.
   */
  @Override
  public OrderChainsProfitabilityState get() {
    return newInstance(
        structureChangedTrackerProvider.get(),
        marketChangedTrackerProvider.get(),
        orderChainsPositionGroupManagerProvider.get(),
        runLoopProvider.get(),
        orderChainsProfitabilityCalculatorProvider.get(),
        tradeSessionProvider.get(),
        orderEntryManagerProvider.get());
  }

  /**
   * Static entry point equal to calling the constructor; the argument order must match the
   * parameter list because several providers share only the Provider type, and any mix-up is
   * caught by the type checker only where the element types differ.
   */
  public static OrderChainsProfitabilityState_Factory create(
      Provider<StructureChangedTracker> structureChangedTrackerProvider,
      Provider<MarketChangedTracker> marketChangedTrackerProvider,
      Provider<OrderChainsPositionGroupManager> orderChainsPositionGroupManagerProvider,
      Provider<RunLoop> runLoopProvider,
      Provider<OrderChainsProfitabilityCalculator> orderChainsProfitabilityCalculatorProvider,
      Provider<TradeSession> tradeSessionProvider,
      Provider<OrderEntryManager> orderEntryManagerProvider) {
    return new OrderChainsProfitabilityState_Factory(
        structureChangedTrackerProvider,
        marketChangedTrackerProvider,
        orderChainsPositionGroupManagerProvider,
        runLoopProvider,
        orderChainsProfitabilityCalculatorProvider,
        tradeSessionProvider,
        orderEntryManagerProvider);
  }

  /**
   * Builds a state directly from ready dependencies without providers, so callers must pass all
   * seven values in the constructor's order.
   */
  public static OrderChainsProfitabilityState newInstance(StructureChangedTracker structureChangedTracker, MarketChangedTracker marketChangedTracker, OrderChainsPositionGroupManager orderChainsPositionGroupManager, RunLoop runLoop, OrderChainsProfitabilityCalculator orderChainsProfitabilityCalculator, TradeSession tradeSession, OrderEntryManager orderEntryManager) {
    return new OrderChainsProfitabilityState(
        structureChangedTracker,
        marketChangedTracker,
        orderChainsPositionGroupManager,
        runLoop,
        orderChainsProfitabilityCalculator,
        tradeSession,
        orderEntryManager);
  }
}
