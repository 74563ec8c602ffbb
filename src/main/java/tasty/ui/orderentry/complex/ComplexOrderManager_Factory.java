/*
 * Builds ComplexOrderManager objects for Dagger from four providers, one per constructor argument.
 * One of these providers supplies a BracketOrderEntryManager, the type that
 * BracketOrderEntryManager_Factory builds. Another supplies the JavaScript UI callbacks interface.
 * Nothing is resolved until get(), which calls each provider once and passes the results to
 * newInstance.
 */
package tasty.ui.orderentry.complex;

import com.dough.trade.service.ComplexOrderEntryService;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import tasty.ui.position.UnderlyingPositionEntriesMapManager;

/**
 * The Reusable scope is recorded here as metadata only, because get() caches nothing and builds a
 * new manager on each call.
 */
@ScopeMetadata("dagger.Reusable")
@QualifierMetadata
@DaggerGenerated
public final class ComplexOrderManager_Factory implements Factory<ComplexOrderManager> {
  private final Provider<ComplexOrderEntryService> complexOrderEntryServiceProvider;

  private final Provider<ComplexOrderManagerUiCallbacks> complexOrderManagerUiCallbacksProvider;

  /**
   * Holding a provider means a bracket manager is requested only when get() runs, once for each
   * ComplexOrderManager that is built.
   */
  private final Provider<BracketOrderEntryManager> bracketOrderEntryManagerProvider;

  private final Provider<UnderlyingPositionEntriesMapManager> underlyingPositionEntriesMapManagerProvider;

  /**
   * The providers are stored as given and not checked for null. A null one fails with a
   * NullPointerException only on get().
   */
  public ComplexOrderManager_Factory(Provider<ComplexOrderEntryService> complexOrderEntryServiceProvider,
      Provider<ComplexOrderManagerUiCallbacks> complexOrderManagerUiCallbacksProvider,
      Provider<BracketOrderEntryManager> bracketOrderEntryManagerProvider,
      Provider<UnderlyingPositionEntriesMapManager> underlyingPositionEntriesMapManagerProvider) {
    this.complexOrderEntryServiceProvider = complexOrderEntryServiceProvider;
    this.complexOrderManagerUiCallbacksProvider = complexOrderManagerUiCallbacksProvider;
    this.bracketOrderEntryManagerProvider = bracketOrderEntryManagerProvider;
    this.underlyingPositionEntriesMapManagerProvider = underlyingPositionEntriesMapManagerProvider;
  }

  /**
   * Calls the service, callbacks, bracket manager and position map providers in that order. If one
   * of them throws, the providers after it are not called and no manager is returned.
   */
  @Override
  public ComplexOrderManager get() {
    return newInstance(complexOrderEntryServiceProvider.get(), complexOrderManagerUiCallbacksProvider.get(), bracketOrderEntryManagerProvider.get(), underlyingPositionEntriesMapManagerProvider.get());
  }

  public static ComplexOrderManager_Factory create(
      Provider<ComplexOrderEntryService> complexOrderEntryServiceProvider,
      Provider<ComplexOrderManagerUiCallbacks> complexOrderManagerUiCallbacksProvider,
      Provider<BracketOrderEntryManager> bracketOrderEntryManagerProvider,
      Provider<UnderlyingPositionEntriesMapManager> underlyingPositionEntriesMapManagerProvider) {
    return new ComplexOrderManager_Factory(complexOrderEntryServiceProvider, complexOrderManagerUiCallbacksProvider, bracketOrderEntryManagerProvider, underlyingPositionEntriesMapManagerProvider);
  }

  /**
   * Takes values that are already resolved. The argument order must match the ComplexOrderManager
   * constructor, and because the four types all differ, a swap fails to compile.
   */
  public static ComplexOrderManager newInstance(ComplexOrderEntryService complexOrderEntryService,
      ComplexOrderManagerUiCallbacks complexOrderManagerUiCallbacks,
      BracketOrderEntryManager bracketOrderEntryManager,
      UnderlyingPositionEntriesMapManager underlyingPositionEntriesMapManager) {
    return new ComplexOrderManager(complexOrderEntryService, complexOrderManagerUiCallbacks, bracketOrderEntryManager, underlyingPositionEntriesMapManager);
  }
}
