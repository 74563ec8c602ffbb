/*
 * Dagger factory that builds RecurringInvestmentColumnManager from three providers. The providers
 * are stored at construction and resolved only inside get(), which builds a new manager on every
 * call. The empty scope metadata marks the binding as unscoped.
 */
package tasty.ui.orderentry.recurringinvestment;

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
public final class RecurringInvestmentColumnManager_Factory implements Factory<RecurringInvestmentColumnManager> {
  /**
   * Resolved only when get() runs, so the run loop is looked up per built manager rather than once
   * for the factory.
   */
  private final Provider<RunLoop> runLoopProvider;

  private final Provider<BouleColumnMetaFactory> bouleColumnMetaFactoryProvider;

  private final Provider<BouleColumnTextBundleFactory> bouleColumnTextBundleFactoryProvider;

  public RecurringInvestmentColumnManager_Factory(Provider<RunLoop> runLoopProvider,
      Provider<BouleColumnMetaFactory> bouleColumnMetaFactoryProvider,
      Provider<BouleColumnTextBundleFactory> bouleColumnTextBundleFactoryProvider) {
    this.runLoopProvider = runLoopProvider;
    this.bouleColumnMetaFactoryProvider = bouleColumnMetaFactoryProvider;
    this.bouleColumnTextBundleFactoryProvider = bouleColumnTextBundleFactoryProvider;
  }

  @Override
  public RecurringInvestmentColumnManager get() {
    // Arguments are resolved left to right in the manager constructor's parameter order; each call
    // yields a distinct manager and nothing is cached here.
    return newInstance(runLoopProvider.get(), bouleColumnMetaFactoryProvider.get(), bouleColumnTextBundleFactoryProvider.get());
  }

  /**
   * Wraps the providers without calling them, so no dependency is created until get() is invoked.
   */
  public static RecurringInvestmentColumnManager_Factory create(Provider<RunLoop> runLoopProvider,
      Provider<BouleColumnMetaFactory> bouleColumnMetaFactoryProvider,
      Provider<BouleColumnTextBundleFactory> bouleColumnTextBundleFactoryProvider) {
    return new RecurringInvestmentColumnManager_Factory(runLoopProvider, bouleColumnMetaFactoryProvider, bouleColumnTextBundleFactoryProvider);
  }

  /**
   * Lets a caller that already holds resolved dependencies build the manager directly, bypassing
   * the providers; the argument order must match the manager constructor.
   */
  public static RecurringInvestmentColumnManager newInstance(RunLoop runLoop,
      BouleColumnMetaFactory bouleColumnMetaFactory,
      BouleColumnTextBundleFactory bouleColumnTextBundleFactory) {
    return new RecurringInvestmentColumnManager(runLoop, bouleColumnMetaFactory, bouleColumnTextBundleFactory);
  }
}
