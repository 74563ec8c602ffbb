/*
 * Builds CurveAnalysisOrderLegEntry objects by combining injected services with an order leg
 * supplied on each call. The two providers are stored at construction and queried only inside get.
 * Each entry therefore receives whatever those providers return at that moment, and the leg comes
 * from the caller.
 */
package tasty.ui.orderentry.curve.analysis;

import com.dough.trade.model.OrderEntryLeg;
import com.dough.ui.orderEntry.MarketChangedTracker;

import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import tasty.ui.account.UnifiedAccountsManager;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class CurveAnalysisOrderLegEntry_Factory {
  private final Provider<UnifiedAccountsManager> unifiedAccountsManagerProvider;

  private final Provider<MarketChangedTracker> marketChangedTrackerProvider;

  public CurveAnalysisOrderLegEntry_Factory(
      Provider<UnifiedAccountsManager> unifiedAccountsManagerProvider,
      Provider<MarketChangedTracker> marketChangedTrackerProvider) {
    this.unifiedAccountsManagerProvider = unifiedAccountsManagerProvider;
    this.marketChangedTrackerProvider = marketChangedTrackerProvider;
  }

  /**
   * A new entry is built on every call and nothing is cached here, so two calls with the same leg
   * give two distinct entries.
   */
  public CurveAnalysisOrderLegEntry get(OrderEntryLeg leg) {
    return newInstance(unifiedAccountsManagerProvider.get(), marketChangedTrackerProvider.get(), leg);
  }

  public static CurveAnalysisOrderLegEntry_Factory create(
      Provider<UnifiedAccountsManager> unifiedAccountsManagerProvider,
      Provider<MarketChangedTracker> marketChangedTrackerProvider) {
    return new CurveAnalysisOrderLegEntry_Factory(unifiedAccountsManagerProvider, marketChangedTrackerProvider);
  }

  /**
   * Calls the constructor with arguments in its own order: accounts manager, market tracker, then
   * leg.
   */
  public static CurveAnalysisOrderLegEntry newInstance(UnifiedAccountsManager unifiedAccountsManager,
      MarketChangedTracker marketChangedTracker, OrderEntryLeg leg) {
    return new CurveAnalysisOrderLegEntry(unifiedAccountsManager, marketChangedTracker, leg);
  }
}
