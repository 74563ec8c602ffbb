/*
 * Supplies OrderChainsPositionGroupManager objects to a Dagger object graph from eight dependency
 * providers. The constructor and create only store the providers, so no dependency is resolved
 * while the graph is being wired. Each get call asks every provider for a value in
 * constructor-parameter order and hands the results to newInstance, which calls the manager's
 * constructor. Whether those values are shared between managers depends on the providers, not on
 * this factory.
 */
package tasty.ui.orderchains;

import com.dough.trade.model.TradeSession;
import com.dough.tw.orderchain.OrderChainService;
import com.dough.tw.streamer.OrderChainMessageHandler;
import com.dough.ui.manager.AccountStatisticsUpdateManager;
import com.dough.ui.manager.SelectedAccountsManager;
import com.dough.util.DoughLoggerFactory;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import tasty.runloop.RunLoop;

/**
 * The Reusable scope lets the component cache and reuse a built manager, but this factory itself
 * keeps nothing, and each get call builds a new one.
 */
@ScopeMetadata("dagger.Reusable")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class OrderChainsPositionGroupManager_Factory implements Factory<OrderChainsPositionGroupManager> {
  // Providers are stored instead of values so that each dependency is resolved lazily, once per
  // get call, rather than when the factory is built.
  private final Provider<TradeSession> tradeSessionProvider;

  private final Provider<SelectedAccountsManager> selectedAccountsManagerProvider;

  private final Provider<OrderChainService> orderChainServiceProvider;

  private final Provider<OrderChainMessageHandler> orderChainMessageHandlerProvider;

  private final Provider<AccountStatisticsUpdateManager> accountStatisticsUpdateManagerProvider;

  private final Provider<OrderChainsStatisticsUpdater> orderChainsStatisticsUpdaterProvider;

  private final Provider<RunLoop> runLoopProvider;

  private final Provider<DoughLoggerFactory> loggerFactoryProvider;

  // Only assigns the fields, and no provider is invoked here, so building the factory never
  // triggers creation of trading, streaming or logging objects.
  public OrderChainsPositionGroupManager_Factory(Provider<TradeSession> tradeSessionProvider,
      Provider<SelectedAccountsManager> selectedAccountsManagerProvider,
      Provider<OrderChainService> orderChainServiceProvider,
      Provider<OrderChainMessageHandler> orderChainMessageHandlerProvider,
      Provider<AccountStatisticsUpdateManager> accountStatisticsUpdateManagerProvider,
      Provider<OrderChainsStatisticsUpdater> orderChainsStatisticsUpdaterProvider,
      Provider<RunLoop> runLoopProvider, Provider<DoughLoggerFactory> loggerFactoryProvider) {
    this.tradeSessionProvider = tradeSessionProvider;
    this.selectedAccountsManagerProvider = selectedAccountsManagerProvider;
    this.orderChainServiceProvider = orderChainServiceProvider;
    this.orderChainMessageHandlerProvider = orderChainMessageHandlerProvider;
    this.accountStatisticsUpdateManagerProvider = accountStatisticsUpdateManagerProvider;
    this.orderChainsStatisticsUpdaterProvider = orderChainsStatisticsUpdaterProvider;
    this.runLoopProvider = runLoopProvider;
    this.loggerFactoryProvider = loggerFactoryProvider;
  }

  @Override
  public OrderChainsPositionGroupManager get() {
    // Providers are called left to right, so if one throws, the later ones are never asked and no
    // manager is built; the argument order must match newInstance's parameter order exactly.
    return newInstance(tradeSessionProvider.get(), selectedAccountsManagerProvider.get(), orderChainServiceProvider.get(), orderChainMessageHandlerProvider.get(), accountStatisticsUpdateManagerProvider.get(), orderChainsStatisticsUpdaterProvider.get(), runLoopProvider.get(), loggerFactoryProvider.get());
  }

  // Static entry point that is the same as calling the constructor, used when the graph wires this
  // factory.
  public static OrderChainsPositionGroupManager_Factory create(
      Provider<TradeSession> tradeSessionProvider,
      Provider<SelectedAccountsManager> selectedAccountsManagerProvider,
      Provider<OrderChainService> orderChainServiceProvider,
      Provider<OrderChainMessageHandler> orderChainMessageHandlerProvider,
      Provider<AccountStatisticsUpdateManager> accountStatisticsUpdateManagerProvider,
      Provider<OrderChainsStatisticsUpdater> orderChainsStatisticsUpdaterProvider,
      Provider<RunLoop> runLoopProvider, Provider<DoughLoggerFactory> loggerFactoryProvider) {
    return new OrderChainsPositionGroupManager_Factory(tradeSessionProvider, selectedAccountsManagerProvider, orderChainServiceProvider, orderChainMessageHandlerProvider, accountStatisticsUpdateManagerProvider, orderChainsStatisticsUpdaterProvider, runLoopProvider, loggerFactoryProvider);
  }

  // Builds the manager directly from already-resolved values, with no providers involved, and is
  // the single place where the constructor is called.
  public static OrderChainsPositionGroupManager newInstance(TradeSession tradeSession,
      SelectedAccountsManager selectedAccountsManager, OrderChainService orderChainService,
      OrderChainMessageHandler orderChainMessageHandler,
      AccountStatisticsUpdateManager accountStatisticsUpdateManager,
      OrderChainsStatisticsUpdater orderChainsStatisticsUpdater, RunLoop runLoop,
      DoughLoggerFactory loggerFactory) {
    return new OrderChainsPositionGroupManager(tradeSession, selectedAccountsManager, orderChainService, orderChainMessageHandler, accountStatisticsUpdateManager, orderChainsStatisticsUpdater, runLoop, loggerFactory);
  }
}
