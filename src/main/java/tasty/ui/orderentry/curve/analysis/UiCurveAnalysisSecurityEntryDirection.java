/*
 * Defines the cost-valued columns of a CurveAnalysisSecurityEntry row: mark, position cost,
 * theoretical net liq values, theoretical profit/loss and gain. Each constant names a Cost getter
 * and a CostFormatUtil.Field style. The constructor turns that pair into both the text formatter
 * and the direction getter, so the two always read the same Cost with the same style. The property
 * key doubles as the direction key.
 */
package tasty.ui.orderentry.curve.analysis;

import com.dough.boule.Key;
import com.dough.trade.model.Cost;
import com.dough.trade.model.NumericDirection;
import com.dough.trade.util.CostFormatUtil;

import java.util.function.Function;

import tasty.ui.boule.UiBouleDirectionField;
import tasty.ui.boule.UiFormatter;

public enum UiCurveAnalysisSecurityEntryDirection implements
    UiBouleDirectionField<CurveAnalysisSecurityEntry> {

  /**
   * The style decides both the text and the direction. Mark and net liq values use the mark style,
   * and the two cost columns use positionCost. The profit/loss and gain columns use the gain
   * style.
   */
  MARK(CurveAnalysisSecurityEntry.Property.currentValuePerQuantity,
      CurveAnalysisSecurityEntry::getCurrentValuePerQuantity, CostFormatUtil.Field.mark),

  COST(CurveAnalysisSecurityEntry.Property.cost, CurveAnalysisSecurityEntry::getCost,
      CostFormatUtil.Field.positionCost),
  THEO_COST(CurveAnalysisSecurityEntry.Property.theoCost, CurveAnalysisSecurityEntry::getTheoCost,
      CostFormatUtil.Field.positionCost),
  THEO_NET_LIQ(CurveAnalysisSecurityEntry.Property.theoNetLiq,
      CurveAnalysisSecurityEntry::getTheoNetLiq, CostFormatUtil.Field.mark),
  THEO_NET_LIQ_CHANGE(CurveAnalysisSecurityEntry.Property.theoNetLiqChange,
      CurveAnalysisSecurityEntry::getTheoNetLiqChange, CostFormatUtil.Field.mark),
  THEO_NET_LIQ_PER_QUANTITY(CurveAnalysisSecurityEntry.Property.theoNetLiqPerQuantity,
      CurveAnalysisSecurityEntry::getTheoNetLiqPerQuantity, CostFormatUtil.Field.mark),
  THEO_PROFIT_LOSS(CurveAnalysisSecurityEntry.Property.theoProfitLoss,
      CurveAnalysisSecurityEntry::getTheoProfitLoss, CostFormatUtil.Field.gain),
  THEO_PROFIT_LOSS_PER_QUANTITY(CurveAnalysisSecurityEntry.Property.theoProfitLossPerQuantity,
      CurveAnalysisSecurityEntry::getTheoProfitLossPerQuantity, CostFormatUtil.Field.gain),
  GAIN(CurveAnalysisSecurityEntry.Property.gain, CurveAnalysisSecurityEntry::getGain,
      CostFormatUtil.Field.gain),

  ;

  private final UiFormatter<CurveAnalysisSecurityEntry> formatter;
  private final Function<CurveAnalysisSecurityEntry, NumericDirection> directionGetter;
  private final Key key;

  UiCurveAnalysisSecurityEntryDirection(Key key,
      Function<CurveAnalysisSecurityEntry, Cost> getter,
      CostFormatUtil.Field costStyle) {
    // The formatter also passes the entry's security to the style, so the text depends on the
    // instrument. The direction getter needs only the Cost.
    this.formatter = cse -> costStyle.format(getter.apply(cse), cse.getSecurity());
    this.directionGetter = cse -> costStyle.direction(getter.apply(cse));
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

  @Override
  public Key getDirectionKey() {
    return this.key;
  }

  @Override
  public Function<CurveAnalysisSecurityEntry, NumericDirection> getDirectionGetter() {
    return this.directionGetter;
  }
}
