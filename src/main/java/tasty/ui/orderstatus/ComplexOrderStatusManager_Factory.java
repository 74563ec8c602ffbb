/*
 * Dagger factory for ComplexOrderStatusManager and its single dependency, the complex order status
 * service. create wraps the provider, get resolves it and calls newInstance, and newInstance calls
 * the constructor.
 */
package tasty.ui.orderstatus;

import com.dough.trade.service.ComplexOrderStatusService;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata("dagger.Reusable")
@QualifierMetadata
@DaggerGenerated
public final class ComplexOrderStatusManager_Factory implements Factory<ComplexOrderStatusManager> {
  private final Provider<ComplexOrderStatusService> complexOrderStatusServiceProvider;

  public ComplexOrderStatusManager_Factory(
      Provider<ComplexOrderStatusService> complexOrderStatusServiceProvider) {
    this.complexOrderStatusServiceProvider = complexOrderStatusServiceProvider;
  }

  @Override
  public ComplexOrderStatusManager get() {
    // Each call builds a new manager, and with it a new empty cache, because the cache is created
    // in the manager's constructor.
    return newInstance(complexOrderStatusServiceProvider.get());
  }

  public static ComplexOrderStatusManager_Factory create(
      Provider<ComplexOrderStatusService> complexOrderStatusServiceProvider) {
    return new ComplexOrderStatusManager_Factory(complexOrderStatusServiceProvider);
  }

  public static ComplexOrderStatusManager newInstance(
      ComplexOrderStatusService complexOrderStatusService) {
    return new ComplexOrderStatusManager(complexOrderStatusService);
  }
}
