/*
 * Supplies OrderStatusPaginationManager objects to Dagger, wiring in a logger factory, a RunLoop,
 * an UnderlyingOrderStatusesManager, an OrderStatusService and a SelectedAccountsManager. Each of
 * the five dependencies is held as a Provider and resolved only when get is called, then handed to
 * newInstance, which calls the constructor in the same order. The static create method builds a
 * factory from providers, while newInstance lets callers construct from values they already hold.
 */
package tasty.ui.orderstatus;

import com.dough.trade.service.OrderStatusService;
import com.dough.ui.manager.SelectedAccountsManager;
import com.dough.util.DoughLoggerFactory;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import tasty.runloop.RunLoop;

/**
 * Unlike the Reusable tag on the manager factory, this scope metadata names no scope, and get
 * builds a fresh manager on every call.
 */
@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class OrderStatusPaginationManager_Factory implements Factory<OrderStatusPaginationManager> {
  private final Provider<DoughLoggerFactory> doughLoggerFactoryProvider;

  private final Provider<RunLoop> runLoopProvider;

  /**
   * Despite its field name, this supplies an UnderlyingOrderStatusesManager, which becomes the
   * third constructor argument.
   */
  private final Provider<UnderlyingOrderStatusesManager> orderStatusesManagerProvider;

  private final Provider<OrderStatusService> orderStatusServiceProvider;

  private final Provider<SelectedAccountsManager> selectedAccountsManagerProvider;

  public OrderStatusPaginationManager_Factory(
      Provider<DoughLoggerFactory> doughLoggerFactoryProvider, Provider<RunLoop> runLoopProvider,
      Provider<UnderlyingOrderStatusesManager> orderStatusesManagerProvider,
      Provider<OrderStatusService> orderStatusServiceProvider,
      Provider<SelectedAccountsManager> selectedAccountsManagerProvider) {
    this.doughLoggerFactoryProvider = doughLoggerFactoryProvider;
    this.runLoopProvider = runLoopProvider;
    this.orderStatusesManagerProvider = orderStatusesManagerProvider;
    this.orderStatusServiceProvider = orderStatusServiceProvider;
    this.selectedAccountsManagerProvider = selectedAccountsManagerProvider;
  }

  @Override
  public OrderStatusPaginationManager get() {
    // The five providers are resolved left to right on every call, so a provider that creates new
    // objects gives each manager its own dependencies.
    return newInstance(doughLoggerFactoryProvider.get(), runLoopProvider.get(), orderStatusesManagerProvider.get(), orderStatusServiceProvider.get(), selectedAccountsManagerProvider.get());
  }

  public static OrderStatusPaginationManager_Factory create(
      Provider<DoughLoggerFactory> doughLoggerFactoryProvider, Provider<RunLoop> runLoopProvider,
      Provider<UnderlyingOrderStatusesManager> orderStatusesManagerProvider,
      Provider<OrderStatusService> orderStatusServiceProvider,
      Provider<SelectedAccountsManager> selectedAccountsManagerProvider) {
    return new OrderStatusPaginationManager_Factory(doughLoggerFactoryProvider, runLoopProvider, orderStatusesManagerProvider, orderStatusServiceProvider, selectedAccountsManagerProvider);
  }

  public static OrderStatusPaginationManager newInstance(DoughLoggerFactory doughLoggerFactory,
      RunLoop runLoop, UnderlyingOrderStatusesManager orderStatusesManager,
      OrderStatusService orderStatusService, SelectedAccountsManager selectedAccountsManager) {
    // Values are passed to the constructor exactly as given, with no checks, so a null argument
    // reaches the manager unchanged.
    return new OrderStatusPaginationManager(doughLoggerFactory, runLoop, orderStatusesManager, orderStatusService, selectedAccountsManager);
  }
}
