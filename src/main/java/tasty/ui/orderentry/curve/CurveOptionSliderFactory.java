/*
 * Dagger assisted factory building a CurveOptionSlider for one leg and its sliders state.
 */
package tasty.ui.orderentry.curve;

import com.dough.trade.model.OrderEntryLeg;

import dagger.assisted.AssistedFactory;

@AssistedFactory
public interface CurveOptionSliderFactory {
  CurveOptionSlider create(OrderEntryLeg optionLeg, CurveLegSlidersState curveLegSlidersState);
}
