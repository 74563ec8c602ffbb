/*
 * Dagger factory that builds a WarningCancelOrderService from an OrderEntryService, a
 * ComplexOrderEntryService and a WarningOrderStatusHandler, each supplied by its own Provider.
 */
package tasty.ui.orderstatus;

import com.dough.trade.service.ComplexOrderEntryService;
import com.dough.trade.service.OrderEntryService;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata("dagger.Reusable")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class WarningCancelOrderService_Factory implements Factory<WarningCancelOrderService> {
  // Providers are stored unresolved; each one is read only inside get.
  private final Provider<OrderEntryService> orderEntryServiceProvider;

  private final Provider<ComplexOrderEntryService> complexOrderEntryServiceProvider;

  private final Provider<WarningOrderStatusHandler> warningHandlerProvider;

  public WarningCancelOrderService_Factory(Provider<OrderEntryService> orderEntryServiceProvider,
      Provider<ComplexOrderEntryService> complexOrderEntryServiceProvider,
      Provider<WarningOrderStatusHandler> warningHandlerProvider) {
    this.orderEntryServiceProvider = orderEntryServiceProvider;
    this.complexOrderEntryServiceProvider = complexOrderEntryServiceProvider;
    this.warningHandlerProvider = warningHandlerProvider;
  }

  @Override
  public WarningCancelOrderService get() {
    // Resolves all three providers on every call and constructs a new service; no instance is kept
    // here.
    return newInstance(orderEntryServiceProvider.get(), complexOrderEntryServiceProvider.get(), warningHandlerProvider.get());
  }

  public static WarningCancelOrderService_Factory create(
      Provider<OrderEntryService> orderEntryServiceProvider,
      Provider<ComplexOrderEntryService> complexOrderEntryServiceProvider,
      Provider<WarningOrderStatusHandler> warningHandlerProvider) {
    // Only wraps the providers; nothing is resolved until get is called.
    return new WarningCancelOrderService_Factory(orderEntryServiceProvider, complexOrderEntryServiceProvider, warningHandlerProvider);
  }

  public static WarningCancelOrderService newInstance(OrderEntryService orderEntryService,
      ComplexOrderEntryService complexOrderEntryService,
      WarningOrderStatusHandler warningHandler) {
    // Constructs directly from resolved dependencies, in the service constructor's parameter
    // order; get delegates here.
    return new WarningCancelOrderService(orderEntryService, complexOrderEntryService, warningHandler);
  }
}
