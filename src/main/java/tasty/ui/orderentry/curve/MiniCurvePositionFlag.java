/*
 * Mini curve flag for an open position entry. The base flag takes the ticks state, visible state
 * and run loop, while the position-specific behavior comes from a delegate built by
 * createPositionFlagDelegate.
 */
package tasty.ui.orderentry.curve;

import com.dough.trade.model.PositionEntry;

import dagger.assisted.Assisted;
import dagger.assisted.AssistedInject;

import tasty.runloop.RunLoop;

public class MiniCurvePositionFlag extends MiniCurveFlag<PositionEntry> {

	/**
	 * One delegate per flag, created with this flag as its owner and never replaced, since the
	 * field is final.
	 */
	private final CurveFlagSecurityEntryDelegate<PositionEntry> delegate = CurveFlagSecurityEntryDelegate.createPositionFlagDelegate(this);

	@AssistedInject public MiniCurvePositionFlag(CurveTicksState curveTicksState,
			CurveVisibleState curveVisibleState,
			RunLoop runLoop,
			@Assisted() PositionEntry positionEntry) {
		super(curveTicksState, curveVisibleState, runLoop, positionEntry);
	}

	@Override protected CurveFlagSecurityEntryDelegate<PositionEntry> getDelegate() {
		return this.delegate;
	}
}
