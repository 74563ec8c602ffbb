/*
 * Base for a curve slider bound to one option leg: it copies the leg's security and action into
 * slider state and keeps that state current through listeners. The constructor subscribes to
 * security, action and visible-expiration changes, and applies the current values right away. A
 * security change sets the price position from the strike and recomputes the expiration index
 * through the subclass hook. An action change sets the position type, the closing flag and the
 * indicator type. Every listener is registered for teardown.
 */
package tasty.ui.orderentry.curve;

import com.dough.boule.BouleBooleanProperty;
import com.dough.boule.BouleBooleanReadOnlyProperty;
import com.dough.boule.Key;
import com.dough.trade.model.Action;
import com.dough.trade.model.OrderEntryLeg;
import com.dough.trade.model.PositionType;
import com.dough.trade.model.Security;

import java.util.List;

import jsinterop.annotations.JsMethod;
import jsinterop.annotations.JsProperty;

import tasty.runloop.RunLoop;

public abstract class BaseCurveOptionSlider extends CurveLegSlider {
  public enum Property implements Key {
    closingLeg
  }

  protected final OrderEntryLeg optionLeg;

  private final BouleBooleanProperty closingLeg = new BouleBooleanProperty(this, Property.closingLeg);

  BaseCurveOptionSlider(RunLoop runLoop, CurveVisibleState curveVisibleState, CurveTicksState curveTicksState, OrderEntryLeg optionLeg) {
    super(runLoop, curveVisibleState, curveTicksState);

    this.optionLeg = optionLeg;

    // The registration is torn down with the slider, and the direct call after it applies the
    // security the leg already holds.
    registerForTearDown(optionLeg.securityProperty().addSimpleListener(value -> handleSecurityChange((Security) value)));
    handleSecurityChange(optionLeg.getSecurity());

    registerForTearDown(optionLeg.actionProperty().addSimpleListener(value -> handleActionChange((Action) value)));
    handleActionChange(optionLeg.getAction());

    // A change of visible expirations leaves the strike as it is, so only the expiration index is
    // recomputed, for the leg's current security.
    registerForTearDown(curveVisibleState.visibleExpirationsProperty().addSimpleListener(value -> updateExpirationIndex(getSecurity())));

    updateVisible(curveVisibleState.getCurrentMode());
  }

  /**
   * Subclasses map a security to its expiration position on the slider; this runs on each security
   * change and each change of visible expirations.
   */
  protected abstract int determineExpirationIndex(Security security);

  private void handleSecurityChange(Security security) {
    // Expects a non-null security, because the strike price is read from it directly.
    setPricePosition(security.getStrikePrice());

    updateExpirationIndex(security);
  }

  protected void updateExpirationIndex(Security security) {
    setExpirationIndex(determineExpirationIndex(security));
  }

  private void handleActionChange(Action action) {
    PositionType positionType = action.getPositionType();
    setPositionType(positionType);

    setClosingLeg(action.isClose());

    setIndicatorType(optionLeg.isLong());
  }

  @JsProperty
  public OrderEntryLeg getOptionLeg() {
    return optionLeg;
  }

  @JsProperty
  public Security getSecurity() {
    return optionLeg.getSecurity();
  }

  public boolean isClosingLeg() {
    return closingLeg.getValue();
  }

  @JsMethod
  public BouleBooleanReadOnlyProperty closingLegProperty() {
    return closingLeg.getReadOnlyProperty();
  }

  /**
   * Only handleActionChange writes this flag; outside code sees only the read-only view from
   * closingLegProperty.
   */
  private void setClosingLeg(boolean closingLeg) {
    this.closingLeg.setValue(closingLeg);
  }
}
