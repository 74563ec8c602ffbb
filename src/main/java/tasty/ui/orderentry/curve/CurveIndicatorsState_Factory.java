/*
 * Builds CurveIndicatorsState instances for the dependency-injection graph from four providers,
 * one per constructor argument. get() pulls a value from each provider on every call and passes
 * them in constructor order to newInstance, so every call yields a new object. The reusable scope
 * recorded in the annotation is not applied by this class itself.
 */
package tasty.ui.orderentry.curve;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import tasty.runloop.RunLoop;
import tasty.ui.orderentry.util.DateIndicatorModelAdapter;

/**
 * Metadata records the Reusable scope and no qualifiers, matching the annotations on
 * CurveIndicatorsState.
 */
@ScopeMetadata("dagger.Reusable")
@QualifierMetadata
@DaggerGenerated
public final class CurveIndicatorsState_Factory implements Factory<CurveIndicatorsState> {
  private final Provider<RunLoop> runLoopProvider;

  private final Provider<CurveVisibleState> visibleStateProvider;

  private final Provider<DateIndicatorModelAdapter.Dividends> dividendsDateIndicatorAdapterProvider;

  private final Provider<DateIndicatorModelAdapter.Earnings> earningsDateIndicatorAdapterProvider;

  /**
   * Providers are only stored here; no dependency is resolved until get() is called.
   */
  public CurveIndicatorsState_Factory(Provider<RunLoop> runLoopProvider,
      Provider<CurveVisibleState> visibleStateProvider,
      Provider<DateIndicatorModelAdapter.Dividends> dividendsDateIndicatorAdapterProvider,
      Provider<DateIndicatorModelAdapter.Earnings> earningsDateIndicatorAdapterProvider) {
    this.runLoopProvider = runLoopProvider;
    this.visibleStateProvider = visibleStateProvider;
    this.dividendsDateIndicatorAdapterProvider = dividendsDateIndicatorAdapterProvider;
    this.earningsDateIndicatorAdapterProvider = earningsDateIndicatorAdapterProvider;
  }

  @Override
  public CurveIndicatorsState get() {
    // Providers are resolved in argument order: run loop, visible state, dividends adapter,
    // earnings adapter.
    return newInstance(runLoopProvider.get(), visibleStateProvider.get(), dividendsDateIndicatorAdapterProvider.get(), earningsDateIndicatorAdapterProvider.get());
  }

  /**
   * Static entry point equivalent to calling the constructor with the same four providers.
   */
  public static CurveIndicatorsState_Factory create(Provider<RunLoop> runLoopProvider,
      Provider<CurveVisibleState> visibleStateProvider,
      Provider<DateIndicatorModelAdapter.Dividends> dividendsDateIndicatorAdapterProvider,
      Provider<DateIndicatorModelAdapter.Earnings> earningsDateIndicatorAdapterProvider) {
    return new CurveIndicatorsState_Factory(runLoopProvider, visibleStateProvider, dividendsDateIndicatorAdapterProvider, earningsDateIndicatorAdapterProvider);
  }

  /**
   * Builds directly from dependencies the caller has already resolved, bypassing the providers;
   * get() delegates here.
   */
  public static CurveIndicatorsState newInstance(RunLoop runLoop, CurveVisibleState visibleState,
      DateIndicatorModelAdapter.Dividends dividendsDateIndicatorAdapter,
      DateIndicatorModelAdapter.Earnings earningsDateIndicatorAdapter) {
    return new CurveIndicatorsState(runLoop, visibleState, dividendsDateIndicatorAdapter, earningsDateIndicatorAdapter);
  }
}
