/*
 * Builds OrderStatusManager objects for Dagger by resolving a RunLoop and an
 * OrderStatusPaginationManager from their providers on each get call and passing both to the
 * constructor. The static create method wraps given providers in a new factory, while newInstance
 * builds directly from values already in hand.
 */
package tasty.ui.orderstatus;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import tasty.runloop.RunLoop;

/**
 * Reusable is only recorded here as scope metadata; get itself caches nothing and builds a new
 * manager on every call.
 */
@ScopeMetadata("dagger.Reusable")
@QualifierMetadata
@DaggerGenerated
public final class OrderStatusManager_Factory implements Factory<OrderStatusManager> {
  private final Provider<RunLoop> runLoopProvider;

  private final Provider<OrderStatusPaginationManager> paginationManagerProvider;

  public OrderStatusManager_Factory(Provider<RunLoop> runLoopProvider,
      Provider<OrderStatusPaginationManager> paginationManagerProvider) {
    this.runLoopProvider = runLoopProvider;
    this.paginationManagerProvider = paginationManagerProvider;
  }

  @Override
  public OrderStatusManager get() {
    // Both providers are resolved again on each call, in constructor parameter order.
    return newInstance(runLoopProvider.get(), paginationManagerProvider.get());
  }

  public static OrderStatusManager_Factory create(Provider<RunLoop> runLoopProvider,
      Provider<OrderStatusPaginationManager> paginationManagerProvider) {
    return new OrderStatusManager_Factory(runLoopProvider, paginationManagerProvider);
  }

  public static OrderStatusManager newInstance(RunLoop runLoop,
      OrderStatusPaginationManager paginationManager) {
    return new OrderStatusManager(runLoop, paginationManager);
  }
}
