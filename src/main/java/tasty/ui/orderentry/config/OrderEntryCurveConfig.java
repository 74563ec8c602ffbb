/*
 * Declares a Dagger subcomponent under the session scope that hands out the curve order-entry
 * objects: the distribution, ticks and visible state, the trading manager, and the analysis
 * manager with its cursor and graphics state.
 */
package tasty.ui.orderentry.config;

import com.dough.util.SessionScope;

import dagger.Subcomponent;

import tasty.ui.orderentry.curve.CurveDistributionState;
import tasty.ui.orderentry.curve.CurveTicksState;
import tasty.ui.orderentry.curve.CurveTradingManager;
import tasty.ui.orderentry.curve.CurveVisibleState;
import tasty.ui.orderentry.curve.analysis.CurveAnalysisCursorState;
import tasty.ui.orderentry.curve.analysis.CurveAnalysisGraphicsState;
import tasty.ui.orderentry.curve.analysis.CurveAnalysisManager;

/**
 * Dagger supplies the implementation of every getter, and callers obtain these objects here
 * instead of constructing them.
 */
@Subcomponent
@SessionScope
public interface OrderEntryCurveConfig {
  CurveDistributionState getCurveDistributionState();

  CurveTicksState getCurveTicksState();

  CurveVisibleState getCurveVisibleState();

  CurveTradingManager getCurveTradingManager();

  CurveAnalysisManager getCurveAnalysisManager();

  CurveAnalysisCursorState getCurveAnalysisCursorState();

  CurveAnalysisGraphicsState getCurveAnalysisGraphicsState();
}
