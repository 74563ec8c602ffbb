/*
 * Dagger Factory that builds ManageOrderStatusActionMenuFactory from four Providers, one for each
 * constructor argument. get() asks each provider for its value at call time, in constructor order,
 * and passes the values to newInstance, which calls the constructor. create only stores the
 * providers, so no dependency is resolved until get() runs.
 */
package tasty.ui.orderstatus;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import tasty.ui.orderentry.complex.ComplexOrderManager;

/**
 * The scope metadata records the Reusable scope of the target class. This factory does no caching
 * of its own.
 */
@ScopeMetadata("dagger.Reusable")
@QualifierMetadata
@DaggerGenerated
public final class ManageOrderStatusActionMenuFactory_Factory implements Factory<ManageOrderStatusActionMenuFactory> {
  private final Provider<WarningCancelOrderService> warningCancelOrderServiceProvider;

  private final Provider<ComplexOrderStatusManager> complexOrderStatusManagerProvider;

  private final Provider<ComplexOrderManager> complexOrderManagerProvider;

  private final Provider<ManageOrderStatusActionHandler> manageOrderStatusActionHandlerProvider;

  public ManageOrderStatusActionMenuFactory_Factory(
      Provider<WarningCancelOrderService> warningCancelOrderServiceProvider,
      Provider<ComplexOrderStatusManager> complexOrderStatusManagerProvider,
      Provider<ComplexOrderManager> complexOrderManagerProvider,
      Provider<ManageOrderStatusActionHandler> manageOrderStatusActionHandlerProvider) {
    this.warningCancelOrderServiceProvider = warningCancelOrderServiceProvider;
    this.complexOrderStatusManagerProvider = complexOrderStatusManagerProvider;
    this.complexOrderManagerProvider = complexOrderManagerProvider;
    this.manageOrderStatusActionHandlerProvider = manageOrderStatusActionHandlerProvider;
  }

  /**
   * Each call resolves all four providers again and builds a new menu factory.
   */
  @Override
  public ManageOrderStatusActionMenuFactory get() {
    return newInstance(warningCancelOrderServiceProvider.get(), complexOrderStatusManagerProvider.get(), complexOrderManagerProvider.get(), manageOrderStatusActionHandlerProvider.get());
  }

  /**
   * Takes unresolved providers so that dependency lookup is deferred until get() is called.
   */
  public static ManageOrderStatusActionMenuFactory_Factory create(
      Provider<WarningCancelOrderService> warningCancelOrderServiceProvider,
      Provider<ComplexOrderStatusManager> complexOrderStatusManagerProvider,
      Provider<ComplexOrderManager> complexOrderManagerProvider,
      Provider<ManageOrderStatusActionHandler> manageOrderStatusActionHandlerProvider) {
    return new ManageOrderStatusActionMenuFactory_Factory(warningCancelOrderServiceProvider, complexOrderStatusManagerProvider, complexOrderManagerProvider, manageOrderStatusActionHandlerProvider);
  }

  /**
   * Builds an instance straight from values that are already resolved, with no providers involved.
   */
  public static ManageOrderStatusActionMenuFactory newInstance(
      WarningCancelOrderService warningCancelOrderService,
      ComplexOrderStatusManager complexOrderStatusManager, ComplexOrderManager complexOrderManager,
      ManageOrderStatusActionHandler manageOrderStatusActionHandler) {
    return new ManageOrderStatusActionMenuFactory(warningCancelOrderService, complexOrderStatusManager, complexOrderManager, manageOrderStatusActionHandler);
  }
}
