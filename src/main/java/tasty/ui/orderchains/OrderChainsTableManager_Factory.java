/*
 * Constructs OrderChainsTableManager instances for dependency injection from seven providers:
 * selected accounts, statistics updating, the order chain service, order chain messages, column
 * text bundles, the run loop and logging. create wraps the providers in a factory, and get
 * resolves one value from each provider and passes them to newInstance. newInstance calls the
 * manager's constructor with the arguments in that same order.
 */
package tasty.ui.orderchains;

import com.dough.tw.orderchain.OrderChainService;
import com.dough.tw.streamer.OrderChainMessageHandler;
import com.dough.ui.manager.SelectedAccountsManager;
import com.dough.util.DoughLoggerFactory;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import tasty.runloop.RunLoop;
import tasty.ui.boule.table.BouleColumnTextBundleFactory;

/**
 * The Reusable scope is only recorded as metadata here; get itself keeps no cached instance and
 * constructs a new manager on every call.
 */
@ScopeMetadata("dagger.Reusable")
@QualifierMetadata
@DaggerGenerated
public final class OrderChainsTableManager_Factory implements Factory<OrderChainsTableManager> {
  /**
   * Providers are stored unresolved; none is asked for a value until get runs.
   */
  private final Provider<SelectedAccountsManager> selectedAccountsManagerProvider;

  private final Provider<OrderChainsStatisticsUpdater> orderChainsStatisticsUpdaterProvider;

  private final Provider<OrderChainService> orderChainServiceProvider;

  private final Provider<OrderChainMessageHandler> orderChainMessageHandlerProvider;

  private final Provider<BouleColumnTextBundleFactory> bouleColumnTextBundleFactoryProvider;

  private final Provider<RunLoop> runLoopProvider;

  private final Provider<DoughLoggerFactory> loggerFactoryProvider;

  /**
   * Stores the providers without calling them, so building the factory does not require any
   * dependency to be available yet.
   */
  public OrderChainsTableManager_Factory(
      Provider<SelectedAccountsManager> selectedAccountsManagerProvider,
      Provider<OrderChainsStatisticsUpdater> orderChainsStatisticsUpdaterProvider,
      Provider<OrderChainService> orderChainServiceProvider,
      Provider<OrderChainMessageHandler> orderChainMessageHandlerProvider,
      Provider<BouleColumnTextBundleFactory> bouleColumnTextBundleFactoryProvider,
      Provider<RunLoop> runLoopProvider,
      Provider<DoughLoggerFactory> loggerFactoryProvider) {
    this.selectedAccountsManagerProvider = selectedAccountsManagerProvider;
    this.orderChainsStatisticsUpdaterProvider = orderChainsStatisticsUpdaterProvider;
    this.orderChainServiceProvider = orderChainServiceProvider;
    this.orderChainMessageHandlerProvider = orderChainMessageHandlerProvider;
    this.bouleColumnTextBundleFactoryProvider = bouleColumnTextBundleFactoryProvider;
    this.runLoopProvider = runLoopProvider;
    this.loggerFactoryProvider = loggerFactoryProvider;
  }

  @Override
  public OrderChainsTableManager get() {
    return newInstance(selectedAccountsManagerProvider.get(), orderChainsStatisticsUpdaterProvider.get(), orderChainServiceProvider.get(), orderChainMessageHandlerProvider.get(), bouleColumnTextBundleFactoryProvider.get(), runLoopProvider.get(), loggerFactoryProvider.get());
  }

  /**
   * Static entry point equivalent to the constructor, returning a factory over the given
   * providers.
   */
  public static OrderChainsTableManager_Factory create(
      Provider<SelectedAccountsManager> selectedAccountsManagerProvider,
      Provider<OrderChainsStatisticsUpdater> orderChainsStatisticsUpdaterProvider,
      Provider<OrderChainService> orderChainServiceProvider,
      Provider<OrderChainMessageHandler> orderChainMessageHandlerProvider,
      Provider<BouleColumnTextBundleFactory> bouleColumnTextBundleFactoryProvider,
      Provider<RunLoop> runLoopProvider,
      Provider<DoughLoggerFactory> loggerFactoryProvider) {
    return new OrderChainsTableManager_Factory(selectedAccountsManagerProvider, orderChainsStatisticsUpdaterProvider, orderChainServiceProvider, orderChainMessageHandlerProvider, bouleColumnTextBundleFactoryProvider, runLoopProvider, loggerFactoryProvider);
  }

  /**
   * Builds a manager directly from already resolved dependencies, bypassing the providers; the
   * argument order must match the OrderChainsTableManager constructor, which takes them in this
   * same sequence.
   */
  public static OrderChainsTableManager newInstance(
      SelectedAccountsManager selectedAccountsManager,
      OrderChainsStatisticsUpdater orderChainsStatisticsUpdater, OrderChainService orderChainService,
      OrderChainMessageHandler orderChainMessageHandler,
      BouleColumnTextBundleFactory bouleColumnTextBundleFactory, RunLoop runLoop,
      DoughLoggerFactory loggerFactory) {
    return new OrderChainsTableManager(selectedAccountsManager, orderChainsStatisticsUpdater, orderChainService, orderChainMessageHandler, bouleColumnTextBundleFactory, runLoop, loggerFactory);
  }
}
