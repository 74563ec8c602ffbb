/*
 * Dagger factory that builds BondPaginatedColumnsManager from three providers: run loop, column
 * meta factory and column text bundle factory. create wraps the providers once. Each get call then
 * reads a value from every provider and passes them to newInstance, which calls the constructor
 * directly.
 */
package tasty.ui.orderentry.bond;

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
public final class BondPaginatedColumnsManager_Factory
    implements Factory<BondPaginatedColumnsManager> {
  private final Provider<RunLoop> runLoopProvider;

  private final Provider<BouleColumnMetaFactory> bouleColumnMetaFactoryProvider;

  private final Provider<BouleColumnTextBundleFactory> bouleColumnTextBundleFactoryProvider;

  public BondPaginatedColumnsManager_Factory(
      Provider<RunLoop> runLoopProvider,
      Provider<BouleColumnMetaFactory> bouleColumnMetaFactoryProvider,
      Provider<BouleColumnTextBundleFactory> bouleColumnTextBundleFactoryProvider) {
    this.runLoopProvider = runLoopProvider;
    this.bouleColumnMetaFactoryProvider = bouleColumnMetaFactoryProvider;
    this.bouleColumnTextBundleFactoryProvider = bouleColumnTextBundleFactoryProvider;
  }

  @Override
  public BondPaginatedColumnsManager get() {
    // Each call asks all three providers for a value and returns a new manager. Any sharing of
    // instances depends only on how those providers behave.
    return newInstance(
        runLoopProvider.get(),
        bouleColumnMetaFactoryProvider.get(),
        bouleColumnTextBundleFactoryProvider.get());
  }

  /**
   * Only stores the providers. Nothing is read from them until get is called.
   */
  public static BondPaginatedColumnsManager_Factory create(
      Provider<RunLoop> runLoopProvider,
      Provider<BouleColumnMetaFactory> bouleColumnMetaFactoryProvider,
      Provider<BouleColumnTextBundleFactory> bouleColumnTextBundleFactoryProvider) {
    return new BondPaginatedColumnsManager_Factory(
        runLoopProvider,
        bouleColumnMetaFactoryProvider,
        bouleColumnTextBundleFactoryProvider);
  }

  /**
   * Calls the constructor with the given values, with no providers involved, so callers can build
   * a manager from values they already have.
   */
  public static BondPaginatedColumnsManager newInstance(
      RunLoop runLoop,
      BouleColumnMetaFactory columnMetaFactory,
      BouleColumnTextBundleFactory columnTextBundles) {
    return new BondPaginatedColumnsManager(
        runLoop,
        columnMetaFactory,
        columnTextBundles);
  }
}
