/*
 * Metadata for an offscreen indicator, ordered by its price position.
 */
package tasty.ui.orderentry.curve;

import jsinterop.annotations.JsProperty;

public interface CurveOffscreenIndicatorMeta extends Comparable<CurveOffscreenIndicatorMeta> {
  @JsProperty
  CurveOffscreenIndicatorType getIndicatorType();

  @JsProperty
  double getPricePosition();

  @JsProperty
  double getFlagHeight();
  @JsProperty
  void setFlagHeight(double value);

  /**
   * Double.compare sorts NaN prices after every number and -0.0 before 0.0.
   */
  @Override
  default int compareTo(CurveOffscreenIndicatorMeta entry) {
    return Double.compare(getPricePosition(), entry.getPricePosition());
  }
}
