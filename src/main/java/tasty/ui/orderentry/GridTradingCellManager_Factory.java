/*
 * Supplies GridTradingCellManager instances through Dagger's Factory interface from five providers
 * held in its fields. On each get() call, the run loop and both grid state objects are resolved at
 * once. The GridTradingManager and TradingOnChartsManager providers are passed through unresolved,
 * so the cell manager decides when, or whether, to ask them for an instance.
 */
package tasty.ui.orderentry;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import tasty.runloop.RunLoop;

/**
 * Marks the binding as Reusable, so an instance built here may be handed out again instead of
 * building a new one on each request.
 */
@ScopeMetadata("dagger.Reusable")
@QualifierMetadata
@DaggerGenerated
public final class GridTradingCellManager_Factory implements Factory<GridTradingCellManager> {
  private final Provider<RunLoop> runLoopProvider;

  private final Provider<GridChartState> gridChartStateProvider;

  private final Provider<SharedGridTradingState> sharedGridTradingStateProvider;

  private final Provider<GridTradingManager> gridTradingManagerProvider;

  private final Provider<TradingOnChartsManager> tradingOnChartsManagerProvider;

  public GridTradingCellManager_Factory(
      Provider<RunLoop> runLoopProvider,
      Provider<GridChartState> gridChartStateProvider,
      Provider<SharedGridTradingState> sharedGridTradingStateProvider,
      Provider<GridTradingManager> gridTradingManagerProvider,
      Provider<TradingOnChartsManager> tradingOnChartsManagerProvider) {
    this.runLoopProvider = runLoopProvider;
    this.gridChartStateProvider = gridChartStateProvider;
    this.sharedGridTradingStateProvider = sharedGridTradingStateProvider;
    this.gridTradingManagerProvider = gridTradingManagerProvider;
    this.tradingOnChartsManagerProvider = tradingOnChartsManagerProvider;
  }

  /**
   * Resolves three providers on every call and forwards the other two untouched to newInstance, so
   * a new cell manager is built each time this factory is asked.
   */
  @Override
  public GridTradingCellManager get() {
    return newInstance(
        runLoopProvider.get(),
        gridChartStateProvider.get(),
        sharedGridTradingStateProvider.get(),
        gridTradingManagerProvider,
        tradingOnChartsManagerProvider);
  }

  /**
   * Static entry point that wraps the given providers without resolving any of them; no instance
   * is built until get() is called.
   */
  public static GridTradingCellManager_Factory create(
      Provider<RunLoop> runLoopProvider,
      Provider<GridChartState> gridChartStateProvider,
      Provider<SharedGridTradingState> sharedGridTradingStateProvider,
      Provider<GridTradingManager> gridTradingManagerProvider,
      Provider<TradingOnChartsManager> tradingOnChartsManagerProvider) {
    return new GridTradingCellManager_Factory(
        runLoopProvider,
        gridChartStateProvider,
        sharedGridTradingStateProvider,
        gridTradingManagerProvider,
        tradingOnChartsManagerProvider);
  }

  /**
   * Builds the cell manager directly from already resolved values, which lets callers bypass the
   * providers for the first three arguments.
   */
  public static GridTradingCellManager newInstance(
      RunLoop runLoop,
      GridChartState gridChartState,
      SharedGridTradingState sharedGridTradingState,
      Provider<GridTradingManager> gridTradingManagerProvider,
      Provider<TradingOnChartsManager> tradingOnChartsManagerProvider) {
    return new GridTradingCellManager(
        runLoop,
        gridChartState,
        sharedGridTradingState,
        gridTradingManagerProvider,
        tradingOnChartsManagerProvider);
  }
}
