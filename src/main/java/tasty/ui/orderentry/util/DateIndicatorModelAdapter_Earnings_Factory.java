/*
 * Builds Earnings adapters for injection in the same way as the Dividends factory. On each get
 * call it reads a run loop and a loading state from its providers and passes them to the Earnings
 * constructor. create wraps the providers, and newInstance constructs directly from ready values.
 * The Reusable scope appears only as metadata; get holds no instance, so every call returns a
 * fresh adapter.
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
public final class DateIndicatorModelAdapter_Earnings_Factory implements Factory<DateIndicatorModelAdapter.Earnings> {
  private final Provider<RunLoop> runLoopProvider;

  private final Provider<OrderEntryLoadingState> loadingStateProvider;

  public DateIndicatorModelAdapter_Earnings_Factory(Provider<RunLoop> runLoopProvider,
      Provider<OrderEntryLoadingState> loadingStateProvider) {
    this.runLoopProvider = runLoopProvider;
    this.loadingStateProvider = loadingStateProvider;
  }

  @Override
  public DateIndicatorModelAdapter.Earnings get() {
    // Both dependencies are fetched at call time, in constructor-argument order.
    return newInstance(runLoopProvider.get(), loadingStateProvider.get());
  }

  public static DateIndicatorModelAdapter_Earnings_Factory create(
      Provider<RunLoop> runLoopProvider, Provider<OrderEntryLoadingState> loadingStateProvider) {
    return new DateIndicatorModelAdapter_Earnings_Factory(runLoopProvider, loadingStateProvider);
  }

  public static DateIndicatorModelAdapter.Earnings newInstance(RunLoop runLoop,
      OrderEntryLoadingState loadingState) {
    return new DateIndicatorModelAdapter.Earnings(runLoop, loadingState);
  }
}
