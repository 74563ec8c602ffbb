/*
 * Builds PairsTradingEquationListsManager objects for dependency injection. create stores
 * providers for the run loop, the app session and the pairs watchlist service. Each get call asks
 * all three providers for a value and passes them, in that order, to the manager's constructor
 * through newInstance.
 */
package tasty.ui.orderentry.complex;

import com.dough.net.AppSession;
import com.dough.tw.service.TwPairsWatchlistService;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import tasty.runloop.RunLoop;

/**
 * The Reusable scope metadata lets Dagger cache and share the built manager instead of building
 * one for every request.
 */
@ScopeMetadata("dagger.Reusable")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class PairsTradingEquationListsManager_Factory implements Factory<PairsTradingEquationListsManager> {
  // The three providers are kept unresolved so that nothing is fetched until get runs.
  private final Provider<RunLoop> runLoopProvider;

  private final Provider<AppSession> appSessionProvider;

  private final Provider<TwPairsWatchlistService> twPairsWatchlistServiceProvider;

  public PairsTradingEquationListsManager_Factory(Provider<RunLoop> runLoopProvider,
      Provider<AppSession> appSessionProvider,
      Provider<TwPairsWatchlistService> twPairsWatchlistServiceProvider) {
    this.runLoopProvider = runLoopProvider;
    this.appSessionProvider = appSessionProvider;
    this.twPairsWatchlistServiceProvider = twPairsWatchlistServiceProvider;
  }

  @Override
  public PairsTradingEquationListsManager get() {
    // The arguments are resolved in constructor order: run loop, then app session, then watchlist
    // service.
    return newInstance(runLoopProvider.get(), appSessionProvider.get(), twPairsWatchlistServiceProvider.get());
  }

  public static PairsTradingEquationListsManager_Factory create(
      Provider<RunLoop> runLoopProvider, Provider<AppSession> appSessionProvider,
      Provider<TwPairsWatchlistService> twPairsWatchlistServiceProvider) {
    return new PairsTradingEquationListsManager_Factory(runLoopProvider, appSessionProvider, twPairsWatchlistServiceProvider);
  }

  // Lets callers who already hold the three dependencies build a manager without wrapping them in
  // providers.
  public static PairsTradingEquationListsManager newInstance(RunLoop runLoop,
      AppSession appSession, TwPairsWatchlistService twPairsWatchlistService) {
    return new PairsTradingEquationListsManager(runLoop, appSession, twPairsWatchlistService);
  }
}
