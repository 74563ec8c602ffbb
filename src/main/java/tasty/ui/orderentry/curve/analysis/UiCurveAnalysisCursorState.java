/*
 * Provides the single text field of CurveAnalysisCursorState, the cursor price, for the JavaScript
 * UI. The enum is exposed through JsInterop and holds one Key and one UiFormatter.
 */
package tasty.ui.orderentry.curve.analysis;

import com.dough.boule.Key;
import com.dough.util.QuotePriceFormatter;

import jsinterop.annotations.JsType;

import tasty.ui.boule.UiBouleField;
import tasty.ui.boule.UiFormatter;

@JsType
public enum UiCurveAnalysisCursorState implements UiBouleField<CurveAnalysisCursorState> {

  /**
   * The registered key is cursorPrice alone. The underlying security is read as extra input, so
   * QuotePriceFormatter can format the price for that instrument.
   */
  CURSOR_PRICE(CurveAnalysisCursorState.Property.cursorPrice,
      cursorState -> QuotePriceFormatter.format(cursorState.getCursorPrice(),
          cursorState.getUnderlyingSecurity())), ;

  private final Key key;
  private final UiFormatter<CurveAnalysisCursorState> formatter;

  UiCurveAnalysisCursorState(Key key, UiFormatter<CurveAnalysisCursorState> formatter) {
    this.key = key;
    this.formatter = formatter;
  }

  @Override
  public Key getKey() {
    return this.key;
  }

  @Override
  public UiFormatter<CurveAnalysisCursorState> getFormatter() {
    return this.formatter;
  }

}
