/*
 * Three source modes for a bracket order, exported to JavaScript through @JsType.
 */
package tasty.ui.orderentry.complex;

import jsinterop.annotations.JsType;

@JsType
public enum BracketOrderSourceMode {
    ORDER_ENTRY,
    ORDER_STATUS,
    POSITION_ENTRY
}
