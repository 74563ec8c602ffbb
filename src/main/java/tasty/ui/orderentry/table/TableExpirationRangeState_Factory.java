/*
 * Creates TableExpirationRangeState from providers for the option chain state, the loading state
 * and the run loop, passing them to its injected constructor in that order.
 */
package tasty.ui.orderentry.table;

import com.dough.ui.orderEntry.manager.OrderEntryLoadingState;
import com.dough.ui.orderEntry.manager.OrderEntryOptionChainState;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import tasty.runloop.RunLoop;

/**
 * Records the Reusable scope that the state class declares, so the component may hand the same
 * instance to several consumers instead of creating a new one for each request.
 */
@ScopeMetadata("dagger.Reusable")
@QualifierMetadata
@DaggerGenerated
public final class TableExpirationRangeState_Factory implements Factory<TableExpirationRangeState> {
  private final Provider<OrderEntryOptionChainState> optionChainStateProvider;

  private final Provider<OrderEntryLoadingState> loadingStateProvider;

  private final Provider<RunLoop> runLoopProvider;

  public TableExpirationRangeState_Factory(
      Provider<OrderEntryOptionChainState> optionChainStateProvider,
      Provider<OrderEntryLoadingState> loadingStateProvider,
      Provider<RunLoop> runLoopProvider) {
    this.optionChainStateProvider = optionChainStateProvider;
    this.loadingStateProvider = loadingStateProvider;
    this.runLoopProvider = runLoopProvider;
  }

  @Override
  public TableExpirationRangeState get() {
    return newInstance(optionChainStateProvider.get(), loadingStateProvider.get(), runLoopProvider.get());
  }

  /**
   * Static wiring point that captures the three providers without calling any of them.
   */
  public static TableExpirationRangeState_Factory create(
      Provider<OrderEntryOptionChainState> optionChainStateProvider,
      Provider<OrderEntryLoadingState> loadingStateProvider, Provider<RunLoop> runLoopProvider) {
    return new TableExpirationRangeState_Factory(optionChainStateProvider, loadingStateProvider, runLoopProvider);
  }

  /**
   * Constructs directly from ready dependencies, with no providers involved.
   */
  public static TableExpirationRangeState newInstance(OrderEntryOptionChainState optionChainState,
      OrderEntryLoadingState loadingState, RunLoop runLoop) {
    return new TableExpirationRangeState(optionChainState, loadingState, runLoop);
  }
}
