/*
 * Builds CurveQuotePriceRangeState instances for dependency injection from nine providers, one for
 * each constructor argument. On every call, get() asks each provider for a value and hands the
 * values to newInstance, which calls the constructor directly. create() only wraps the providers
 * into a new factory. The Reusable scope metadata matches the annotation on the target class.
 */
package tasty.ui.orderentry.curve;

import com.dough.net.AppSession;
import com.dough.ui.orderEntry.MarketChangedTracker;
import com.dough.ui.orderEntry.StructureChangedTracker;
import com.dough.ui.orderEntry.manager.OrderEntryLoadingState;
import com.dough.ui.orderEntry.manager.QuotePriceRangeState;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import tasty.runloop.RunLoop;

/**
 * Records scope and qualifier information for the injection framework; QualifierMetadata is empty
 * here, so no constructor argument carries a qualifier.
 */
@ScopeMetadata("dagger.Reusable")
@QualifierMetadata
@DaggerGenerated
public final class CurveQuotePriceRangeState_Factory implements Factory<CurveQuotePriceRangeState> {
  /**
   * There is one provider per constructor parameter, so this field set must follow the
   * constructor's parameter list whenever that list changes.
   */
  private final Provider<RunLoop> runLoopProvider;

  private final Provider<AppSession> appSessionProvider;

  private final Provider<QuotePriceRangeState> quotePriceRangeStateProvider;

  private final Provider<OrderEntryLoadingState> orderEntryLoadingStateProvider;

  private final Provider<MarketChangedTracker> marketChangedTrackerProvider;

  private final Provider<StructureChangedTracker> structureChangedTrackerProvider;

  private final Provider<CurveDistributionState> curveDistributionStateProvider;

  private final Provider<CurveTicksState> curveTicksStateProvider;

  private final Provider<CurveVisibleState> curveVisibleStateProvider;

  /**
   * Only stores the providers without calling them, so no dependency is resolved until get() runs.
   */
  public CurveQuotePriceRangeState_Factory(Provider<RunLoop> runLoopProvider,
      Provider<AppSession> appSessionProvider,
      Provider<QuotePriceRangeState> quotePriceRangeStateProvider,
      Provider<OrderEntryLoadingState> orderEntryLoadingStateProvider,
      Provider<MarketChangedTracker> marketChangedTrackerProvider,
      Provider<StructureChangedTracker> structureChangedTrackerProvider,
      Provider<CurveDistributionState> curveDistributionStateProvider,
      Provider<CurveTicksState> curveTicksStateProvider,
      Provider<CurveVisibleState> curveVisibleStateProvider) {
    this.runLoopProvider = runLoopProvider;
    this.appSessionProvider = appSessionProvider;
    this.quotePriceRangeStateProvider = quotePriceRangeStateProvider;
    this.orderEntryLoadingStateProvider = orderEntryLoadingStateProvider;
    this.marketChangedTrackerProvider = marketChangedTrackerProvider;
    this.structureChangedTrackerProvider = structureChangedTrackerProvider;
    this.curveDistributionStateProvider = curveDistributionStateProvider;
    this.curveTicksStateProvider = curveTicksStateProvider;
    this.curveVisibleStateProvider = curveVisibleStateProvider;
  }

  @Override
  public CurveQuotePriceRangeState get() {
    // Arguments follow the constructor's declared order, with the ticks state before the visible
    // state; each call builds a new instance and does not cache one.
    return newInstance(runLoopProvider.get(), appSessionProvider.get(), quotePriceRangeStateProvider.get(), orderEntryLoadingStateProvider.get(), marketChangedTrackerProvider.get(), structureChangedTrackerProvider.get(), curveDistributionStateProvider.get(), curveTicksStateProvider.get(), curveVisibleStateProvider.get());
  }

  /**
   * Static entry point for wiring code; it gives the same result as calling the constructor with
   * the same providers.
   */
  public static CurveQuotePriceRangeState_Factory create(Provider<RunLoop> runLoopProvider,
      Provider<AppSession> appSessionProvider,
      Provider<QuotePriceRangeState> quotePriceRangeStateProvider,
      Provider<OrderEntryLoadingState> orderEntryLoadingStateProvider,
      Provider<MarketChangedTracker> marketChangedTrackerProvider,
      Provider<StructureChangedTracker> structureChangedTrackerProvider,
      Provider<CurveDistributionState> curveDistributionStateProvider,
      Provider<CurveTicksState> curveTicksStateProvider,
      Provider<CurveVisibleState> curveVisibleStateProvider) {
    return new CurveQuotePriceRangeState_Factory(runLoopProvider, appSessionProvider, quotePriceRangeStateProvider, orderEntryLoadingStateProvider, marketChangedTrackerProvider, structureChangedTrackerProvider, curveDistributionStateProvider, curveTicksStateProvider, curveVisibleStateProvider);
  }

  /**
   * Skips the providers entirely, so callers can pass dependencies they have already resolved.
   */
  public static CurveQuotePriceRangeState newInstance(RunLoop runLoop, AppSession appSession,
      QuotePriceRangeState quotePriceRangeState, OrderEntryLoadingState orderEntryLoadingState,
      MarketChangedTracker marketChangedTracker, StructureChangedTracker structureChangedTracker,
      CurveDistributionState curveDistributionState, CurveTicksState curveTicksState,
      CurveVisibleState curveVisibleState) {
    return new CurveQuotePriceRangeState(runLoop, appSession, quotePriceRangeState, orderEntryLoadingState, marketChangedTracker, structureChangedTracker, curveDistributionState, curveTicksState, curveVisibleState);
  }
}
