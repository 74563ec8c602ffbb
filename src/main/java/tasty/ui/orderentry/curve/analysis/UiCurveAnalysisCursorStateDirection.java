/*
 * Builds the cursor readouts of curve analysis: the theoretical greek, and the expiration and
 * theoretical P/L at the cursor. Each readout is produced as text plus a NumericDirection. Every
 * constant stores a value key and a separate direction key, which for all three constants are the
 * same property. Each constant also holds two lambdas that read the cursor state on their own.
 * Both P/L readouts format getValueWithEffect() in dollars for the underlying security and go
 * through NullSafeUtil.apply. All directions come from toDirection.
 */
package tasty.ui.orderentry.curve.analysis;

import com.dough.boule.Key;
import com.dough.trade.model.NumericDirection;
import com.dough.trade.util.DataFormatUtil;
import com.dough.util.NumberPriceFormatter;

import java.util.function.Function;

import jsinterop.annotations.JsType;

import tasty.common.util.NullSafeUtil;
import tasty.ui.boule.UiBouleDirectionField;
import tasty.ui.boule.UiFormatter;

@JsType
public enum UiCurveAnalysisCursorStateDirection implements UiBouleDirectionField<CurveAnalysisCursorState> {

  /**
   * The greek is formatted with DataFormatUtil.delta. A NaN greek gets SAME as its direction,
   * because neither comparison in toDirection holds for NaN.
   */
  THEO_GREEK_VALUE(CurveAnalysisCursorState.Property.theoGreek,
      cursorState -> DataFormatUtil.delta(cursorState.getTheoGreek(), false),
      CurveAnalysisCursorState.Property.theoGreek,
      cursorState -> toDirection(cursorState.getTheoGreek())),

  PL_EXP(CurveAnalysisCursorState.Property.plValue,
      cursorState -> NullSafeUtil.apply(cursorState.getPlValue(),
          plValue -> NumberPriceFormatter.dollar().toString(
              cursorState.getPlValue().getValueWithEffect(), cursorState.getUnderlyingSecurity())),
      CurveAnalysisCursorState.Property.plValue,
      cursorState -> NullSafeUtil.apply(cursorState.getPlValue(),
          plValue -> toDirection(cursorState.getPlValue().getValueWithEffect()))),

  /**
   * Same shape as PL_EXP, but it reads the theoretical P/L value instead.
   */
  PL_THEO(CurveAnalysisCursorState.Property.theoPlValue,
      cursorState -> NullSafeUtil.apply(cursorState.getTheoPlValue(),
          plValue -> NumberPriceFormatter.dollar().toString(
              cursorState.getTheoPlValue().getValueWithEffect(),
              cursorState.getUnderlyingSecurity())),
      CurveAnalysisCursorState.Property.theoPlValue,
      cursorState -> NullSafeUtil.apply(cursorState.getTheoPlValue(),
          plValue -> toDirection(cursorState.getTheoPlValue().getValueWithEffect()))), ;

  /**
   * Uses strict comparisons: -0.01 gives DOWN and 0.01 gives UP. Both 0.0 and -0.0 give SAME, and
   * NaN also falls through to SAME.
   */
  private static NumericDirection toDirection(double value) {
    if (value < 0) {
      return NumericDirection.DOWN;
    }
    if (value > 0) {
      return NumericDirection.UP;
    }
    return NumericDirection.SAME;
  }

  private final Key key;
  private final UiFormatter<CurveAnalysisCursorState> formatter;
  /**
   * Stored separately from key and returned by getDirectionKey. All three constants pass the same
   * property for both keys.
   */
  private final Key directionKey;
  private final Function<CurveAnalysisCursorState, NumericDirection> directionGetter;

  UiCurveAnalysisCursorStateDirection(Key key, UiFormatter<CurveAnalysisCursorState> formatter,
      Key directionKey,
      Function<CurveAnalysisCursorState, NumericDirection> directionGetter) {
    this.key = key;
    this.formatter = formatter;
    this.directionKey = directionKey;
    this.directionGetter = directionGetter;
  }

  @Override
  public Key getKey() {
    return this.key;
  }

  @Override
  public UiFormatter<CurveAnalysisCursorState> getFormatter() {
    return this.formatter;
  }

  @Override
  public Key getDirectionKey() {
    return this.directionKey;
  }

  @Override
  public Function<CurveAnalysisCursorState, NumericDirection> getDirectionGetter() {
    return this.directionGetter;
  }
}
