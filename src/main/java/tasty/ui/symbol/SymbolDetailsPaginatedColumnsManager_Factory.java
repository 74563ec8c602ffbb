/*
 * Builds SymbolDetailsPaginatedColumnsManager instances for the Dagger dependency graph. The
 * factory holds one provider per constructor argument. Each get() call pulls a value from every
 * provider and passes them to newInstance, which calls the constructor directly. create() wraps
 * three providers into a factory, and newInstance can be used on its own when the dependencies are
 * already in hand. The ScopeMetadata annotation records the Reusable scope of the target class,
 * but get() itself caches nothing.
 */
package tasty.ui.symbol;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import tasty.runloop.RunLoop;
import tasty.ui.boule.table.BouleColumnMetaFactory;
import tasty.ui.boule.table.BouleColumnTextBundleFactory;

@ScopeMetadata("dagger.Reusable")
@QualifierMetadata
@DaggerGenerated
public final class SymbolDetailsPaginatedColumnsManager_Factory implements Factory<SymbolDetailsPaginatedColumnsManager> {
  /**
   * Providers are stored rather than resolved, so dependencies are looked up at each get() call
   * and not when the factory is built.
   */
  private final Provider<RunLoop> runLoopProvider;

  private final Provider<BouleColumnMetaFactory> bouleColumnMetaFactoryProvider;

  private final Provider<BouleColumnTextBundleFactory> bouleColumnTextBundleFactoryProvider;

  public SymbolDetailsPaginatedColumnsManager_Factory(Provider<RunLoop> runLoopProvider,
      Provider<BouleColumnMetaFactory> bouleColumnMetaFactoryProvider,
      Provider<BouleColumnTextBundleFactory> bouleColumnTextBundleFactoryProvider) {
    this.runLoopProvider = runLoopProvider;
    this.bouleColumnMetaFactoryProvider = bouleColumnMetaFactoryProvider;
    this.bouleColumnTextBundleFactoryProvider = bouleColumnTextBundleFactoryProvider;
  }

  @Override
  public SymbolDetailsPaginatedColumnsManager get() {
    // Argument order must match the constructor: run loop first, then column meta factory, then
    // text bundle factory.
    return newInstance(runLoopProvider.get(), bouleColumnMetaFactoryProvider.get(), bouleColumnTextBundleFactoryProvider.get());
  }

  public static SymbolDetailsPaginatedColumnsManager_Factory create(
      Provider<RunLoop> runLoopProvider, Provider<BouleColumnMetaFactory> bouleColumnMetaFactoryProvider, Provider<BouleColumnTextBundleFactory> bouleColumnTextBundleFactoryProvider) {
    return new SymbolDetailsPaginatedColumnsManager_Factory(runLoopProvider, bouleColumnMetaFactoryProvider, bouleColumnTextBundleFactoryProvider);
  }

  public static SymbolDetailsPaginatedColumnsManager newInstance(RunLoop runLoop,
      BouleColumnMetaFactory bouleColumnMetaFactory,
      BouleColumnTextBundleFactory bouleColumnTextBundleFactory) {
    return new SymbolDetailsPaginatedColumnsManager(runLoop, bouleColumnMetaFactory, bouleColumnTextBundleFactory);
  }
}
