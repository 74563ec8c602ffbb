/*
 * Position flag on the curve that also reports whether the position's security is in the money.
 * The constructor passes the shared curve state and the entry to CurveFlag and builds the
 * position-specific delegate. It then points the ITM helper at the entry's security and registers
 * the helper for teardown with the flag.
 */
package tasty.ui.orderentry.curve;

import com.dough.boule.BouleBooleanReadOnlyProperty;
import com.dough.trade.model.PositionEntry;

import dagger.assisted.Assisted;
import dagger.assisted.AssistedInject;

import jsinterop.annotations.JsMethod;

import tasty.runloop.RunLoop;

public class CurvePositionFlag extends CurveFlag<PositionEntry> {
  private final CurveFlagSecurityEntryDelegate<PositionEntry> delegate;
  private final CurveITMHelper curveITMHelper;

  @AssistedInject
  public CurvePositionFlag(
      CurveTicksState curveTicksState,
      CurveVisibleState curveVisibleState,
      RunLoop runLoop,
      @Assisted PositionEntry positionEntry,
      CurveITMHelper curveITMHelper
  ) {
    super(curveTicksState, curveVisibleState, runLoop, positionEntry);
    delegate = CurveFlagSecurityEntryDelegate.createPositionFlagDelegate(this);
    this.curveITMHelper = curveITMHelper;
    curveITMHelper.setSecurity(getSecurityEntry().getSecurity());
    // Ties the helper's teardown to this flag's, so its work stops when the flag is torn down.
    registerForTearDown(curveITMHelper);
  }

  @Override
  protected CurveFlagSecurityEntryDelegate<PositionEntry> getDelegate() {
    return delegate;
  }

  @JsMethod
  public BouleBooleanReadOnlyProperty isInTheMoneyProperty() {
    return curveITMHelper.isInTheMoneyProperty();
  }
}
