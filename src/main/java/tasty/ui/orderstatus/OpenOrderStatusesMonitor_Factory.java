/*
 * Dagger factory that builds OpenOrderStatusesMonitor instances. Each get call pulls an
 * UnderlyingOrderStatusesManager from the held provider and passes it to newInstance, which runs
 * the constructor; create wraps a provider in a new factory.
 */
package tasty.ui.orderstatus;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

/**
 * Records the Reusable scope, so a component may hand back an already built monitor instead of
 * calling get for every request.
 */
@ScopeMetadata("dagger.Reusable")
@QualifierMetadata
@DaggerGenerated
public final class OpenOrderStatusesMonitor_Factory implements Factory<OpenOrderStatusesMonitor> {
  private final Provider<UnderlyingOrderStatusesManager> orderStatusesManagerProvider;

  public OpenOrderStatusesMonitor_Factory(
      Provider<UnderlyingOrderStatusesManager> orderStatusesManagerProvider) {
    this.orderStatusesManagerProvider = orderStatusesManagerProvider;
  }

  @Override
  public OpenOrderStatusesMonitor get() {
    return newInstance(orderStatusesManagerProvider.get());
  }

  public static OpenOrderStatusesMonitor_Factory create(
      Provider<UnderlyingOrderStatusesManager> orderStatusesManagerProvider) {
    return new OpenOrderStatusesMonitor_Factory(orderStatusesManagerProvider);
  }

  public static OpenOrderStatusesMonitor newInstance(
      UnderlyingOrderStatusesManager orderStatusesManager) {
    return new OpenOrderStatusesMonitor(orderStatusesManager);
  }
}
