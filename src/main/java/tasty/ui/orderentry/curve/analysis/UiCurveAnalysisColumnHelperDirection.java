/*
 * Supplies two curve-analysis columns for a CurveAnalysisColumnHelper row. Each column pairs a
 * text formatter with a NumericDirection getter, so the UI can show a value together with its up,
 * down or same state. Each constant holds one property Key that serves as both the value key and
 * the direction key. It also holds two lambdas that read the same getter independently of each
 * other. @JsType exposes the enum to JavaScript through JsInterop.
 */
package tasty.ui.orderentry.curve.analysis;

import com.dough.boule.Key;
import com.dough.trade.model.Cost;
import com.dough.trade.model.NumericDirection;
import com.dough.trade.util.CostFormatUtil;
import com.dough.trade.util.DataFormatUtil;
import com.dough.util.NumberFormatUtil;

import java.util.function.Function;

import jsinterop.annotations.JsType;

import tasty.common.util.NumberUtil;
import tasty.ui.boule.UiBouleDirectionField;
import tasty.ui.boule.UiFormatter;

@JsType
public enum UiCurveAnalysisColumnHelperDirection implements UiBouleDirectionField<CurveAnalysisColumnHelper> {

  /**
   * Profit/loss is rounded to a whole number before magnitude formatting, so 1234.6 becomes 1235.
   * A null Cost yields null text and a null direction.
   */
  PROFIT_LOSS(CurveAnalysisColumnHelper.Property.profitLossValue,
      cah -> {
        Cost profitLossValue = cah.getProfitLossValue();
        if (null == profitLossValue) {
          return null;
        }
        return NumberFormatUtil.magnitude(Math.round(profitLossValue.getValue()));
      },
      cah -> {
        Cost pl = cah.getProfitLossValue();
        return null == pl ? null : CostFormatUtil.Field.gain.direction(pl);
      }),

  /**
   * A NaN greek means there is no value, and both lambdas return null. The text and the direction
   * check isZero before any other branch, so a value shown as "0.00" is always reported as SAME.
   */
  THEO_GREEK(CurveAnalysisColumnHelper.Property.theoGreekValue,
      cah -> {
        double theoGreek = cah.getTheoGreekValue();
        if (Double.isNaN(theoGreek)) {
          return null;
        }
        if (isZero(theoGreek)) {
          return "0.00";
        }
        return DataFormatUtil.delta(theoGreek, false);
      },
      cah -> {
        double theoGreek = cah.getTheoGreekValue();
        if (Double.isNaN(theoGreek)) {
          return null;
        }
        if (isZero(theoGreek)) {
          return NumericDirection.SAME;
        }
        return theoGreek < 0 ? NumericDirection.DOWN : NumericDirection.UP;
      });

  /**
   * Passes a tolerance of 0.01 to NumberUtil.isZero. The formatter and the direction getter of
   * THEO_GREEK both call this helper, so their notion of zero cannot drift apart.
   */
  private static boolean isZero(double theoGreek) {
    return NumberUtil.isZero(theoGreek, 0.01);
  }

  private final Key key;
  private final UiFormatter<CurveAnalysisColumnHelper> formatter;
  private final Function<CurveAnalysisColumnHelper, NumericDirection> directionGetter;

  UiCurveAnalysisColumnHelperDirection(Key key,
      UiFormatter<CurveAnalysisColumnHelper> formatter,
      Function<CurveAnalysisColumnHelper, NumericDirection> directionGetter) {
    this.key = key;
    this.formatter = formatter;
    this.directionGetter = directionGetter;
  }

  @Override
  public Key getKey() {
    return this.key;
  }

  @Override
  public UiFormatter<CurveAnalysisColumnHelper> getFormatter() {
    return this.formatter;
  }

  @Override
  public Key getDirectionKey() {
    return this.key;
  }

  @Override
  public Function<CurveAnalysisColumnHelper, NumericDirection> getDirectionGetter() {
    return this.directionGetter;
  }
}
