/*
 * Dagger factory that builds OrderStatusStateChangedEventer from a RunLoop provider. get resolves
 * the run loop and hands it to newInstance. create only wraps the provider.
 */
package tasty.ui.orderstatus;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import tasty.runloop.RunLoop;

/**
 * The recorded scope is dagger.Reusable, matching how the eventer is declared for injection.
 */
@ScopeMetadata("dagger.Reusable")
@QualifierMetadata
@DaggerGenerated
public final class OrderStatusStateChangedEventer_Factory implements Factory<OrderStatusStateChangedEventer> {
  private final Provider<RunLoop> runLoopProvider;

  public OrderStatusStateChangedEventer_Factory(Provider<RunLoop> runLoopProvider) {
    this.runLoopProvider = runLoopProvider;
  }

  @Override
  public OrderStatusStateChangedEventer get() {
    return newInstance(runLoopProvider.get());
  }

  public static OrderStatusStateChangedEventer_Factory create(
      Provider<RunLoop> runLoopProvider) {
    return new OrderStatusStateChangedEventer_Factory(runLoopProvider);
  }

  public static OrderStatusStateChangedEventer newInstance(RunLoop runLoop) {
    return new OrderStatusStateChangedEventer(runLoop);
  }
}
