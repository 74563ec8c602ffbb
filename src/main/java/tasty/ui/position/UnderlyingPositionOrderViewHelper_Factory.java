/*
 * Builds UnderlyingPositionOrderViewHelper from a RunLoop provider and an
 * UnderlyingWorkingOrderStatusesManager provider. get() pulls a value from each provider on every
 * call and hands them to newInstance, which calls the injected constructor directly, so each get()
 * returns a new helper. create only wraps the two providers.
 */
package tasty.ui.position;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import tasty.runloop.RunLoop;
import tasty.ui.orderstatus.UnderlyingWorkingOrderStatusesManager;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class UnderlyingPositionOrderViewHelper_Factory implements Factory<UnderlyingPositionOrderViewHelper> {
  private final Provider<RunLoop> runLoopProvider;

  private final Provider<UnderlyingWorkingOrderStatusesManager> underlyingWorkingOrderStatusesManagerProvider;

  public UnderlyingPositionOrderViewHelper_Factory(Provider<RunLoop> runLoopProvider,
      Provider<UnderlyingWorkingOrderStatusesManager> underlyingWorkingOrderStatusesManagerProvider) {
    this.runLoopProvider = runLoopProvider;
    this.underlyingWorkingOrderStatusesManagerProvider = underlyingWorkingOrderStatusesManagerProvider;
  }

  @Override
  public UnderlyingPositionOrderViewHelper get() {
    // Providers are read at call time, not when the factory is built.
    return newInstance(runLoopProvider.get(), underlyingWorkingOrderStatusesManagerProvider.get());
  }

  public static  UnderlyingPositionOrderViewHelper_Factory create(
      Provider<RunLoop> runLoopProvider,
      Provider<UnderlyingWorkingOrderStatusesManager> underlyingWorkingOrderStatusesManagerProvider) {
    return new  UnderlyingPositionOrderViewHelper_Factory(runLoopProvider, underlyingWorkingOrderStatusesManagerProvider);
  }

  public static UnderlyingPositionOrderViewHelper newInstance(RunLoop runLoop,
      UnderlyingWorkingOrderStatusesManager underlyingWorkingOrderStatusesManager) {
    return new UnderlyingPositionOrderViewHelper(runLoop, underlyingWorkingOrderStatusesManager);
  }
}
