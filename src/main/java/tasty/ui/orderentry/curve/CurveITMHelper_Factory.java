/*
 * Builds CurveITMHelper objects for Dagger from three Providers: the run loop, the order entry
 * loading state and the market change tracker. get() resolves all three and passes them to
 * newInstance, which calls the @Inject constructor.
 */
package tasty.ui.orderentry.curve;

import com.dough.ui.orderEntry.MarketChangedTracker;
import com.dough.ui.orderEntry.manager.OrderEntryLoadingState;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import tasty.runloop.RunLoop;

/**
 * No scope is recorded, and get() builds a new helper each time it is called.
 */
@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class CurveITMHelper_Factory implements Factory<CurveITMHelper> {
  private final Provider<RunLoop> runLoopProvider;

  private final Provider<OrderEntryLoadingState> orderEntryLoadingStateProvider;

  private final Provider<MarketChangedTracker> marketChangedTrackerProvider;

  public CurveITMHelper_Factory(Provider<RunLoop> runLoopProvider,
      Provider<OrderEntryLoadingState> orderEntryLoadingStateProvider,
      Provider<MarketChangedTracker> marketChangedTrackerProvider) {
    this.runLoopProvider = runLoopProvider;
    this.orderEntryLoadingStateProvider = orderEntryLoadingStateProvider;
    this.marketChangedTrackerProvider = marketChangedTrackerProvider;
  }

  /**
   * Every call returns a new CurveITMHelper, and each one registers its own throttled
   * subscriptions.
   */
  @Override
  public CurveITMHelper get() {
    return newInstance(runLoopProvider.get(), orderEntryLoadingStateProvider.get(), marketChangedTrackerProvider.get());
  }

  public static CurveITMHelper_Factory create(Provider<RunLoop> runLoopProvider,
      Provider<OrderEntryLoadingState> orderEntryLoadingStateProvider,
      Provider<MarketChangedTracker> marketChangedTrackerProvider) {
    return new CurveITMHelper_Factory(runLoopProvider, orderEntryLoadingStateProvider, marketChangedTrackerProvider);
  }

  /**
   * Argument order follows the CurveITMHelper constructor: run loop, loading state, then market
   * tracker.
   */
  public static CurveITMHelper newInstance(RunLoop runLoop,
      OrderEntryLoadingState orderEntryLoadingState, MarketChangedTracker marketChangedTracker) {
    return new CurveITMHelper(runLoop, orderEntryLoadingState, marketChangedTracker);
  }
}
