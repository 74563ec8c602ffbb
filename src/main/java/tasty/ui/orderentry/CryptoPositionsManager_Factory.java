/*
 * Builds CryptoPositionsManager for Dagger. It keeps providers for AccountStatisticsUpdateManager
 * and TradeSession, and each get reads both and passes them to newInstance. The constructor it
 * calls registers an observer, so each instance this factory makes registers its own, which stays
 * until tearDown. The ScopeMetadata marks the type Reusable, but this factory keeps no instance.
 */
package tasty.ui.orderentry;

import com.dough.trade.model.TradeSession;
import com.dough.ui.manager.AccountStatisticsUpdateManager;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata("dagger.Reusable")
@QualifierMetadata
@DaggerGenerated
public final class CryptoPositionsManager_Factory implements Factory<CryptoPositionsManager> {
  private final Provider<AccountStatisticsUpdateManager> accountStatisticsUpdateManagerProvider;

  private final Provider<TradeSession> tradeSessionProvider;

  public CryptoPositionsManager_Factory(
      Provider<AccountStatisticsUpdateManager> accountStatisticsUpdateManagerProvider,
      Provider<TradeSession> tradeSessionProvider) {
    this.accountStatisticsUpdateManagerProvider = accountStatisticsUpdateManagerProvider;
    this.tradeSessionProvider = tradeSessionProvider;
  }

  @Override
  public CryptoPositionsManager get() {
    // The providers are read on every call, so each new manager gets whatever instances they
    // return at that time.
    return newInstance(accountStatisticsUpdateManagerProvider.get(), tradeSessionProvider.get());
  }

  public static CryptoPositionsManager_Factory create(
      Provider<AccountStatisticsUpdateManager> accountStatisticsUpdateManagerProvider,
      Provider<TradeSession> tradeSessionProvider) {
    // Only stores the providers; nothing is built until get.
    return new CryptoPositionsManager_Factory(accountStatisticsUpdateManagerProvider, tradeSessionProvider);
  }

  public static CryptoPositionsManager newInstance(
      AccountStatisticsUpdateManager accountStatisticsUpdateManager, TradeSession tradeSession) {
    // Lets callers that already hold the dependencies build the manager directly.
    return new CryptoPositionsManager(accountStatisticsUpdateManager, tradeSession);
  }
}
