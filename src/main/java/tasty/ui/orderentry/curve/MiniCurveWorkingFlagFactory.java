/*
 * Assisted factory that builds a mini working flag for one order status leg.
 */
package tasty.ui.orderentry.curve;

import com.dough.trade.model.OrderStatusLeg;

import dagger.assisted.AssistedFactory;

@AssistedFactory public interface MiniCurveWorkingFlagFactory {
	MiniCurveWorkingFlag create(OrderStatusLeg orderStatusLeg);
}
