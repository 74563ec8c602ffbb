/*
 * Base state for a leg marker on the curve view. Subclasses set the leg's position type, price
 * position and expiration index, and this class turns them into pixel offsets. The constructor
 * ties visibility to the visible-state mode through the abstract determineIsVisible. It also
 * schedules two run-loop updates: one recomputes the left offset from price, ruler range and
 * column width, and the other recomputes the top offset from expiration row, position type, row
 * height and view height. Every listener and updater is registered for teardown with the object.
 * It also serves as offscreen-indicator metadata, exposing price, flag height and a buy or sell
 * indicator type.
 */
package tasty.ui.orderentry.curve;

import com.dough.boule.BouleBooleanProperty;
import com.dough.boule.BouleBooleanReadOnlyProperty;
import com.dough.boule.BouleDoubleProperty;
import com.dough.boule.BouleDoubleReadOnlyProperty;
import com.dough.boule.BouleIntegerProperty;
import com.dough.boule.BouleIntegerReadOnlyProperty;
import com.dough.boule.BouleObject;
import com.dough.boule.BouleReadOnlyWrapperProperty;
import com.dough.boule.Key;
import com.dough.boule.ReadOnlyProperty;
import com.dough.runloop.RunLoopUpdater;
import com.dough.trade.model.PositionType;

import jsinterop.annotations.JsMethod;
import jsinterop.annotations.JsProperty;

import tasty.runloop.RunLoop;

public abstract class CurveLegSlider extends BouleObject implements CurveOffscreenIndicatorMeta {
  /**
   * Keys naming each observable property this object owns; each property below passes its own key
   * to its constructor.
   */
  public static enum Property implements Key {
    visible,
    positionType,
    leftViewOffset,
    topViewOffset,
    pricePosition,
    expirationIndex,
    indicatorType
  }

  protected final CurveVisibleState curveVisibleState;
  private CurveTicksState curveTicksState;
  private StrikeRulerRange rulerRange;

  /**
   * Rows stack away from the vertical centre, one row height per step starting at one full row, so
   * index 0 already sits a row off centre. LONG legs go up and any other position type goes down.
   * For index 0, row height 20 and view height 400, the offset is 20, giving 180 for LONG and 220
   * otherwise; the default index of -1 yields the centre itself.
   */
  public static double calcExpirationVerticalOffset(int expirationIndex, PositionType positionType, double rowHeight, double viewHeight) {
    double initialOffset = (expirationIndex + 1) * rowHeight;
    double offset = positionType == PositionType.LONG ? -initialOffset : initialOffset;
    double center = viewHeight / 2;
    return center + offset;
  }

  private final BouleBooleanProperty visible = new BouleBooleanProperty(this, Property.visible);
  private final BouleReadOnlyWrapperProperty<PositionType> positionType = new BouleReadOnlyWrapperProperty<>(this, Property.positionType);
  /**
   * Price and both offsets start as NaN and the expiration index as -1 until a subclass or the
   * scheduled updates supply real values.
   */
  private final BouleDoubleProperty pricePosition = new BouleDoubleProperty(this, Property.pricePosition, Double.NaN);
  private final BouleIntegerProperty expirationIndex = new BouleIntegerProperty(this, Property.expirationIndex, -1);
  private final BouleDoubleProperty leftViewOffset = new BouleDoubleProperty(this, Property.leftViewOffset, Double.NaN);
  private final BouleDoubleProperty topViewOffset = new BouleDoubleProperty(this, Property.topViewOffset, Double.NaN);

  public CurveLegSlider(RunLoop runLoop, CurveVisibleState curveVisibleState, CurveTicksState curveTicksState) {
    this.curveVisibleState = curveVisibleState;
    this.curveTicksState = curveTicksState;

    registerForTearDown(curveVisibleState.currentModeProperty()
        .addSimpleListener(mode -> updateVisible((ExpirationVisibilityMode) mode)));

    // Left offset depends on price, so it is recomputed through the run loop when the column
    // width, ruler range or price position changes.
    registerForTearDown(RunLoopUpdater.wrap(runLoop.scheduleOnce(
          () -> setLeftViewOffset(calcLeftViewOffset()))
            ).on(curveVisibleState.columnWidthProperty())
            .on(curveTicksState.rulerRangeProperty())
            .on(pricePosition));

    // Top offset is recomputed the same way when the expiration index, position type, row height
    // or view height changes.
    registerForTearDown(RunLoopUpdater.wrap(runLoop.scheduleOnce(
      () -> setTopViewOffset(calcTopViewOffset())
    )).on(expirationIndex)
      .on(positionType)
      .on(curveVisibleState.rowHeightProperty())
      .on(curveVisibleState.viewHeightProperty())
    );
  }

