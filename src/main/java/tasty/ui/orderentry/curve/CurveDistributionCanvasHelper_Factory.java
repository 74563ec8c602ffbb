/*
 * Dagger factory for CurveDistributionCanvasHelper. It holds one provider per constructor
 * dependency. On each get it asks every provider for a value and constructs a new helper through
 * newInstance. The helper's constructor is package-private, so construction from outside the
 * package goes through this class, which lives in the same package.
 */
package tasty.ui.orderentry.curve;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import tasty.runloop.RunLoop;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class CurveDistributionCanvasHelper_Factory implements Factory<CurveDistributionCanvasHelper> {
  private final Provider<RunLoop> runLoopProvider;

  private final Provider<CurveTicksState> curveTicksStateProvider;

  private final Provider<CurveVisibleState> visibleStateProvider;

  /**
   * The distribution state is passed in whole, and the helper's constructor keeps only its
   * distribution-helper property.
   */
  private final Provider<CurveDistributionState> distributionStateProvider;

  public CurveDistributionCanvasHelper_Factory(Provider<RunLoop> runLoopProvider,
      Provider<CurveTicksState> curveTicksStateProvider,
      Provider<CurveVisibleState> visibleStateProvider,
      Provider<CurveDistributionState> distributionStateProvider) {
    this.runLoopProvider = runLoopProvider;
    this.curveTicksStateProvider = curveTicksStateProvider;
    this.visibleStateProvider = visibleStateProvider;
    this.distributionStateProvider = distributionStateProvider;
  }

  @Override
  public CurveDistributionCanvasHelper get() {
    // The providers are queried in constructor argument order: run loop, ticks state, visible
    // state, then distribution state.
    return newInstance(runLoopProvider.get(), curveTicksStateProvider.get(), visibleStateProvider.get(), distributionStateProvider.get());
  }

  public static CurveDistributionCanvasHelper_Factory create(Provider<RunLoop> runLoopProvider,
      Provider<CurveTicksState> curveTicksStateProvider,
      Provider<CurveVisibleState> visibleStateProvider,
      Provider<CurveDistributionState> distributionStateProvider) {
    return new CurveDistributionCanvasHelper_Factory(runLoopProvider, curveTicksStateProvider, visibleStateProvider, distributionStateProvider);
  }

  public static CurveDistributionCanvasHelper newInstance(RunLoop runLoop,
      CurveTicksState curveTicksState, CurveVisibleState visibleState,
      CurveDistributionState distributionState) {
    return new CurveDistributionCanvasHelper(runLoop, curveTicksState, visibleState, distributionState);
  }
}
