/*
 * Dagger Factory for MiniOrderStatusRowManager. get() resolves the RunLoop and pagination manager
 * providers on every call and builds a new instance through newInstance. create only stores the
 * providers.
 */
package tasty.ui.orderstatus;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import tasty.runloop.RunLoop;

/**
 * Records the Reusable scope of the target class. This factory itself never caches.
 */
@ScopeMetadata("dagger.Reusable")
@QualifierMetadata
@DaggerGenerated
public final class MiniOrderStatusRowManager_Factory implements Factory<MiniOrderStatusRowManager> {
  private final Provider<RunLoop> runLoopProvider;

  private final Provider<OrderStatusPaginationManager> paginationManagerProvider;

  public MiniOrderStatusRowManager_Factory(Provider<RunLoop> runLoopProvider,
      Provider<OrderStatusPaginationManager> paginationManagerProvider) {
    this.runLoopProvider = runLoopProvider;
    this.paginationManagerProvider = paginationManagerProvider;
  }

  /**
   * Each call resolves both providers again and returns a new manager.
   */
  @Override
  public MiniOrderStatusRowManager get() {
    return newInstance(runLoopProvider.get(), paginationManagerProvider.get());
  }

  public static MiniOrderStatusRowManager_Factory create(Provider<RunLoop> runLoopProvider,
      Provider<OrderStatusPaginationManager> paginationManagerProvider) {
    return new MiniOrderStatusRowManager_Factory(runLoopProvider, paginationManagerProvider);
  }

  public static MiniOrderStatusRowManager newInstance(RunLoop runLoop,
      OrderStatusPaginationManager paginationManager) {
    return new MiniOrderStatusRowManager(runLoop, paginationManager);
  }
}
