/*
 * Builds Dividends adapters for injection, reading a run loop and a loading state from their
 * providers on every get call and passing them to the Dividends constructor. create wraps the
 * providers in a factory, while newInstance constructs the adapter directly from ready values. The
 * Reusable scope is recorded only as metadata, and get itself keeps nothing, so each call returns
 * a new adapter.
 */
package tasty.ui.orderentry.util;

import com.dough.ui.orderEntry.manager.OrderEntryLoadingState;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import tasty.runloop.RunLoop;

@ScopeMetadata("dagger.Reusable")
@QualifierMetadata
@DaggerGenerated
public final class DateIndicatorModelAdapter_Dividends_Factory implements Factory<DateIndicatorModelAdapter.Dividends> {
  private final Provider<RunLoop> runLoopProvider;

  private final Provider<OrderEntryLoadingState> loadingStateProvider;

  public DateIndicatorModelAdapter_Dividends_Factory(Provider<RunLoop> runLoopProvider,
      Provider<OrderEntryLoadingState> loadingStateProvider) {
    this.runLoopProvider = runLoopProvider;
    this.loadingStateProvider = loadingStateProvider;
  }

  @Override
  public DateIndicatorModelAdapter.Dividends get() {
    // The providers are read at each call, so whatever they supply at that moment goes into the
    // new adapter.
    return newInstance(runLoopProvider.get(), loadingStateProvider.get());
  }

  public static DateIndicatorModelAdapter_Dividends_Factory create(
      Provider<RunLoop> runLoopProvider, Provider<OrderEntryLoadingState> loadingStateProvider) {
    return new DateIndicatorModelAdapter_Dividends_Factory(runLoopProvider, loadingStateProvider);
  }

  public static DateIndicatorModelAdapter.Dividends newInstance(RunLoop runLoop,
      OrderEntryLoadingState loadingState) {
    return new DateIndicatorModelAdapter.Dividends(runLoop, loadingState);
  }
}
