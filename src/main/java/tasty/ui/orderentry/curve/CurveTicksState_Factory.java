/*
 * Builds CurveTicksState objects through Dagger's Factory interface. Four providers are stored at
 * construction. Each get() call pulls one value from every provider and passes them, in a fixed
 * order, to newInstance, which calls the CurveTicksState constructor. create gives the same wiring
 * as a static entry point, and newInstance lets callers pass already-resolved dependencies
 * directly.
 */
package tasty.ui.orderentry.curve;

import com.dough.ui.orderEntry.manager.OrderEntryLoadingState;
import com.dough.ui.orderEntry.manager.OrderEntryOptionChainState;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import tasty.runloop.RunLoop;

/**
 * The Reusable scope is recorded only as metadata: get() keeps no instance and builds a new
 * CurveTicksState on every call.
 */
@ScopeMetadata("dagger.Reusable")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
  "unchecked",
  "rawtypes",
  "KotlinInternal",
  "KotlinInternalInJava"
})
public final class CurveTicksState_Factory implements Factory<CurveTicksState> {
  private final Provider<OrderEntryLoadingState> loadingStateProvider;

  private final Provider<OrderEntryOptionChainState> optionChainStateProvider;

  private final Provider<RunLoop> runLoopProvider;

  private final Provider<CurveColumnFactory> curveTickColumnFactoryProvider;

  public CurveTicksState_Factory(Provider<OrderEntryLoadingState> loadingStateProvider,
      Provider<OrderEntryOptionChainState> optionChainStateProvider,
      Provider<RunLoop> runLoopProvider,
      Provider<CurveColumnFactory> curveTickColumnFactoryProvider) {
    this.loadingStateProvider = loadingStateProvider;
    this.optionChainStateProvider = optionChainStateProvider;
    this.runLoopProvider = runLoopProvider;
    this.curveTickColumnFactoryProvider = curveTickColumnFactoryProvider;
  }

  @Override
  public CurveTicksState get() {
    // Providers are read here rather than in the constructor, so every call sees whatever each
    // provider hands out at that moment.
    return newInstance(loadingStateProvider.get(), optionChainStateProvider.get(), runLoopProvider.get(), curveTickColumnFactoryProvider.get());
  }

  public static CurveTicksState_Factory create(
      Provider<OrderEntryLoadingState> loadingStateProvider,
      Provider<OrderEntryOptionChainState> optionChainStateProvider,
      Provider<RunLoop> runLoopProvider,
      Provider<CurveColumnFactory> curveTickColumnFactoryProvider) {
    return new CurveTicksState_Factory(loadingStateProvider, optionChainStateProvider, runLoopProvider, curveTickColumnFactoryProvider);
  }

  // The parameter order must match the CurveTicksState constructor, since the values are passed
  // straight through unchanged.
  public static CurveTicksState newInstance(OrderEntryLoadingState loadingState,
      OrderEntryOptionChainState optionChainState, RunLoop runLoop,
      CurveColumnFactory curveTickColumnFactory) {
    return new CurveTicksState(loadingState, optionChainState, runLoop, curveTickColumnFactory);
  }
}
