/*
 * Dagger factory that builds PositionIndicatorsHelper from three providers. get pulls a value from
 * each provider on every call and passes them to newInstance, which calls the injected
 * constructor. create is the static entry point for building the factory itself.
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
public final class PositionIndicatorsHelper_Factory implements Factory<PositionIndicatorsHelper> {
  /**
   * Providers are stored without being resolved; no dependency is fetched until get runs.
   */
  private final Provider<RunLoop> runLoopProvider;

  private final Provider<UnderlyingPositionEntriesMapManager> underlyingPositionEntriesMapManagerProvider;

  private final Provider<UnderlyingWorkingOrderStatusesManager> underlyingWorkingOrderStatusesManagerProvider;

  public PositionIndicatorsHelper_Factory(Provider<RunLoop> runLoopProvider,
      Provider<UnderlyingPositionEntriesMapManager> underlyingPositionEntriesMapManagerProvider,
      Provider<UnderlyingWorkingOrderStatusesManager> underlyingWorkingOrderStatusesManagerProvider) {
    this.runLoopProvider = runLoopProvider;
    this.underlyingPositionEntriesMapManagerProvider = underlyingPositionEntriesMapManagerProvider;
    this.underlyingWorkingOrderStatusesManagerProvider = underlyingWorkingOrderStatusesManagerProvider;
  }

  @Override
  public PositionIndicatorsHelper get() {
    // Every call asks each provider again, so whether dependencies are shared between instances
    // depends on the providers, not on this factory.
    return newInstance(runLoopProvider.get(), underlyingPositionEntriesMapManagerProvider.get(), underlyingWorkingOrderStatusesManagerProvider.get());
  }

  public static PositionIndicatorsHelper_Factory create(Provider<RunLoop> runLoopProvider,
      Provider<UnderlyingPositionEntriesMapManager> underlyingPositionEntriesMapManagerProvider,
      Provider<UnderlyingWorkingOrderStatusesManager> underlyingWorkingOrderStatusesManagerProvider) {
    return new PositionIndicatorsHelper_Factory(runLoopProvider, underlyingPositionEntriesMapManagerProvider, underlyingWorkingOrderStatusesManagerProvider);
  }

  /**
   * Static construction path that takes dependencies already resolved instead of providers.
   */
  public static PositionIndicatorsHelper newInstance(RunLoop runLoop,
      UnderlyingPositionEntriesMapManager underlyingPositionEntriesMapManager,
      UnderlyingWorkingOrderStatusesManager underlyingWorkingOrderStatusesManager) {
    return new PositionIndicatorsHelper(runLoop, underlyingPositionEntriesMapManager, underlyingWorkingOrderStatusesManager);
  }
}
