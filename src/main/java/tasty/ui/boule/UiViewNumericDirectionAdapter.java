/*
 * Text adapter that can also show or clear a numeric direction, with both calls exposed to
 * JavaScript.
 */
package tasty.ui.boule;

import com.dough.trade.model.NumericDirection;

import jsinterop.annotations.JsMethod;

public interface UiViewNumericDirectionAdapter extends UiViewAdapter {
    @JsMethod
    void clearNumericDirection();
    @JsMethod
    void setNumericDirection(NumericDirection numericDirection);
}
