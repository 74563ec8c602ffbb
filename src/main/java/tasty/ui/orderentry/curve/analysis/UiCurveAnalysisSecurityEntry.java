/*
 * Holds the plain text field for a CurveAnalysisSecurityEntry row, which is implied volatility
 * formatted by DataFormatUtil.optionImpliedVolatility.
 */
package tasty.ui.orderentry.curve.analysis;

import com.dough.boule.Key;
import com.dough.trade.util.DataFormatUtil;

import tasty.ui.boule.UiBouleField;
import tasty.ui.boule.UiFormatter;

public enum UiCurveAnalysisSecurityEntry implements UiBouleField<CurveAnalysisSecurityEntry> {

  IMPLIED_VOLATILITY(
      cse -> DataFormatUtil.optionImpliedVolatility(cse.getImpliedVolatility()),
      CurveAnalysisSecurityEntry.Property.impliedVolatility),

  ;

  private final UiFormatter<CurveAnalysisSecurityEntry> formatter;
  private final Key key;

  /**
   * Parameters come formatter first, then key. This is the reverse of the key-first order used in
   * UiCurveAnalysisState and the direction enums.
   */
  UiCurveAnalysisSecurityEntry(UiFormatter<CurveAnalysisSecurityEntry> formatter, Key key) {
    this.formatter = formatter;
    this.key = key;
  }

  @Override
  public Key getKey() {
    return this.key;
  }

  @Override
  public UiFormatter<CurveAnalysisSecurityEntry> getFormatter() {
    return this.formatter;
  }
}
