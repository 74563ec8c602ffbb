/*
 * Kinds of offscreen indicators, exported to JavaScript as a JsType.
 */
package tasty.ui.orderentry.curve;

import jsinterop.annotations.JsType;

@JsType
public enum CurveOffscreenIndicatorType {
  BUY_LEG, SELL_LEG, WORKING_ORDER, POSITION_ENTRY;

}
