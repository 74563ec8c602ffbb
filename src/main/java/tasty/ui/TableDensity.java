/*
 * Two row-density settings for tables, exported to JavaScript.
 */
package tasty.ui;

import jsinterop.annotations.JsType;

@JsType
public enum TableDensity {
    COMPACT,
    COZY
}
