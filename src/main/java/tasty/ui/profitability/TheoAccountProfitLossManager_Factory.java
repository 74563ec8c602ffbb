/*
 * Dagger factory that builds a TheoAccountProfitLossManager from five providers: run loop,
 * position manager, beta quote manager, portfolio pop service and quote service. The providers are
 * stored at creation, and each get call asks every provider for a value, then hands them to the
 * manager's constructor through newInstance.
 */
package tasty.ui.profitability;

import com.dough.pop.PortfolioPopService;
import com.dough.service.QuoteService;
import com.dough.ui.manager.BetaQuoteManager;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import tasty.runloop.RunLoop;
import tasty.ui.position.PositionManager;

/**
 * These annotations are metadata for Dagger's processor: a reusable scope, no qualifiers, and a
 * generated type; the suppression covers the generic provider types.
 */
@ScopeMetadata("dagger.Reusable")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class TheoAccountProfitLossManager_Factory implements Factory<TheoAccountProfitLossManager> {
  // Each provider is held unresolved until get runs, so a dependency is only fetched when a
  // manager is requested.
  private final Provider<RunLoop> runLoopProvider;

  private final Provider<PositionManager> positionManagerProvider;

  private final Provider<BetaQuoteManager> betaQuoteManagerProvider;

  private final Provider<PortfolioPopService> portfolioPopServiceProvider;

  private final Provider<QuoteService> quoteServiceProvider;

  public TheoAccountProfitLossManager_Factory(Provider<RunLoop> runLoopProvider,
      Provider<PositionManager> positionManagerProvider,
      Provider<BetaQuoteManager> betaQuoteManagerProvider,
      Provider<PortfolioPopService> portfolioPopServiceProvider,
      Provider<QuoteService> quoteServiceProvider) {
    this.runLoopProvider = runLoopProvider;
    this.positionManagerProvider = positionManagerProvider;
    this.betaQuoteManagerProvider = betaQuoteManagerProvider;
    this.portfolioPopServiceProvider = portfolioPopServiceProvider;
    this.quoteServiceProvider = quoteServiceProvider;
  }

  @Override
  public TheoAccountProfitLossManager get() {
    // All five providers are queried on each call, in the constructor's argument order, and the
    // constructor runs again each time.
    return newInstance(runLoopProvider.get(), positionManagerProvider.get(), betaQuoteManagerProvider.get(), portfolioPopServiceProvider.get(), quoteServiceProvider.get());
  }

  // Static entry point that only stores the providers; nothing is resolved until get.
  public static TheoAccountProfitLossManager_Factory create(Provider<RunLoop> runLoopProvider,
      Provider<PositionManager> positionManagerProvider,
      Provider<BetaQuoteManager> betaQuoteManagerProvider,
      Provider<PortfolioPopService> portfolioPopServiceProvider,
      Provider<QuoteService> quoteServiceProvider) {
    return new TheoAccountProfitLossManager_Factory(runLoopProvider, positionManagerProvider, betaQuoteManagerProvider, portfolioPopServiceProvider, quoteServiceProvider);
  }

  // Builds a manager from ready values without providers; the argument order must match the
  // manager's constructor.
  public static TheoAccountProfitLossManager newInstance(RunLoop runLoop,
      PositionManager positionManager, BetaQuoteManager betaQuoteManager,
      PortfolioPopService portfolioPopService, QuoteService quoteService) {
    return new TheoAccountProfitLossManager(runLoop, positionManager, betaQuoteManager, portfolioPopService, quoteService);
  }
}
