/*
 * Supplies OrderChainsStatisticsUpdater objects from four providers for a run loop, quotes, the
 * trade session and account statistics. create stores the providers, and each get call resolves
 * all four and passes them through newInstance to the constructor.
 */
package tasty.ui.orderchains;

import com.dough.service.QuoteService;
import com.dough.trade.model.TradeSession;
import com.dough.ui.manager.AccountStatisticsUpdateManager;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import tasty.runloop.RunLoop;

/**
 * An empty scope marks the binding as unscoped, so every request for the updater goes through get
 * and builds a new instance.
 */
@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class OrderChainsStatisticsUpdater_Factory implements Factory<OrderChainsStatisticsUpdater> {
  private final Provider<RunLoop> runLoopProvider;

  private final Provider<QuoteService> quoteServiceProvider;

  private final Provider<TradeSession> tradeSessionProvider;

  private final Provider<AccountStatisticsUpdateManager> accountStatisticsUpdateManagerProvider;

  public OrderChainsStatisticsUpdater_Factory(Provider<RunLoop> runLoopProvider,
      Provider<QuoteService> quoteServiceProvider, Provider<TradeSession> tradeSessionProvider,
      Provider<AccountStatisticsUpdateManager> accountStatisticsUpdateManagerProvider) {
    this.runLoopProvider = runLoopProvider;
    this.quoteServiceProvider = quoteServiceProvider;
    this.tradeSessionProvider = tradeSessionProvider;
    this.accountStatisticsUpdateManagerProvider = accountStatisticsUpdateManagerProvider;
  }

  @Override
  public OrderChainsStatisticsUpdater get() {
    // Resolution follows the constructor-parameter order, and an exception from any provider stops
    // construction before later providers run.
    return newInstance(runLoopProvider.get(), quoteServiceProvider.get(), tradeSessionProvider.get(), accountStatisticsUpdateManagerProvider.get());
  }

  public static OrderChainsStatisticsUpdater_Factory create(Provider<RunLoop> runLoopProvider,
      Provider<QuoteService> quoteServiceProvider, Provider<TradeSession> tradeSessionProvider,
      Provider<AccountStatisticsUpdateManager> accountStatisticsUpdateManagerProvider) {
    return new OrderChainsStatisticsUpdater_Factory(runLoopProvider, quoteServiceProvider, tradeSessionProvider, accountStatisticsUpdateManagerProvider);
  }

  // Accepts already-resolved dependencies and calls the updater's constructor directly, skipping
  // the providers.
  public static OrderChainsStatisticsUpdater newInstance(RunLoop runLoop, QuoteService quoteService,
      TradeSession tradeSession, AccountStatisticsUpdateManager accountStatisticsUpdateManager) {
    return new OrderChainsStatisticsUpdater(runLoop, quoteService, tradeSession, accountStatisticsUpdateManager);
  }
}
