/*
 * Builds FuturesRollEntryManager instances for Dagger injection. The constructor keeps five
 * providers, get() asks each for a value and passes them to newInstance, which calls the manager's
 * constructor. The only state is the stored providers.
 */
package tasty.ui.orderentry.futuresroll;

import com.dough.net.AppSession;
import com.dough.service.QuoteService;
import com.dough.trade.model.TradeSession;
import com.dough.trade.service.OrderEntryService;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import tasty.runloop.RunLoop;

/**
 * Dagger's Reusable scope lets it cache and reuse an instance, but this factory never caches one
 * itself, so any reuse happens outside it.
 */
@ScopeMetadata("dagger.Reusable")
@QualifierMetadata
@DaggerGenerated
public final class FuturesRollEntryManager_Factory implements Factory<FuturesRollEntryManager> {
  private final Provider<RunLoop> runLoopProvider;

  private final Provider<AppSession> appSessionProvider;

  private final Provider<TradeSession> tradeSessionProvider;

  private final Provider<QuoteService> quoteServiceProvider;

  private final Provider<OrderEntryService> orderEntryServiceProvider;

  public FuturesRollEntryManager_Factory(Provider<RunLoop> runLoopProvider,
      Provider<AppSession> appSessionProvider, Provider<TradeSession> tradeSessionProvider,
      Provider<QuoteService> quoteServiceProvider,
      Provider<OrderEntryService> orderEntryServiceProvider) {
    this.runLoopProvider = runLoopProvider;
    this.appSessionProvider = appSessionProvider;
    this.tradeSessionProvider = tradeSessionProvider;
    this.quoteServiceProvider = quoteServiceProvider;
    this.orderEntryServiceProvider = orderEntryServiceProvider;
  }

  @Override
  public FuturesRollEntryManager get() {
    // Each call resolves every provider anew, in constructor-parameter order, and returns a new
    // manager.
    return newInstance(runLoopProvider.get(), appSessionProvider.get(), tradeSessionProvider.get(), quoteServiceProvider.get(), orderEntryServiceProvider.get());
  }

  public static FuturesRollEntryManager_Factory create(Provider<RunLoop> runLoopProvider,
      Provider<AppSession> appSessionProvider, Provider<TradeSession> tradeSessionProvider,
      Provider<QuoteService> quoteServiceProvider,
      Provider<OrderEntryService> orderEntryServiceProvider) {
    // Static creation path that keeps the same providers and adds no checks.
    return new FuturesRollEntryManager_Factory(runLoopProvider, appSessionProvider, tradeSessionProvider, quoteServiceProvider, orderEntryServiceProvider);
  }

  /**
   * Builds a manager from dependencies the caller has already resolved, without any providers.
   */
  public static FuturesRollEntryManager newInstance(RunLoop runLoop, AppSession appSession,
      TradeSession tradeSession, QuoteService quoteService, OrderEntryService orderEntryService) {
    return new FuturesRollEntryManager(runLoop, appSession, tradeSession, quoteService, orderEntryService);
  }
}
