/*
 * Receives formatted text for a view, with setText exposed to JavaScript.
 */
package tasty.ui.boule;

import jsinterop.annotations.JsMethod;

public interface UiViewAdapter {
    @JsMethod
    void setText(CharSequence symbol);
}
