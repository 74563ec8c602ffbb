/*
 * Dagger factory for SymbolSearchManager: the constructor and create only store the six providers,
 * and nothing is resolved until get(). Each get() call resolves every provider and passes the
 * values to newInstance, which calls the manager's constructor, so the factory itself keeps no
 * instance and builds a new manager on every call.
 */
package tasty.ui;

import com.dough.net.AppSession;
import com.dough.service.SymbolSearchService;
import com.dough.trade.model.TradeSession;
import com.dough.tw.refinitiv.RefinitivResearchService;
import com.dough.ui.manager.NestedWatchlistsManager;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import tasty.runloop.RunLoop;

/**
 * Records the Reusable scope declared on the manager class, so any sharing is left to the
 * component that uses this factory.
 */
@ScopeMetadata("dagger.Reusable")
@QualifierMetadata
@DaggerGenerated
public final class SymbolSearchManager_Factory implements Factory<SymbolSearchManager> {
  private final Provider<AppSession> appSessionProvider;

  private final Provider<TradeSession> tradeSessionProvider;

  private final Provider<SymbolSearchService> symbolSearchServiceProvider;

  private final Provider<RunLoop> runLoopProvider;

  private final Provider<NestedWatchlistsManager> nestedWatchlistsManagerProvider;

  private final Provider<RefinitivResearchService> refinitivResearchServiceProvider;

  public SymbolSearchManager_Factory(Provider<AppSession> appSessionProvider,
      Provider<TradeSession> tradeSessionProvider,
      Provider<SymbolSearchService> symbolSearchServiceProvider, Provider<RunLoop> runLoopProvider,
      Provider<NestedWatchlistsManager> nestedWatchlistsManagerProvider,
      Provider<RefinitivResearchService> refinitivResearchServiceProvider) {
    this.appSessionProvider = appSessionProvider;
    this.tradeSessionProvider = tradeSessionProvider;
    this.symbolSearchServiceProvider = symbolSearchServiceProvider;
    this.runLoopProvider = runLoopProvider;
    this.nestedWatchlistsManagerProvider = nestedWatchlistsManagerProvider;
    this.refinitivResearchServiceProvider = refinitivResearchServiceProvider;
  }

  @Override
  public SymbolSearchManager get() {
    // The provider values must follow the constructor's parameter order: session, trade session,
    // search service, run loop, watchlists manager, research service.
    return newInstance(appSessionProvider.get(), tradeSessionProvider.get(), symbolSearchServiceProvider.get(), runLoopProvider.get(), nestedWatchlistsManagerProvider.get(), refinitivResearchServiceProvider.get());
  }

  public static SymbolSearchManager_Factory create(Provider<AppSession> appSessionProvider,
      Provider<TradeSession> tradeSessionProvider,
      Provider<SymbolSearchService> symbolSearchServiceProvider, Provider<RunLoop> runLoopProvider,
      Provider<NestedWatchlistsManager> nestedWatchlistsManagerProvider,
      Provider<RefinitivResearchService> refinitivResearchServiceProvider) {
    return new SymbolSearchManager_Factory(appSessionProvider, tradeSessionProvider, symbolSearchServiceProvider, runLoopProvider, nestedWatchlistsManagerProvider, refinitivResearchServiceProvider);
  }

  public static SymbolSearchManager newInstance(AppSession appSession, TradeSession tradeSession,
      SymbolSearchService symbolSearchService, RunLoop runLoop,
      NestedWatchlistsManager nestedWatchlistsManager,
      RefinitivResearchService refinitivResearchService) {
    // Static entry that builds the manager directly from resolved dependencies, without any
    // providers.
    return new SymbolSearchManager(appSession, tradeSession, symbolSearchService, runLoop, nestedWatchlistsManager, refinitivResearchService);
  }
}
