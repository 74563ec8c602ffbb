/*
 * Adapts DistributionCanvasHelper to the curve by passing the distribution-helper property of
 * CurveDistributionState, together with the run loop, ticks state and visible state.
 */
package tasty.ui.orderentry.curve;

import javax.inject.Inject;

import tasty.runloop.RunLoop;

public class CurveDistributionCanvasHelper extends DistributionCanvasHelper {
  @Inject
  CurveDistributionCanvasHelper(RunLoop runLoop, CurveTicksState curveTicksState,
                                       CurveVisibleState visibleState, CurveDistributionState distributionState) {
    super(runLoop, curveTicksState, visibleState, distributionState.distributionHelperProperty());
  }
}
