/*
 * Assisted factory that builds a mini option slider for one given order leg.
 */
package tasty.ui.orderentry.curve;

import com.dough.trade.model.OrderEntryLeg;

import dagger.assisted.AssistedFactory;

@AssistedFactory public interface MiniCurveOptionSliderFactory {
	MiniCurveOptionSlider create(OrderEntryLeg orderLeg);
}
