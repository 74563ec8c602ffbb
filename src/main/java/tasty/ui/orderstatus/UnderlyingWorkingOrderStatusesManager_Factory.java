/*
 * Dagger factory that builds an UnderlyingWorkingOrderStatusesManager from an
 * UnderlyingOrderStatusesManager and a RunLoop, each taken from its own Provider.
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
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class UnderlyingWorkingOrderStatusesManager_Factory implements Factory<UnderlyingWorkingOrderStatusesManager> {
  private final Provider<UnderlyingOrderStatusesManager> orderStatusesManagerProvider;

  private final Provider<RunLoop> runLoopProvider;

  public UnderlyingWorkingOrderStatusesManager_Factory(
      Provider<UnderlyingOrderStatusesManager> orderStatusesManagerProvider,
      Provider<RunLoop> runLoopProvider) {
    this.orderStatusesManagerProvider = orderStatusesManagerProvider;
    this.runLoopProvider = runLoopProvider;
  }

  @Override
  public UnderlyingWorkingOrderStatusesManager get() {
    // No instance is cached here; each get reads both Providers and constructs a new manager.
    return newInstance(orderStatusesManagerProvider.get(), runLoopProvider.get());
  }

  // Only wraps the providers; nothing is resolved until get is called.
  public static UnderlyingWorkingOrderStatusesManager_Factory create(
      Provider<UnderlyingOrderStatusesManager> orderStatusesManagerProvider,
      Provider<RunLoop> runLoopProvider) {
    return new UnderlyingWorkingOrderStatusesManager_Factory(orderStatusesManagerProvider, runLoopProvider);
  }

  // Constructs directly from already-resolved dependencies; get delegates here.
  public static UnderlyingWorkingOrderStatusesManager newInstance(
      UnderlyingOrderStatusesManager orderStatusesManager, RunLoop runLoop) {
    return new UnderlyingWorkingOrderStatusesManager(orderStatusesManager, runLoop);
  }
}
