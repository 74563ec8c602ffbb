/*
 * Levels of title detail that TitleLookup stores, exposed to JavaScript.
 */
package tasty.ui.util;

import jsinterop.annotations.JsType;

@JsType public enum TitleType {
    COMPACT,
    NORMAL,
    DESCRIPTIVE
}