  public double calcTopViewOffset() {
    double rowHeight = curveVisibleState.getRowHeight();
    double viewHeight = curveVisibleState.getViewHeight();
    return calcExpirationVerticalOffset(getExpirationIndex(), getPositionType(), rowHeight, viewHeight);
  }

  public double calcLeftViewOffset() {
    // Delegates the pixel mapping to CurveUtil, reading the ruler range from the ticks state at
    // the time of the call.
    return CurveUtil.findLeftOffsetByPrice(curveTicksState.getRulerRange(), curveVisibleState, getPricePosition());
  }

  /**
   * Runs from the mode listener; each subclass decides visibility per mode, and only the boolean
   * result is stored.
   */
  final void updateVisible(ExpirationVisibilityMode currentMode) {
    setVisible(determineIsVisible(currentMode));
  }
  protected abstract boolean determineIsVisible(ExpirationVisibilityMode currentMode);

  @JsProperty
  public boolean isVisible() {
    return visible.getValue();
  }
  @JsMethod
  public BouleBooleanReadOnlyProperty visibleProperty() {
    return visible.getReadOnlyProperty();
  }
  private void setVisible(boolean visible) {
    this.visible.setValue(visible);
  }

  @JsProperty
  public PositionType getPositionType() {
    return positionType.get();
  }
  @JsMethod
  public ReadOnlyProperty<PositionType> positionTypeProperty() {
    return positionType.getReadOnlyProperty();
  }
  protected void setPositionType(PositionType positionType) {
    this.positionType.set(positionType);
  }

  @Override
  public double getPricePosition() {
    return pricePosition.getValue();
  }
  public BouleDoubleReadOnlyProperty pricePositionProperty() {
    return pricePosition.getReadOnlyProperty();
  }
  protected void setPricePosition(double pricePosition) {
    this.pricePosition.setValue(pricePosition);
  }

  public int getExpirationIndex() {
    return expirationIndex.getValue();
  }
  public BouleIntegerReadOnlyProperty expirationIndexProperty() {
    return expirationIndex.getReadOnlyProperty();
  }
  protected void setExpirationIndex(int expirationIndex) {
    this.expirationIndex.setValue(expirationIndex);
  }

  @JsProperty
  public double getLeftViewOffset() {
    return leftViewOffset.getValue();
  }
  @JsMethod
  public BouleDoubleReadOnlyProperty leftViewOffsetProperty() {
    return leftViewOffset.getReadOnlyProperty();
  }
  private void setLeftViewOffset(double leftViewOffset) {
    this.leftViewOffset.setValue(leftViewOffset);
  }

  @JsProperty
  public double getTopViewOffset() {
    return topViewOffset.getValue();
  }
  @JsMethod
  public BouleDoubleReadOnlyProperty topViewOffsetProperty() {
    return topViewOffset.getReadOnlyProperty();
  }
  private void setTopViewOffset(double topViewOffset) {
    this.topViewOffset.setValue(topViewOffset);
  }

  // CurveOffscreenIndicatorMeta

  private double flagHeight;

  /**
   * Flag height is a plain field set from outside, for example by whatever lays out the
   * indicators; unlike the other values here it is not observable.
   */
  @Override
  public void setFlagHeight(double value) {
    this.flagHeight = value;
  }

  @Override
  public double getFlagHeight() {
    return flagHeight;
  }

  private final BouleReadOnlyWrapperProperty<CurveOffscreenIndicatorType> observableIndicatorType = new BouleReadOnlyWrapperProperty<>(this, Property.indicatorType);

  @Override
  public CurveOffscreenIndicatorType getIndicatorType() {
    return observableIndicatorType.get();
  }
  /**
   * Takes a loosely typed flag that is expected to be a Boolean. Null leaves the current type
   * unchanged, true maps to BUY_LEG and false maps to SELL_LEG.
   */
  public void setIndicatorType(Object isLong) {
    if (null == isLong) {
      return;
    }
    observableIndicatorType.set((boolean) isLong ? CurveOffscreenIndicatorType.BUY_LEG : CurveOffscreenIndicatorType.SELL_LEG);
  }
  public ReadOnlyProperty<CurveOffscreenIndicatorType> getObservableIndicatorType() {
    return observableIndicatorType.getReadOnlyProperty();
  }
}
