/*
 * Dagger factory that builds a PositionPaginatedColumnsManager from three providers: create stores
 * them, get resolves them in order, and newInstance passes the results to the constructor. The
 * scope metadata is empty, so no scope is recorded and each get yields a separate manager that
 * runs its own column sort.
 */
package tasty.ui.position;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import tasty.runloop.RunLoop;
import tasty.ui.boule.table.BouleColumnMetaFactory;
import tasty.ui.boule.table.BouleColumnTextBundleFactory;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class PositionPaginatedColumnsManager_Factory implements Factory<PositionPaginatedColumnsManager> {
  private final Provider<RunLoop> runLoopProvider;

  private final Provider<BouleColumnMetaFactory> bouleColumnMetaFactoryProvider;

  private final Provider<BouleColumnTextBundleFactory> bouleColumnTextBundleFactoryProvider;

  public PositionPaginatedColumnsManager_Factory(Provider<RunLoop> runLoopProvider,
      Provider<BouleColumnMetaFactory> bouleColumnMetaFactoryProvider,
      Provider<BouleColumnTextBundleFactory> bouleColumnTextBundleFactoryProvider) {
    this.runLoopProvider = runLoopProvider;
    this.bouleColumnMetaFactoryProvider = bouleColumnMetaFactoryProvider;
    this.bouleColumnTextBundleFactoryProvider = bouleColumnTextBundleFactoryProvider;
  }

  @Override
  public PositionPaginatedColumnsManager get() {
    // Each call resolves all three providers again and builds a new manager. A caller that needs
    // one shared instance must cache it, as the Lazy built in PositionManager_Factory does for its
    // columns manager.
    return newInstance(runLoopProvider.get(), bouleColumnMetaFactoryProvider.get(), bouleColumnTextBundleFactoryProvider.get());
  }

  public static PositionPaginatedColumnsManager_Factory create(
      Provider<RunLoop> runLoopProvider,
      Provider<BouleColumnMetaFactory> bouleColumnMetaFactoryProvider,
      Provider<BouleColumnTextBundleFactory> bouleColumnTextBundleFactoryProvider) {
    return new PositionPaginatedColumnsManager_Factory(runLoopProvider, bouleColumnMetaFactoryProvider, bouleColumnTextBundleFactoryProvider);
  }

  /**
   * Builds the manager directly from values that are already resolved, with the arguments in the
   * same order as the constructor's.
   */
  public static PositionPaginatedColumnsManager newInstance(RunLoop rl,
      BouleColumnMetaFactory columnMetaFactory,
      BouleColumnTextBundleFactory columnTextBundleFactory) {
    return new PositionPaginatedColumnsManager(rl, columnMetaFactory, columnTextBundleFactory);
  }
}
