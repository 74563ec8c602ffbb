/*
 * Dagger factory that builds CurveStockSlider from six providers, one per constructor argument.
 * get asks each provider for a value and passes them to newInstance, which calls the constructor.
 * create builds the factory from the providers. Scope and qualifier metadata are carried as
 * annotations.
 */
package tasty.ui.orderentry.curve;

import com.dough.service.QuoteService;
import com.dough.ui.orderEntry.manager.OrderEntryManager;
import com.dough.ui.orderEntry.manager.OrderEntryPricingState;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import tasty.runloop.RunLoop;

/**
 * Records the Reusable scope and that no qualifiers are used.
 */
@ScopeMetadata("dagger.Reusable")
@QualifierMetadata
@DaggerGenerated
public final class CurveStockSlider_Factory implements Factory<CurveStockSlider> {
  /**
   * Providers are resolved only in get, not when the factory is built.
   */
  private final Provider<OrderEntryManager> orderEntryManagerProvider;

  private final Provider<CurveVisibleState> curveVisibleStateProvider;

  private final Provider<CurveTicksState> curveTicksStateProvider;

  private final Provider<OrderEntryPricingState> orderEntryPricingStateProvider;

  private final Provider<QuoteService> quoteServiceProvider;

  private final Provider<RunLoop> runLoopProvider;

  public CurveStockSlider_Factory(Provider<OrderEntryManager> orderEntryManagerProvider,
      Provider<CurveVisibleState> curveVisibleStateProvider,
      Provider<CurveTicksState> curveTicksStateProvider,
      Provider<OrderEntryPricingState> orderEntryPricingStateProvider,
      Provider<QuoteService> quoteServiceProvider, Provider<RunLoop> runLoopProvider) {
    this.orderEntryManagerProvider = orderEntryManagerProvider;
    this.curveVisibleStateProvider = curveVisibleStateProvider;
    this.curveTicksStateProvider = curveTicksStateProvider;
    this.orderEntryPricingStateProvider = orderEntryPricingStateProvider;
    this.quoteServiceProvider = quoteServiceProvider;
    this.runLoopProvider = runLoopProvider;
  }

  /**
   * Each call builds a new slider from fresh provider values; no caching happens here.
   */
  @Override
  public CurveStockSlider get() {
    return newInstance(orderEntryManagerProvider.get(), curveVisibleStateProvider.get(), curveTicksStateProvider.get(), orderEntryPricingStateProvider.get(), quoteServiceProvider.get(), runLoopProvider.get());
  }

  public static CurveStockSlider_Factory create(
      Provider<OrderEntryManager> orderEntryManagerProvider,
      Provider<CurveVisibleState> curveVisibleStateProvider,
      Provider<CurveTicksState> curveTicksStateProvider,
      Provider<OrderEntryPricingState> orderEntryPricingStateProvider,
      Provider<QuoteService> quoteServiceProvider, Provider<RunLoop> runLoopProvider) {
    return new CurveStockSlider_Factory(orderEntryManagerProvider, curveVisibleStateProvider, curveTicksStateProvider, orderEntryPricingStateProvider, quoteServiceProvider, runLoopProvider);
  }

  /**
   * Argument order matches the CurveStockSlider constructor.
   */
  public static CurveStockSlider newInstance(OrderEntryManager orderEntryManager,
      CurveVisibleState curveVisibleState, CurveTicksState curveTicksState,
      OrderEntryPricingState orderEntryPricingState, QuoteService quoteService, RunLoop runLoop) {
    return new CurveStockSlider(orderEntryManager, curveVisibleState, curveTicksState, orderEntryPricingState, quoteService, runLoop);
  }
}
