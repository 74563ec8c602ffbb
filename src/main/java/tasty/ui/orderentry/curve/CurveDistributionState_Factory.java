/*
 * Dagger Factory that builds CurveDistributionState from one Provider per constructor dependency.
 * The providers are stored when the factory is made, and each call to get draws a value from every
 * provider at that moment and passes them, in constructor order, to newInstance. The static
 * newInstance builds the object from values given directly, without any providers. The scope
 * metadata records the Reusable annotation of the target class.
 */
package tasty.ui.orderentry.curve;

import com.dough.ui.orderEntry.MarketChangedTracker;
import com.dough.ui.orderEntry.StructureChangedTracker;
import com.dough.ui.orderEntry.manager.OrderEntryLoadingState;
import com.dough.ui.orderEntry.manager.OrderEntryOptionChainState;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import tasty.runloop.RunLoop;
import tasty.ui.position.UnderlyingPositionEntriesMapManager;

@ScopeMetadata("dagger.Reusable")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class CurveDistributionState_Factory implements Factory<CurveDistributionState> {
  // One provider for each constructor parameter, kept so that each get call resolves its
  // dependencies only when it runs.
  private final Provider<OrderEntryLoadingState> loadingStateProvider;

  private final Provider<OrderEntryOptionChainState> optionChainStateProvider;

  private final Provider<RunLoop> runLoopProvider;

  private final Provider<StructureChangedTracker> structureChangedTrackerProvider;

  private final Provider<MarketChangedTracker> marketChangedTrackerProvider;

  private final Provider<UnderlyingPositionEntriesMapManager> positionEntriesMapManagerProvider;

  public CurveDistributionState_Factory(Provider<OrderEntryLoadingState> loadingStateProvider,
      Provider<OrderEntryOptionChainState> optionChainStateProvider,
      Provider<RunLoop> runLoopProvider, Provider<StructureChangedTracker> structureChangedTrackerProvider,
      Provider<MarketChangedTracker> marketChangedTrackerProvider,
      Provider<UnderlyingPositionEntriesMapManager> positionEntriesMapManagerProvider) {
    this.loadingStateProvider = loadingStateProvider;
    this.optionChainStateProvider = optionChainStateProvider;
    this.runLoopProvider = runLoopProvider;
    this.structureChangedTrackerProvider = structureChangedTrackerProvider;
    this.marketChangedTrackerProvider = marketChangedTrackerProvider;
    this.positionEntriesMapManagerProvider = positionEntriesMapManagerProvider;
  }

  @Override
  public CurveDistributionState get() {
    // The arguments must follow the constructor's parameter order, which newInstance passes on
    // unchanged.
    return newInstance(loadingStateProvider.get(), optionChainStateProvider.get(), runLoopProvider.get(), structureChangedTrackerProvider.get(), marketChangedTrackerProvider.get(), positionEntriesMapManagerProvider.get());
  }

  // Static entry point for building the factory; it only stores the providers and creates no state
  // object.
  public static CurveDistributionState_Factory create(
      Provider<OrderEntryLoadingState> loadingStateProvider,
      Provider<OrderEntryOptionChainState> optionChainStateProvider,
      Provider<RunLoop> runLoopProvider, Provider<StructureChangedTracker> structureChangedTrackerProvider,
      Provider<MarketChangedTracker> marketChangedTrackerProvider,
      Provider<UnderlyingPositionEntriesMapManager> positionEntriesMapManagerProvider) {
    return new CurveDistributionState_Factory(loadingStateProvider, optionChainStateProvider, runLoopProvider, structureChangedTrackerProvider, marketChangedTrackerProvider, positionEntriesMapManagerProvider);
  }

  // Builds the object from values that are already resolved; every call creates a new instance.
  public static CurveDistributionState newInstance(OrderEntryLoadingState loadingState,
      OrderEntryOptionChainState optionChainState, RunLoop runLoop,
      StructureChangedTracker structureChangedTracker, MarketChangedTracker marketChangedTracker,
      UnderlyingPositionEntriesMapManager positionEntriesMapManager) {
    return new CurveDistributionState(loadingState, optionChainState, runLoop, structureChangedTracker, marketChangedTracker, positionEntriesMapManager);
  }
}
