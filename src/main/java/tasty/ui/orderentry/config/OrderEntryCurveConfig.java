package tasty.ui.orderentry.config;

import com.dough.util.SessionScope;

import dagger.Subcomponent;

import tasty.ui.orderentry.curve.CurveDistributionState;
import tasty.ui.orderentry.curve.CurveTicksState;
import tasty.ui.orderentry.curve.CurveVisibleState;

@Subcomponent
@SessionScope
public interface OrderEntryCurveConfig {
  CurveDistributionState getCurveDistributionState();

  CurveTicksState getCurveTicksState();

  CurveVisibleState getCurveVisibleState();
}
