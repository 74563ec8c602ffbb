/*
 * Mini curve flag for a leg of a working order. Its delegate is chosen once in the constructor. An
 * underlying leg gets a stock working-flag delegate built with the underlying quote taken from the
 * loading state, and any other leg gets an option working-flag delegate.
 */
package tasty.ui.orderentry.curve;

import com.dough.trade.model.OrderStatusLeg;
import com.dough.trade.model.Quote;
import com.dough.ui.orderEntry.manager.OrderEntryLoadingState;

import dagger.assisted.Assisted;
import dagger.assisted.AssistedInject;

import tasty.runloop.RunLoop;

public class MiniCurveWorkingFlag extends MiniCurveFlag<OrderStatusLeg>{

	/**
	 * Final, so the branch taken in the constructor holds for the flag's whole life.
	 */
	private final CurveFlagSecurityEntryDelegate<OrderStatusLeg> delegate;

	@AssistedInject
	public MiniCurveWorkingFlag(OrderEntryLoadingState loadingState,
			CurveTicksState curveTicksState,
			CurveVisibleState curveVisibleState,
			RunLoop runLoop,
			@Assisted() OrderStatusLeg orderStatusLeg) {
		super(curveTicksState, curveVisibleState, runLoop, orderStatusLeg);
		// The check runs after the super constructor, and the loading state is used only in this
		// branch.
		if (this.isUnderlying()) {
			// The quote is read once, at construction, and handed to the stock delegate.
			Quote underlyingQuote = loadingState.getUnderlyingQuote();
			this.delegate = CurveFlagSecurityEntryDelegate.createStockWorkingFlagDelegate(this, underlyingQuote);
		} else {
			this.delegate = CurveFlagSecurityEntryDelegate.createOptionWorkingFlagDelegate(this);
		}
	}

	@Override protected CurveFlagSecurityEntryDelegate<OrderStatusLeg> getDelegate() {
		return this.delegate;
	}
}
