/*
 * Builds CurvePositionFlag objects from four injected dependencies plus a position entry given per
 * call. get resolves the tick state, visible state, run loop and ITM helper providers on each
 * call. It passes them with the entry to newInstance, which invokes the constructor. create only
 * wires the providers.
 */
package tasty.ui.orderentry.curve;

import com.dough.trade.model.PositionEntry;

import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import tasty.runloop.RunLoop;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class CurvePositionFlag_Factory {
  private final Provider<CurveTicksState> curveTicksStateProvider;

  private final Provider<CurveVisibleState> curveVisibleStateProvider;

  private final Provider<RunLoop> runLoopProvider;

  // The flag calls setSecurity on the helper it receives, so whether flags share a helper depends
  // on how this provider is bound.
  private final Provider<CurveITMHelper> curveITMHelperProvider;

  public CurvePositionFlag_Factory(Provider<CurveTicksState> curveTicksStateProvider,
      Provider<CurveVisibleState> curveVisibleStateProvider, Provider<RunLoop> runLoopProvider,
      Provider<CurveITMHelper> curveITMHelperProvider) {
    this.curveTicksStateProvider = curveTicksStateProvider;
    this.curveVisibleStateProvider = curveVisibleStateProvider;
    this.runLoopProvider = runLoopProvider;
    this.curveITMHelperProvider = curveITMHelperProvider;
  }

  public CurvePositionFlag get(PositionEntry positionEntry) {
    // positionEntry sits fourth in the argument list, matching the constructor's order.
    return newInstance(curveTicksStateProvider.get(), curveVisibleStateProvider.get(), runLoopProvider.get(), positionEntry, curveITMHelperProvider.get());
  }

  public static CurvePositionFlag_Factory create(
      Provider<CurveTicksState> curveTicksStateProvider,
      Provider<CurveVisibleState> curveVisibleStateProvider, Provider<RunLoop> runLoopProvider,
      Provider<CurveITMHelper> curveITMHelperProvider) {
    return new CurvePositionFlag_Factory(curveTicksStateProvider, curveVisibleStateProvider, runLoopProvider, curveITMHelperProvider);
  }

  // Bypasses the providers for callers that already hold resolved dependencies.
  public static CurvePositionFlag newInstance(CurveTicksState curveTicksState,
      CurveVisibleState curveVisibleState, RunLoop runLoop, PositionEntry positionEntry,
      CurveITMHelper curveITMHelper) {
    return new CurvePositionFlag(curveTicksState, curveVisibleState, runLoop, positionEntry, curveITMHelper);
  }
}
