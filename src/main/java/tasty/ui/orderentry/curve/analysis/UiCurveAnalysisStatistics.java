/*
 * Formats the probability statistic for the theoretical spot price as a percentage with a
 * fraction. The enum is exposed to JavaScript through JsInterop.
 */
package tasty.ui.orderentry.curve.analysis;

import com.dough.boule.Key;
import com.dough.util.NumberFormatUtil;

import jsinterop.annotations.JsType;

import tasty.common.util.NullSafeUtil;
import tasty.ui.boule.UiBouleField;
import tasty.ui.boule.UiFormatter;

@JsType
public enum UiCurveAnalysisStatistics implements UiBouleField<CurveAnalysisStatistics> {

  PROB_OF_THEO_SPOT_PRICE(
      cas -> NullSafeUtil.apply(cas.getProbabilityOfTheoSpotPrice(), NumberFormatUtil::percentWithFraction),
      CurveAnalysisStatistics.Property.probabilityOfTheoSpotPrice),

  ;

  private final Key key;
  private final UiFormatter<CurveAnalysisStatistics> formatter;

  /**
   * Takes the formatter before the key, like UiCurveAnalysisSecurityEntry and unlike
   * UiCurveAnalysisState, so argument order must be checked when adding a constant.
   */
  UiCurveAnalysisStatistics(UiFormatter<CurveAnalysisStatistics> formatter, Key key) {
    this.key = key;
    this.formatter = formatter;
  }

  @Override
  public Key getKey() {
    return this.key;
  }

  @Override
  public UiFormatter<CurveAnalysisStatistics> getFormatter() {
    return this.formatter;
  }
}
