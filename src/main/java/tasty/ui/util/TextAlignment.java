/*
 * Horizontal text alignment choices, exposed to JavaScript as a JsType enum.
 */
package tasty.ui.util;

import jsinterop.annotations.JsType;

@JsType public enum TextAlignment {
    LEFT,
    RIGHT,
    CENTER
}
