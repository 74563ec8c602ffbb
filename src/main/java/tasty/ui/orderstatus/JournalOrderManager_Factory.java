/*
 * Dagger factory for JournalOrderManager, supplying the run loop and the order status pagination
 * manager that its constructor forwards to the base manager. create wraps the two providers, get
 * resolves both and calls newInstance, and newInstance invokes the constructor.
 */
package tasty.ui.orderstatus;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import tasty.runloop.RunLoop;

@ScopeMetadata("dagger.Reusable")
@QualifierMetadata
@DaggerGenerated
public final class JournalOrderManager_Factory implements Factory<JournalOrderManager> {
  private final Provider<RunLoop> runLoopProvider;

  private final Provider<OrderStatusPaginationManager> paginationManagerProvider;

  public JournalOrderManager_Factory(Provider<RunLoop> runLoopProvider,
      Provider<OrderStatusPaginationManager> paginationManagerProvider) {
    this.runLoopProvider = runLoopProvider;
    this.paginationManagerProvider = paginationManagerProvider;
  }

  @Override
  public JournalOrderManager get() {
    // Each call builds a new manager with its own empty order status array, because the array is
    // created with each instance.
    return newInstance(runLoopProvider.get(), paginationManagerProvider.get());
  }

  public static JournalOrderManager_Factory create(Provider<RunLoop> runLoopProvider,
      Provider<OrderStatusPaginationManager> paginationManagerProvider) {
    return new JournalOrderManager_Factory(runLoopProvider, paginationManagerProvider);
  }

  public static JournalOrderManager newInstance(RunLoop runLoop,
      OrderStatusPaginationManager paginationManager) {
    return new JournalOrderManager(runLoop, paginationManager);
  }
}
