/*
 * Combines the evaluation date and the days to expiration of CurveAnalysisState into one
 * expiration detail string. The field is registered under both properties it reads.
 */
package tasty.ui.orderentry.curve.analysis;

import com.dough.boule.Key;
import com.dough.math.util.DistributionHelper;
import com.dough.text.SecurityFormatter;
import com.dough.util.DateFormatter;

import java.util.Date;

import jsinterop.annotations.JsType;

import tasty.ui.boule.UiBouleMultiField;
import tasty.ui.boule.UiFormatter;

@JsType
public enum UiCurveAnalysisStateMulti implements UiBouleMultiField<CurveAnalysisState> {

  /**
   * Returns "--" when there is no distribution helper. Otherwise it yields the abbreviated month
   * and day of getEvaluateAtDate(), followed by the days to expiration in parentheses, in the form
   * "<month day> (<days>)".
   */
  EXP_DATE_DETAILS(cas -> {
    DistributionHelper distHelper = cas.getDistributionHelper();
    if (null == distHelper) {
      return "--";
    }
    Date date = cas.getEvaluateAtDate();
    return DateFormatter.ABBREV_MONTH_DAY.format(date) + " (" +
        SecurityFormatter.daysToExpiration(distHelper.getDaysToExpiration()) + ")";
  }, CurveAnalysisState.Property.distributionHelper, CurveAnalysisState.Property.evaluateAtDate),

  ;

  private final UiFormatter<CurveAnalysisState> formatter;
  private final Key[] keys;

  UiCurveAnalysisStateMulti(UiFormatter<CurveAnalysisState> formatter, Key... keys) {
    this.keys = keys;
    this.formatter = formatter;
  }

  @Override
  public Key[] getKeys() {
    return this.keys;
  }

  @Override
  public UiFormatter<CurveAnalysisState> getFormatter() {
    return this.formatter;
  }

}
