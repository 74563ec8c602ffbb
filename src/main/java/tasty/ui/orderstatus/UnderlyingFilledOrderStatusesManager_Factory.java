/*
 * Dagger factory that builds an UnderlyingFilledOrderStatusesManager from an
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
public final class UnderlyingFilledOrderStatusesManager_Factory implements Factory<UnderlyingFilledOrderStatusesManager> {
  private final Provider<UnderlyingOrderStatusesManager> orderStatusesManagerProvider;

  private final Provider<RunLoop> runLoopProvider;

  public UnderlyingFilledOrderStatusesManager_Factory(
      Provider<UnderlyingOrderStatusesManager> orderStatusesManagerProvider,
      Provider<RunLoop> runLoopProvider) {
    this.orderStatusesManagerProvider = orderStatusesManagerProvider;
    this.runLoopProvider = runLoopProvider;
  }

  @Override
  public UnderlyingFilledOrderStatusesManager get() {
    // No instance is cached here; each get reads both Providers and constructs a new manager.
    return newInstance(orderStatusesManagerProvider.get(), runLoopProvider.get());
  }

  // Only wraps the providers; nothing is resolved until get is called.
  public static UnderlyingFilledOrderStatusesManager_Factory create(
      Provider<UnderlyingOrderStatusesManager> orderStatusesManagerProvider,
      Provider<RunLoop> runLoopProvider) {
    return new UnderlyingFilledOrderStatusesManager_Factory(orderStatusesManagerProvider, runLoopProvider);
  }

  // Constructs directly from already-resolved dependencies; get delegates here.
  public static UnderlyingFilledOrderStatusesManager newInstance(
      UnderlyingOrderStatusesManager orderStatusesManager, RunLoop runLoop) {
    return new UnderlyingFilledOrderStatusesManager(orderStatusesManager, runLoop);
  }
}
