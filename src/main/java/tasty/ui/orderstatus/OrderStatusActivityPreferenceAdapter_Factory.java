/*
 * Dagger factory for OrderStatusActivityPreferenceAdapter. get pulls a RunLoop and an AppSession
 * from the two held providers and hands them to newInstance, which calls the constructor. The
 * empty ScopeMetadata marks it unscoped, so each get builds a new adapter with its own scheduled
 * save task.
 */
package tasty.ui.orderstatus;

import com.dough.net.AppSession;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import tasty.runloop.RunLoop;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class OrderStatusActivityPreferenceAdapter_Factory
    implements Factory<OrderStatusActivityPreferenceAdapter> {
  private final Provider<RunLoop> runLoopProvider;

  private final Provider<AppSession> appSessionProvider;

  public OrderStatusActivityPreferenceAdapter_Factory(
      Provider<RunLoop> runLoopProvider, Provider<AppSession> appSessionProvider) {
    this.runLoopProvider = runLoopProvider;
    this.appSessionProvider = appSessionProvider;
  }

  @Override
  public OrderStatusActivityPreferenceAdapter get() {
    // The providers are queried in the constructor's argument order, the run loop before the
    // session.
    return newInstance(runLoopProvider.get(), appSessionProvider.get());
  }

  public static OrderStatusActivityPreferenceAdapter_Factory create(
      Provider<RunLoop> runLoopProvider, Provider<AppSession> appSessionProvider) {
    return new OrderStatusActivityPreferenceAdapter_Factory(runLoopProvider, appSessionProvider);
  }

  public static OrderStatusActivityPreferenceAdapter newInstance(
      RunLoop runLoop, AppSession appSession) {
    return new OrderStatusActivityPreferenceAdapter(runLoop, appSession);
  }
}
