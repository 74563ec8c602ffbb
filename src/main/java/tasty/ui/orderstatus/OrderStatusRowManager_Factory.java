/*
 * Dagger factory that builds OrderStatusRowManager from four providers. get resolves the run loop
 * and the pagination manager right away. It wraps the columns-manager provider in
 * DoubleCheck.lazy, so that dependency is resolved only on first use and then reused. The
 * pricing-calculator provider is passed through unresolved. The static create and newInstance
 * methods let generated component code build the factory or the manager directly.
 */
package tasty.ui.orderstatus;

import com.dough.ui.bind.OrderStatusMarketPricingCalculator;

import dagger.Lazy;
import dagger.internal.DaggerGenerated;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import tasty.runloop.RunLoop;

/**
 * The empty scope metadata marks the manager as unscoped, so each get call builds a new manager.
 */
@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class OrderStatusRowManager_Factory implements Factory<OrderStatusRowManager> {
  private final Provider<RunLoop> runLoopProvider;

  private final Provider<OrderStatusPaginationManager> paginationManagerProvider;

  private final Provider<OrderStatusRowPaginatedColumnsManager> columnsManagerProvider;

  private final Provider<OrderStatusMarketPricingCalculator> pricingCalculatorProvider;

  public OrderStatusRowManager_Factory(Provider<RunLoop> runLoopProvider,
                                       Provider<OrderStatusPaginationManager> paginationManagerProvider,
                                       Provider<OrderStatusRowPaginatedColumnsManager> columnsManagerProvider,
                                       Provider<OrderStatusMarketPricingCalculator> pricingCalculatorProvider) {
    this.runLoopProvider = runLoopProvider;
    this.paginationManagerProvider = paginationManagerProvider;
    this.columnsManagerProvider = columnsManagerProvider;
    this.pricingCalculatorProvider = pricingCalculatorProvider;
  }

  @Override
  public OrderStatusRowManager get() {
    // Only the run loop and pagination manager are fetched here. The columns manager is deferred
    // behind a memoizing lazy, and the pricing calculator stays a provider that the manager calls
    // on demand.
    return newInstance(runLoopProvider.get(), paginationManagerProvider.get(), DoubleCheck.lazy(columnsManagerProvider), pricingCalculatorProvider);
  }

  public static OrderStatusRowManager_Factory create(Provider<RunLoop> runLoopProvider,
      Provider<OrderStatusPaginationManager> paginationManagerProvider,
      Provider<OrderStatusRowPaginatedColumnsManager> columnsManagerProvider,
      Provider<OrderStatusMarketPricingCalculator> pricingCalculatorProvider) {
    // Builds a factory holding the four providers, without resolving any of them.
    return new OrderStatusRowManager_Factory(runLoopProvider, paginationManagerProvider, columnsManagerProvider, pricingCalculatorProvider);
  }

  public static OrderStatusRowManager newInstance(RunLoop runLoop,
      OrderStatusPaginationManager paginationManager, Lazy<OrderStatusRowPaginatedColumnsManager> columnsManager,
      Provider<OrderStatusMarketPricingCalculator> pricingCalculatorProvider) {
    // Builds the manager directly from already-resolved dependencies.
    return new OrderStatusRowManager(runLoop, paginationManager, columnsManager, pricingCalculatorProvider);
  }
}
