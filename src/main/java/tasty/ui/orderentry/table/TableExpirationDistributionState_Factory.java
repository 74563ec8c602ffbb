/*
 * Builds TableExpirationDistributionState instances by combining a RunLoop and a
 * MarketChangedTracker, each taken from a Provider, with a QuoteExpiration supplied per call.
 */
package tasty.ui.orderentry.table;

import com.dough.trade.model.QuoteExpiration;
import com.dough.ui.orderEntry.MarketChangedTracker;

import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import tasty.runloop.RunLoop;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class TableExpirationDistributionState_Factory {
  private final Provider<RunLoop> runLoopProvider;

  private final Provider<MarketChangedTracker> marketChangedTrackerProvider;

  public TableExpirationDistributionState_Factory(Provider<RunLoop> runLoopProvider,
      Provider<MarketChangedTracker> marketChangedTrackerProvider) {
    this.runLoopProvider = runLoopProvider;
    this.marketChangedTrackerProvider = marketChangedTrackerProvider;
  }

  /**
   * Both providers are queried on every call, so whether states share a run loop or tracker
   * depends on how those are bound.
   */
  public TableExpirationDistributionState get(QuoteExpiration quoteExpiration) {
    return newInstance(runLoopProvider.get(), marketChangedTrackerProvider.get(), quoteExpiration);
  }

  /**
   * Static entry point used to wire the two providers into one factory.
   */
  public static TableExpirationDistributionState_Factory create(
      Provider<RunLoop> runLoopProvider,
      Provider<MarketChangedTracker> marketChangedTrackerProvider) {
    return new TableExpirationDistributionState_Factory(runLoopProvider, marketChangedTrackerProvider);
  }

  /**
   * Constructs directly from ready values and bypasses the providers entirely.
   */
  public static TableExpirationDistributionState newInstance(RunLoop runLoop,
      MarketChangedTracker marketChangedTracker, QuoteExpiration quoteExpiration) {
    return new TableExpirationDistributionState(runLoop, marketChangedTracker, quoteExpiration);
  }
}
