/*
 * Formats a security entry's quantity, a field whose text depends on several properties. For that
 * reason it lists all of them as keys instead of a single key.
 */
package tasty.ui.orderentry.curve.analysis;

import com.dough.boule.Key;
import com.dough.trade.util.DataFormatUtil;

import tasty.common.Quantity;
import tasty.ui.boule.UiBouleMultiField;
import tasty.ui.boule.UiFormatter;

public enum UiCurveAnalysisSecurityEntryMulti implements
    UiBouleMultiField<CurveAnalysisSecurityEntry> {

  /**
   * A null quantity shows as an empty string. Otherwise the position type and the security shape
   * the text, which is why both appear among the keys alongside quantity.
   */
  QUANTITY(
      cse -> {
        Quantity quantity = cse.getQuantity();
        return null == quantity ? "" :
            DataFormatUtil.quantity(quantity, cse.getPositionType(), cse.getSecurity());
      },
      CurveAnalysisSecurityEntry.Property.quantity,
      CurveAnalysisSecurityEntry.Property.positionType,
      CurveAnalysisSecurityEntry.Property.security),

  ;

  private final UiFormatter<CurveAnalysisSecurityEntry> formatter;
  private final Key[] keys;

  UiCurveAnalysisSecurityEntryMulti(UiFormatter<CurveAnalysisSecurityEntry> formatter,
      Key... keys) {
    this.formatter = formatter;
    this.keys = keys;
  }

  @Override
  public UiFormatter<CurveAnalysisSecurityEntry> getFormatter() {
    return this.formatter;
  }

  @Override
  public Key[] getKeys() {
    return this.keys;
  }
}
